/*
 * Edits the name, price and stock of one goods and sends them, with the goods' category ids, in a
 * single updateGoods call. initData resolves the ids, and onCreate fills the three fields of the
 * shared form from the same goods when initData has already set it. The presenter's reply comes
 * back through onRequestResult. That method closes the screen with RESULT_OK or shows the server's
 * error.
 */
package com.telnotix.hamster.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsPresenter;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.util.PriceFormatter;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Name, price and stock of the goods passed as "goods", saved through GoodsPresenter.updateGoods;
 * RESULT_OK on success. The categories come from the goods, or from the "category_id" and
 * "merchant_category_id" extras when the category screen hands them on.
 */
public class GoodsBasicInfoActivity extends BaseActivity implements ApiCallback {
    private EditText nameView;
    private EditText priceView;
    private EditText stockView;
    private GoodsPresenter goodsPresenter;
    private GOODSDETAIL goods;
    private String goodsId;
    private String categoryId;
    private String merchantCategoryId;

    @Override
    public void initData() {
        // The extras are read first as defaults. When a goods is passed, its own ids replace them,
        // so the category extras only count when there is no "goods" extra.
        goods = (GOODSDETAIL) getIntent().getSerializableExtra("goods");
        categoryId = getIntent().getStringExtra("category_id");
        merchantCategoryId = getIntent().getStringExtra("merchant_category_id");
        if (goods != null) {
            goodsId = goods.getGoods_id();
            categoryId = goods.getCategory_id();
            // The last entry of merchant_category is taken: ids [3, 17] give "17". With an empty
            // list, the extra's value stays, and that value may be null.
            if (goods.getMerchant_category().size() > 0) {
                merchantCategoryId = String.valueOf(goods.getMerchant_category().get(goods.getMerchant_category().size() - 1).getCat_id());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act_goods_form is a three-field layout that other screens use too; the hints set below
        // give the fields their meaning here.
        setContentView(R.layout.act_goods_form);
        initTopView();
        nameView = (EditText) findViewById(R.id.et_goods_form_first);
        nameView.setHint(R.string.sk_goods_name);
        priceView = (EditText) findViewById(R.id.et_goods_form_second);
        priceView.setHint(R.string.sk_goods_price);
        stockView = (EditText) findViewById(R.id.et_goods_form_third);
        stockView.setHint(R.string.sk_goods_stock);
        if (goods != null) {
            nameView.setText(goods.getName());
            // The price is shown through PriceFormatter, so a save sends back the formatted text,
            // not the raw shop_price.
            priceView.setText(PriceFormatter.formatPrice(goods.getShop_price()));
            stockView.setText(goods.getStock());
        }
        goodsPresenter = new GoodsPresenter(this);
        // Registers this activity to receive the presenter's replies in onRequestResult.
        goodsPresenter.addResponseListener(this);
        findViewById(R.id.btn_goods_form_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are sent as typed, with no checks here. goodsId is null when no goods
                // was passed. The last two arguments are the same fixed values
                // GoodsCategoryActivity sends.
                goodsPresenter.updateGoods(goodsId, nameView.getText().toString(), categoryId, merchantCategoryId,
                        priceView.getText().toString(), stockView.getText().toString(), "goods_image", "");
            }
        });
    }

    @Override
    public void initTopView() {
        TelnoTixTopView topView = (TelnoTixTopView) findViewById(R.id.goods_form_topview);
        topView.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topView.setTitleText(R.string.sk_goods_basic_info);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // Only succeed == 1 counts as success. A reply without "succeed" reads as 0 in ApiResult
        // and shows the error dialog.
        if (result.getSucceed() == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            new MessageDialog(this, result.getErrorDesc()).show();
        }
    }
}
