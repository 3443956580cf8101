/*
 * Edits the fixed shipping fee of one goods item. The goods id and the current fee come from the
 * intent. The form layout is shared with other goods editors, so only its first field is kept and
 * the other two are hidden. Save sends the fee through GoodsManager.updateShippingSetting with
 * type "fixed", and the reply either closes the screen with RESULT_OK or shows the server's error
 * in a dialog.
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
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * A fixed shipping fee for one goods item, saved with shipping type "fixed"; RESULT_OK on success.
 */
public class FixedModularActivity extends BaseActivity implements ApiCallback {
    private EditText feeView;
    private GoodsManager goodsManager;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_form);
        // Read here rather than in initData; it is used only when save is pressed.
        goodsId = getIntent().getStringExtra("goods_id");
        initTopView();
        feeView = (EditText) findViewById(R.id.et_goods_form_first);
        feeView.setHint(R.string.sk_goods_fixed_freight);
        // Prefilled with the current fee the caller passed in.
        feeView.setText(getIntent().getStringExtra("goods_shipping_fee"));
        findViewById(R.id.et_goods_form_second).setVisibility(View.GONE);
        findViewById(R.id.et_goods_form_third).setVisibility(View.GONE);
        goodsManager = new GoodsManager(this);
        goodsManager.addResponseListener(this);
        findViewById(R.id.btn_goods_form_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fee is sent as typed, without a check, and the last argument is left empty.
                goodsManager.updateShippingSetting(goodsId, "fixed", feeView.getText().toString(), "");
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
        topView.setTitleText(R.string.sk_goods_fixed_freight);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // The url is not checked, so every reply from goodsManager is taken as the outcome of the
        // save.
        if (result.getSucceed() == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            new MessageDialog(this, result.getErrorDesc()).show();
        }
    }
}
