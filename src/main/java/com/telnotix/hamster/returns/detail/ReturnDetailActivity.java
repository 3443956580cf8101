/*
 * Shows one return fetched from the server for the id in the "return_id" extra. onCreate builds
 * the plain titled screen, makes a ReturnDetailModel, listens to it and requests the detail.
 * onRequestResult then either shows the server's error in a dialog or writes the model's stored
 * detail into the content view.
 */
package com.telnotix.hamster.returns.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.ReturnOrder;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * One return (extra "return_id"), loaded from the server: order number, status, goods and refund.
 */
public class ReturnDetailActivity extends BaseActivity implements ApiCallback {
    private String returnId;
    private ReturnDetailModel model;

    @Override
    public void initData() {
        returnId = getIntent().getStringExtra("return_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_return_detail);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        model = new ReturnDetailModel(this);
        model.addResponseListener(this);
        // The listener is added first so that this request's reply reaches onRequestResult.
        model.requestReturnDetail(returnId);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        if (result.getSucceed() != 1) {
            new MessageDialog(this, result.getErrorDesc()).show();
            return;
        }
        // The order part and the status label both come from the detail the model kept from this
        // reply.
        ReturnOrder order = model.getReturnDetail().getOrder();
        StringBuilder text = new StringBuilder(order.getOrderSn()).append('\n')
                .append(model.getReturnDetail().getLabel_return_status()).append('\n');
        // A return with no goods item skips the goods line, so its text is just order number,
        // status and refund; with one, e.g. 2 units, the line reads "name x2".
        if (order.getGoodsItem() != null) {
            text.append(order.getGoodsItem().getGoodsName()).append(" x").append(order.getGoodsItem().getReturnNumber()).append('\n');
        }
        text.append(order.getFormattedRefundPrice());
        ((TextView) findViewById(R.id.tv_plain_content)).setText(text);
    }
}
