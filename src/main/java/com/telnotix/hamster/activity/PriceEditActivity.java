/*
 * Edits the shop price and market price of one goods item passed in as a serialized GOODS. The
 * shared goods form keeps its first two fields and hides the third, and only the shop price is
 * prefilled from the goods. Save calls GoodsManager.updatePrice with the session, the two prices
 * as typed, empty values for the remaining arguments and the token. The reply either closes the
 * screen with RESULT_OK or shows the server's error in a dialog.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.USERRANK;
import com.telnotix.hamster.model.VOLUME;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Shop price and market price of the goods passed as "goods", saved through updatePrice;
 * RESULT_OK on success.
 */
public class PriceEditActivity extends BaseActivity implements ApiCallback {
    private EditText shopPriceView;
    private EditText marketPriceView;
    private GoodsManager goodsManager;
    private GOODS goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_form);
        // The extra must be present; with no goods, the getShop_price call below fails.
        goods = (GOODS) getIntent().getSerializableExtra("goods");
        initTopView();
        shopPriceView = (EditText) findViewById(R.id.et_goods_form_first);
        shopPriceView.setHint(R.string.sk_goods_price);
        shopPriceView.setText(goods.getShop_price());
        // Starts empty, unlike the shop price, so the market price is sent as whatever the user
        // types.
        marketPriceView = (EditText) findViewById(R.id.et_goods_form_second);
        marketPriceView.setHint(R.string.sk_goods_market_price);
        findViewById(R.id.et_goods_form_third).setVisibility(View.GONE);
        goodsManager = new GoodsManager(this);
        goodsManager.addResponseListener(this);
        findViewById(R.id.btn_goods_form_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two lists are new and empty on every press, and nothing but the two prices
                // is read from the form.
                goodsManager.updatePrice(session, goods.getId(), shopPriceView.getText().toString(),
                        marketPriceView.getText().toString(), "", "", "", "", "", "",
                        new ArrayList<USERRANK>(), new ArrayList<VOLUME>(), token);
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
        topView.setTitleText(R.string.sk_goods_price_edit);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // The url is not checked, so any reply from goodsManager decides the outcome.
        if (result.getSucceed() == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            new MessageDialog(this, result.getErrorDesc()).show();
        }
    }
}
