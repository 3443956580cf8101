/*
 * Exercises the goods preview screen for the list types passed as GOODS_TYPE 1, 2 and 3: shown
 * fields, flag toggles, edits made on sub-screens, and the bottom-sheet actions for sale state,
 * delete and restore. preview() opens a screen and waits for its detail. sheet() opens the
 * more-actions dialog, checks its row counts and taps one action. awaitClosedOk() expects a screen
 * to close itself with RESULT_OK. Server state is read through the base class's detail() and
 * detailWhen().
 */
package com.telnotix.hamster.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.hamster.activity.PriceEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsPreviewScreenTest extends GoodsScreensBase {

    /**
     * Waits until both the description and the stock text are filled, which the tests take as the
     * detail having loaded.
     */
    private GoodsPreviewActivity preview(String id, int type) throws InterruptedException {
        GoodsPreviewActivity p = open(GoodsPreviewActivity.class, new Intent().putExtra("goods_id", id).putExtra("GOODS_TYPE", type));
        await(() -> text(p, R.id.tv_goods_preview_desc).length() > 0 && !text(p, R.id.tv_goods_preview_stock).isEmpty());
        return p;
    }

    /** Opens the bottom dialog, checks its rows and taps one. */
    private void sheet(Activity p, int rows, int common, int action) {
        p.findViewById(R.id.rl_goods_preview_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's row count and its common-action count depend on the type. Here types 1 and 2
        // show 4 rows and 2 common actions, and type 3 shows 4 rows and 1.
        assertEquals(rows, ((ViewGroup) sheet.findViewById(R.id.fl_notnull)).getChildCount());
        assertEquals(common, ((ViewGroup) sheet.findViewById(R.id.common_actions)).getChildCount());
        sheet.findViewById(action).performClick();
    }

    private void awaitClosedOk(Activity p) throws InterruptedException {
        // Screens that save or change sale state are expected to finish with RESULT_OK, which the
        // preview then uses to reload.
        await(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    @Test
    public void detailTogglesSaleTrashRestoreAndSubScreens() throws Exception {
        GoodsPreviewActivity p = preview("1", 1);
        // These are goods 1's values as the server seeds them.
        assertEquals("15.00", text(p, R.id.tv_goods_preview_price));
        assertEquals("库存：50", text(p, R.id.tv_goods_preview_stock));
        assertEquals("药品>感冒用药", text(p, R.id.tv_goods_preview_category));
        assertEquals("已添加", text(p, R.id.tv_goods_preview_desc));
        assertEquals("全国包邮", text(p, R.id.tv_goods_preview_freight));

        // Hot and new each confirm through a message. The two checkboxes show none, so detailWhen
        // polls the server until all four flags have changed: hot 0, new 1, alone sale 0 and
        // shipping 1.
        p.findViewById(R.id.rl_goods_preview_hot).performClick();
        await(() -> "已取消热销".equals(lastMessage()));
        p.findViewById(R.id.rl_goods_preview_new).performClick();
        await(() -> "已设为新品".equals(lastMessage()));
        p.findViewById(R.id.cb_goods_preview_normal).performClick();
        p.findViewById(R.id.cb_goods_preview_free_post).performClick();
        detailWhen("1", d -> d.getIs_hot() == 0 && d.getIs_new() == 1 && d.getIs_alone_sale() == 0 && d.getIs_shipping() == 1);

        // a sub-screen's RESULT_OK reloads the detail
        p.findViewById(R.id.iv_goods_preview_main).performClick();
        Intent basic = next(p);
        GoodsBasicInfoActivity info = open(GoodsBasicInfoActivity.class, basic);
        ((EditText) info.findViewById(R.id.et_goods_form_third)).setText("7");
        info.findViewById(R.id.btn_goods_form_save).performClick();
        awaitClosedOk(info);
        // Relaying the basic-info screen's RESULT_OK makes the preview reload, so its stock line
        // turns to 7.
        shadowOf(p).receiveResult(basic, Activity.RESULT_OK, null);
        await(() -> text(p, R.id.tv_goods_preview_stock).equals("库存：7"));

        // The promote entry in the sheet opens the promote form, and the price of 12.00 it saves
        // is on the server afterwards.
        sheet(p, 4, 2, R.id.dialog_goods_promote);
        GoodsPromoteActivity promote = open(GoodsPromoteActivity.class, next(p));
        ((EditText) promote.findViewById(R.id.et_goods_form_first)).setText("12.00");
        promote.findViewById(R.id.btn_goods_form_save).performClick();
        awaitClosedOk(promote);
        assertEquals("12.00", detail("1").getPromote_price());
        // a new market price keeps the promotion the price editor doesn't show
        GoodsManager goods = new GoodsManager(app);
        goods.addResponseListener(replies);
        goods.loadGoodsDetailByToken("1");
        replies.next();
        // The price editor gets freshly fetched goods. Saving a market price of 20.00 must leave
        // the promote price at 12.00.
        PriceEditActivity price = open(PriceEditActivity.class, new Intent().putExtra("goods", goods.goods));
        ((EditText) price.findViewById(R.id.et_goods_form_second)).setText("20.00");
        price.findViewById(R.id.btn_goods_form_save).performClick();
        awaitClosedOk(price);
        assertEquals("20.00", detail("1").getMarket_price());
        assertEquals("12.00", detail("1").getPromote_price());
        // Taking goods 1 off sale from the sheet needs a confirm and closes the preview with
        // RESULT_OK.
        sheet(p, 4, 2, R.id.dialog_goods_offsale);
        confirm();
        awaitClosedOk(p);
        assertEquals(0, detail("1").getIs_on_sale());

        // As type 2, goods 12 hides the published marker. Confirming the top-right action
        // publishes it and shows the marker.
        GoodsPreviewActivity off = preview("12", 2);
        assertEquals(View.GONE, off.findViewById(R.id.tv_goods_preview_published).getVisibility());
        off.findViewById(R.id.top_right_tv).performClick();
        confirm();
        await(() -> off.findViewById(R.id.tv_goods_preview_published).getVisibility() == View.VISIBLE);
        sheet(off, 4, 2, R.id.dialog_goods_delete);
        confirm();
        awaitClosedOk(off);

        // As type 3, goods 12 is restored from the sheet, and the server still returns it with a
        // name.
        GoodsPreviewActivity trashed = preview("12", 3);
        sheet(trashed, 4, 1, R.id.dialog_goods_reset);
        confirm();
        awaitClosedOk(trashed);
        assertTrue(detail("12").getName().length() > 0);
    }
}
