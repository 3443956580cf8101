/*
 * Edits the promote price, start date and end date of one goods in the shared three-field form.
 * Saves them with a single GoodsManager.updatePrice call. The "goods" extra must be present,
 * because onCreate reads its fields directly. The reply closes the screen with RESULT_OK or shows
 * the server's error.
 */
package com.telnotix.hamster.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.hamster.model.USERRANK;
import com.telnotix.hamster.model.VOLUME;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Promote price and dates of the goods passed as "goods", saved through updatePrice; RESULT_OK on
 * success.
 */
public class GoodsPromoteActivity extends BaseActivity implements ApiCallback {
    private EditText priceView;
    private EditText startView;
    private EditText endView;
    private GoodsManager goodsManager;
    private GOODSDETAIL goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_form);
        // The goods is read before the fields are set up, because every field's starting text
        // comes from it.
        goods = (GOODSDETAIL) getIntent().getSerializableExtra("goods");
        initTopView();
        priceView = (EditText) findViewById(R.id.et_goods_form_first);
        priceView.setHint(R.string.sk_goods_promote_price);
        priceView.setText(goods.getPromote_price());
        startView = (EditText) findViewById(R.id.et_goods_form_second);
        startView.setHint(R.string.sk_goods_promote_start);
        startView.setText(goods.getPromote_start_date());
        endView = (EditText) findViewById(R.id.et_goods_form_third);
        endView.setHint(R.string.sk_goods_promote_end);
        endView.setText(goods.getPromote_end_date());
        // Registers this activity to receive the manager's replies in onRequestResult.
        goodsManager = new GoodsManager(this);
        goodsManager.addResponseListener(this);
        findViewById(R.id.btn_goods_form_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shop price and market price are resent unchanged from the goods; only the three
                // promote values come from the form. The empty strings and the empty rank and
                // volume lists fill the remaining arguments. session and token are inherited from
                // BaseActivity.
                goodsManager.updatePrice(session, goods.getGoods_id(), goods.getShop_price(), goods.getMarket_price(),
                        priceView.getText().toString(), startView.getText().toString(), endView.getText().toString(),
                        "", "", "", new ArrayList<USERRANK>(), new ArrayList<VOLUME>(), token);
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
        topView.setTitleText(R.string.sk_goods_promote);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // On succeed == 1 the screen closes with RESULT_OK; otherwise the message shows and the
        // form stays open for another try.
        if (result.getSucceed() == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            new MessageDialog(this, result.getErrorDesc()).show();
        }
    }
}
