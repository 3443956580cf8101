/*
 * Drives the goods edit screens end to end under Robolectric against the stub server: freight
 * setup, product specifications, merchant and goods categories, and the description editor. Each
 * test opens a screen with open() and taps its views. It takes the intent that screen started with
 * next(), opens the target itself, and hands the target's result back with receiveResult, because
 * Robolectric does not launch started activities. Saved changes are confirmed by reading the goods
 * back from the server through detail() or a fresh GoodsManager. await() waits for a condition
 * that a server reply makes true.
 */
package com.telnotix.hamster.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.hamster.activity.FixedModularActivity;
import com.telnotix.hamster.activity.FreightModularActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoodsEditScreensTest extends GoodsScreensBase {

    /**
     * Extras for goods 2 of shop 7, starting at a shipping fee of "0". Both freight rounds reopen
     * the screen with these same extras.
     */
    private Intent freightIntent() {
        return new Intent().putExtra("goods_id", "2").putExtra("ru_id", "7").putExtra("goods_shipping_fee", "0");
    }

    @Test
    public void freightFixedFeeOrPickedTemplateWithLabelBackInPreview() throws Exception {
        GoodsFreightActivity freight = open(GoodsFreightActivity.class, freightIntent());
        // Tapping the fixed-fee row starts the fixed-fee form. next() takes that intent so the
        // test can open the form itself.
        freight.findViewById(R.id.ll_goods_fixed).performClick();
        Intent toFixed = next(freight);
        FixedModularActivity fixed = open(FixedModularActivity.class, toFixed);
        ((EditText) fixed.findViewById(R.id.et_goods_form_first)).setText("10");
        // The form is saved with a fee of 10. The test waits for the form to finish so that its
        // result code is set.
        fixed.findViewById(R.id.btn_goods_form_save).performClick();
        await(fixed::isFinishing);
        // Only the form's result code is relayed, with no data intent. The label asserted next is
        // therefore set by the freight screen, not copied from the form.
        shadowOf(freight).receiveResult(toFixed, shadowOf(fixed).getResultCode(), null);
        // The freight screen's own result carries the label under "setupType", and the server now
        // holds the fee of 10 typed on the form.
        assertEquals("固定模板", shadowOf(freight).getResultIntent().getStringExtra("setupType"));
        assertEquals("10", detail("2").getGoods_shipping_fee());

        // A preview of goods 2, type 1, loads its freight line from the server. Seeing the
        // fixed-template label there shows the setup was saved, not just returned.
        GoodsPreviewActivity preview = open(GoodsPreviewActivity.class, new Intent().putExtra("goods_id", "2").putExtra("GOODS_TYPE", 1));
        await(() -> text(preview, R.id.tv_goods_preview_freight).equals("固定模板"));

        // A fresh freight screen is opened for the template path, starting from the same extras.
        freight = open(GoodsFreightActivity.class, freightIntent());
        freight.findViewById(R.id.ll_goods_freight).performClick();
        Intent toTemplates = next(freight);
        FreightModularActivity templates = open(FreightModularActivity.class, toTemplates);
        ListView list = (ListView) templates.findViewById(R.id.freight_list);
        // The template list must hold its two server entries before any tap, or the item click
        // below would find no row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Saving with no template chosen must only show the prompt message; the screen stays open.
        templates.findViewById(R.id.freight_login).performClick();
        assertEquals("请选择运费模板", lastMessage());
        // Position 1 with id 1 picks the second template. A null view is enough for
        // performItemClick.
        list.performItemClick(null, 1, 1);
        templates.findViewById(R.id.freight_login).performClick();
        await(templates::isFinishing);
        // The template screen's result intent is relayed to the freight screen, whose result then
        // carries a label built from the chosen template, here "江浙沪 8 元".
        shadowOf(freight).receiveResult(toTemplates, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        Intent label = shadowOf(freight).getResultIntent();
        assertEquals("江浙沪 8 元", label.getStringExtra("setupType"));

        // The preview's freight row starts the freight screen. Instead of running it again, the
        // label intent from above is fed back as that result, and the preview must show the label
        // unchanged.
        preview.findViewById(R.id.ll_goods_preview_freight).performClick();
        shadowOf(preview).receiveResult(next(preview), Activity.RESULT_OK, label);
        assertEquals("江浙沪 8 元", text(preview, R.id.tv_goods_preview_freight));
    }

    @Test
    public void specificationChosenByValueFillsFieldsAndSaves() throws Exception {
        // Goods 1 has two products in the specification list. Tapping the first opens the modify
        // screen through the captured intent.
        GoodsSpecificationsActivity specs = open(GoodsSpecificationsActivity.class, new Intent().putExtra("goods_id", "1"));
        ListView products = (ListView) specs.findViewById(R.id.lv_goods_spec);
        await(() -> products.getAdapter().getCount() == 2);
        products.performItemClick(null, 0, 0);
        GoodsModifySpecificationsActivity modify = open(GoodsModifySpecificationsActivity.class, next(specs));
        // Stock 30 and price 15.00 are the first product's values, filled once the screen's reply
        // arrives.
        await(() -> text(modify, R.id.spec_goods_basicinfo_stock).equals("30"));
        assertEquals("15.00", text(modify, R.id.spec_goods_basicinfo_price));

        // The first attribute group of the quick-pick grid is built through its adapter. Clicking
        // its second value refills price 28.00, promote price 26.00 and stock 12, the values of
        // the product matching that choice.
        AbsListView groups = (AbsListView) modify.findViewById(R.id.mgv_quick);
        ViewGroup values = (ViewGroup) groups.getAdapter().getView(0, null, groups).findViewById(R.id.ll_spec_values);
        values.getChildAt(1).performClick();
        assertEquals("28.00", text(modify, R.id.spec_goods_basicinfo_price));
        assertEquals("26.00", text(modify, R.id.spec_goods_promote_price));
        assertEquals("12", text(modify, R.id.spec_goods_basicinfo_stock));
        ((EditText) modify.findViewById(R.id.spec_goods_basicinfo_stock)).setText("9");
        // The stock is changed to 9 and saved. The screen must close with RESULT_OK.
        modify.findViewById(R.id.spec_goods_basicinfo_preview).performClick();
        await(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        GoodsManager manager = new GoodsManager(app);
        manager.addResponseListener(replies);
        // Product 12 of goods 1 is read back directly. It shows stock 9, so the save went to the
        // product picked by value, not to the first one opened.
        manager.loadProductDetail("1", "12");
        replies.next();
        assertEquals("9", manager.goods.getProduct_number());
    }

    @Test
    public void merchantCategoryBrowsesDownAndBackThenSavesAndGoodsCategoryToo() throws Exception {
        // The screen gets goods 6's detail as an extra. It opens at that goods' current category
        // path, three levels deep, with one entry listed.
        GoodsMerchantCategoryActivity screen = open(GoodsMerchantCategoryActivity.class, new Intent().putExtra("goods", detail("6")));
        ListView list = (ListView) screen.findViewById(R.id.lv_category);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("全部>家庭常备>退烧", text(screen, R.id.tv_filter_name));
        // The back key is handled by the screen itself. It climbs one level and stays open, so the
        // list now holds two entries.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(2, list.getAdapter().getCount());
        // A row's right-hand arrow descends into that row. The path gains the row's name and the
        // list shows its single child.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_right_filter).performClick();
        assertEquals("全部>家庭常备", text(screen, R.id.tv_filter_name));
        assertEquals(1, list.getAdapter().getCount());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // After climbing back, tapping a row's name rather than its arrow selects that row, and
        // the path ends there.
        list.getAdapter().getView(0, null, list).findViewById(R.id.filter_name).performClick();
        assertEquals("全部>店长推荐", text(screen, R.id.tv_filter_name));
        // Saving finishes the screen, and the server then lists the selected category first among
        // the goods' merchant categories.
        screen.findViewById(R.id.btn_goods_basicinfo_preview).performClick();
        await(screen::isFinishing);
        assertEquals("店长推荐", detail("6").getMerchant_category().get(0).getCat_name());

        // the goods category is picked from the flat list and saved the same way
        GoodsCategoryActivity category = open(GoodsCategoryActivity.class, new Intent().putExtra("goods", detail("6")));
        // The goods category screen shows a flat list of five. Picking position 4 saves category
        // id "5".
        ListView all = (ListView) category.findViewById(R.id.lv_category);
        await(() -> all.getAdapter().getCount() == 5);
        all.getAdapter().getView(4, null, all).findViewById(R.id.filter_name).performClick();
        category.findViewById(R.id.btn_goods_basicinfo_preview).performClick();
        await(category::isFinishing);
        assertEquals("5", detail("6").getCategory_id());
        // Saving the goods category leaves the merchant category chosen above untouched.
        assertEquals("店长推荐", detail("6").getMerchant_category().get(0).getCat_name());
    }

    @Test
    public void descriptionFromThePreviewTakesAPickedImageAndSaves() throws Exception {
        GoodsPreviewActivity preview = open(GoodsPreviewActivity.class, new Intent().putExtra("goods_id", "1").putExtra("GOODS_TYPE", 1));
        TextView desc = (TextView) preview.findViewById(R.id.tv_goods_preview_desc);
        // The description row turning text_login_color is taken as the sign that goods 1's detail
        // has loaded.
        await(() -> desc.getCurrentTextColor() == app.getColor(R.color.text_login_color));
        preview.findViewById(R.id.ll_goods_preview_desc).performClick();
        GoodsEditorActivity editor = open(GoodsEditorActivity.class, next(preview));
        ViewGroup fragment = (ViewGroup) editor.findViewById(R.id.goodseditor_fragment);
        // The editor fragment holds the add-media button at child 0 and the HTML field at child 1.
        // The stored description appears there as raw HTML.
        EditText html = (EditText) fragment.getChildAt(1);
        assertEquals("<p>清热解毒</p>", html.getText().toString());
        // The cursor moves to the end so that an inserted image lands after the existing
        // paragraph. The final startsWith check relies on this.
        html.setSelection(html.length());
        // the editor's add-media button opens the picker through the screen's context menu, once
        // storage is granted: not on a cancelled request or another request's result
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first tap comes before storage is granted. Anything it started is cleared so that
        // the null check below only sees what the permission results start.
        fragment.getChildAt(0).performClick();
        shadowOf(editor).clearNextStartedActivities();
        // Request code 988 with empty arrays stands for a cancelled request. Request code 1 with a
        // grant is a different request's result. Neither may open the picker.
        editor.onRequestPermissionsResult(988, new String[0], new int[0]);
        editor.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(storage);
        // With storage granted, the tap opens the picker directly under REQUEST_UPLOAD_IMAGE.
        fragment.getChildAt(0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GoodsEditorActivity.REQUEST_UPLOAD_IMAGE, chooser.requestCode);
        // a cancelled picker that still answers with an empty intent inserts nothing
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_CANCELED, new Intent());
        // The cancelled picker used up its request, so a new tap starts another one.
        fragment.getChildAt(0).performClick();
        chooser = shadowOf(editor).getNextStartedActivityForResult();
        // A three-byte temporary file is picked through its file URI. The editor uploads it and
        // inserts an image tag pointing at the server's files path.
        File picture = File.createTempFile("pick", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> html.getText().toString().contains("<img src=\"" + server.apiBase() + "files/"));
        // The top-right text saves the description and closes the editor.
        editor.findViewById(R.id.top_right_tv).performClick();
        await(editor::isFinishing);
        GoodsManager manager = new GoodsManager(app);
        manager.addResponseListener(replies);
        // Reading the description back shows the original paragraph followed directly by the image
        // tag.
        manager.loadGoodsDescByToken("1");
        replies.next();
        assertTrue(manager.description.startsWith("<p>清热解毒</p><img src="));
    }
}
