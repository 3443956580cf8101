/*
 * Drives the goods search screen for list types 1, 2 and 3: keyword search, load more, refresh,
 * the empty state and the popup menu on each row. The open(int, String) helper replaces the screen
 * and re-reads its adapter. search() types a keyword and fires the IME search action. menu() opens
 * the first row's menu, checks that three entries are visible and taps one. Outcomes are checked
 * through the message dialog, the adapter count and the server's detail.
 */
package com.telnotix.hamster.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.hamster.activity.GoodsSearchActivity;
import com.telnotix.hamster.activity.PriceEditActivity;
import com.telnotix.hamster.adapter.GoodsListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchScreenTest extends GoodsScreensBase {

    /**
     * The open helper reassigns both fields. The awaits and menu() read whichever screen is
     * current.
     */
    private GoodsSearchActivity screen;
    private GoodsListAdapter adapter;

    private void open(int type, String keyword) {
        screen = open(GoodsSearchActivity.class, new Intent().putExtra("GOODS_TYPE", type).putExtra("keyword", keyword));
        ListAdapter list = ((android.widget.ListView) screen.findViewById(R.id.search_listview)).getAdapter();
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it reaches the GoodsListAdapter either way.
        adapter = (GoodsListAdapter) (list instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list).getWrappedAdapter() : list);
    }

    private void search(String keyword) {
        EditText input = (EditText) screen.findViewById(R.id.et_search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the row menu of the first row, checks it offers three items, and taps the one with the given id. */
    private void menu(int item) {
        // A fresh view for row 0 is built with a null parent. Its more icon shows the popup, which
        // the application shadow returns as the latest one.
        adapter.getView(0, null, null).findViewById(R.id.iv_goodslist_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        int shown = 0;
        // Only visible children are counted, since the popup's content may hold entries that are
        // hidden for the current type.
        for (int i = 0; i < items.getChildCount(); i++) {
            shown += items.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, shown);
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(item).getVisibility());
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void searchRefreshLoadMoreEmptyAndRowMenuForEachType() throws Exception {
        open(1, null);
        // An empty keyword loads a first page of 10. Load more adds the single remaining goods,
        // for 11, and refresh returns to the first page of 10.
        search("");
        await(() -> adapter.getCount() == 10);
        screen.onLoadMore(0);
        await(() -> adapter.getCount() == 11);
        screen.onRefresh(0);
        await(() -> adapter.getCount() == 10);
        // A keyword matching nothing shows the empty view.
        search("没有这个");
        await(() -> screen.findViewById(R.id.fl_goods_null).getVisibility() == View.VISIBLE);

        // This keyword matches only goods 3, whose preview intent carries that id.
        search("血压");
        await(() -> adapter.getCount() == 1);
        menu(R.id.tv_goods_menu_preview);
        Intent preview = next(screen);
        assertEquals(GoodsPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("3", preview.getStringExtra("goods_id"));
        menu(R.id.tv_goods_menu_price);
        Intent[] price = new Intent[1];
        // The price editor intent may be started after the tap returns, so next() is polled. The
        // array carries the intent out of the lambda.
        await(() -> (price[0] = next(screen)) != null);
        assertEquals(PriceEditActivity.class.getName(), price[0].getComponent().getClassName());
        PriceEditActivity editor = open(PriceEditActivity.class, price[0]);
        ((EditText) editor.findViewById(R.id.et_goods_form_second)).setText("99");
        editor.findViewById(R.id.btn_goods_form_save).performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("99", detail("3").getMarket_price());
        // Taking goods 3 off sale needs a confirm, and afterwards the server has it off sale.
        menu(R.id.tv_goods_menu_off_sale);
        confirm();
        await(() -> "下架成功".equals(lastMessage()));
        assertEquals(0, detail("3").getIs_on_sale());

        // Type 2 lists two goods for the same keyword. Putting the first back on sale removes its
        // row, leaving one.
        open(2, "血压");
        await(() -> adapter.getCount() == 2);
        menu(R.id.tv_goods_menu_on_sale);
        confirm();
        await(() -> "上架成功".equals(lastMessage()));
        assertEquals(1, adapter.getCount());

        // Type 3 with this keyword lists one goods. After restoring it, a search with an empty
        // keyword still lists one goods. That one is deleted after the confirm prompt, and the
        // list ends empty.
        open(3, "样品");
        await(() -> adapter.getCount() == 1);
        assertEquals("过期样品", adapter.goodsList.get(0).getName());
        menu(R.id.tv_goods_menu_restore);
        confirm();
        await(() -> "恢复成功".equals(lastMessage()));
        search("");
        await(() -> adapter.getCount() == 1);
        menu(R.id.tv_goods_menu_delete);
        assertEquals("确定删除该商品吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        confirm();
        await(() -> "删除成功".equals(lastMessage()));
        search("");
        await(() -> screen.findViewById(R.id.fl_goods_null).getVisibility() == View.VISIBLE);
    }
}
