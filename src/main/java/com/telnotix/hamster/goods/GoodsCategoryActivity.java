/*
 * Lets the user pick a goods category from a list loaded by GoodsListManager and save it onto the
 * passed goods. Both API helpers report to the same onRequestResult. The category reply is told
 * apart by its url and refills the list behind the adapter; any other successful reply is the
 * update, and it closes the screen. Tapping a row only marks the choice; the preview button sends
 * it.
 */
package com.telnotix.hamster.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsListManager;
import com.telnotix.component.favourable.GoodsPresenter;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.adapter.CategoryAdapter;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.CATEGORY;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.util.PriceFormatter;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * The goods category of the goods passed as "goods": a tapped category is picked and saved through
 * GoodsPresenter.updateGoods, as GoodsMerchantCategoryActivity saves; RESULT_OK on success.
 */
public class GoodsCategoryActivity extends BaseActivity implements ApiCallback {
    private GoodsListManager listManager;
    private GoodsPresenter goodsPresenter;
    private GOODSDETAIL goodsDetail;
    private CATEGORY selected;
    /**
     * This list is owned here and handed to the adapter, so refilling it in place and calling
     * notifyDataSetChanged redraws the list.
     */
    private ArrayList<CATEGORY> categories = new ArrayList<>();
    private CategoryAdapter adapter;
    private TextView filterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_category);
        goodsDetail = (GOODSDETAIL) getIntent().getSerializableExtra("goods");
        initTopView();
        filterView = (TextView) findViewById(R.id.tv_filter_name);
        adapter = new CategoryAdapter(categories, this);
        ((ListView) findViewById(R.id.lv_category)).setAdapter(adapter);
        adapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only records the choice and shows its name; nothing is saved until the button is
                // pressed.
                selected = adapter.getCategory(position);
                filterView.setText(selected.getCat_name());
            }
        });
        findViewById(R.id.btn_goods_basicinfo_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the button before any category is tapped does nothing.
                if (selected != null) {
                    ArrayList<CATEGORY> merchant = goodsDetail.getMerchant_category();
                    // Keeps the goods' current merchant category: the last entry, so [5, 9] gives
                    // "9", or "" when the list is empty.
                    String merchantId = merchant.isEmpty() ? "" : String.valueOf(merchant.get(merchant.size() - 1).getCat_id());
                    // Every other field is resent from the stored goods, so only the category
                    // changes. The price goes through PriceFormatter as on the basic info screen.
                    goodsPresenter.updateGoods(goodsDetail.getGoods_id(), goodsDetail.getName(), String.valueOf(selected.getCat_id()), merchantId,
                            PriceFormatter.formatPrice(goodsDetail.getShop_price()), goodsDetail.getStock(), "goods_image", "");
                }
            }
        });
        // The button listener reads this field at tap time, so creating the presenter after
        // setting the listener, still within onCreate, is enough.
        goodsPresenter = new GoodsPresenter(this);
        goodsPresenter.addResponseListener(this);
        listManager = new GoodsListManager(this);
        listManager.addResponseListener(this);
        // Starts the load; its reply arrives in onRequestResult under the url
        // "admin/goods/category".
        listManager.loadCategories(session, "0");
    }

    @Override
    public void initTopView() {
        TelnoTixTopView topView = (TelnoTixTopView) findViewById(R.id.goodscategory_topview);
        topView.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topView.setTitleText(R.string.sk_goods_category);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // A failure of either request shows the server message and keeps the screen open.
        if (result.getSucceed() != 1) {
            new MessageDialog(this, result.getErrorDesc()).show();
        } else if (url.equals("admin/goods/category")) {
            categories.clear();
            // The manager's list is copied rather than shared, so the adapter only sees new data
            // on this refresh.
            categories.addAll(listManager.categories);
            adapter.notifyDataSetChanged();
        } else {
            // Any successful reply other than the category load is taken to be the update.
            setResult(RESULT_OK);
            finish();
        }
    }
}
