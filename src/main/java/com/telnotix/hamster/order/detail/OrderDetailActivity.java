/*
 * Shows one order fetched from the server for the id in the "order_id" extra. onCreate builds the
 * plain titled screen, then makes an OrderDetailController, registers itself as its listener and
 * asks for the order. The reply arrives in onRequestResult, which either shows the server's error
 * in a dialog or builds the content text from the detail the controller stored.
 */
package com.telnotix.hamster.order.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.OrderDetailController;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.ORDERS;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import org.json.JSONException;

/**
 * One order (extra "order_id"), loaded from the server: number, status, time, goods and amount.
 */
public class OrderDetailActivity extends BaseActivity implements ApiCallback {
    private String orderId;
    private OrderDetailController controller;

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_order_detail);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        controller = new OrderDetailController(this);
        // Registering before the load is what lets this request's reply reach onRequestResult.
        controller.addResponseListener(this);
        controller.loadOrderDetail(orderId);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // Any succeed value other than 1 counts as a failure.
        if (result.getSucceed() != 1) {
            new MessageDialog(this, result.getErrorDesc()).show();
            return;
        }
        try {
            // The stored detail is turned to JSON and read back as a new ORDERS; a JSONException
            // here is only printed, and the content is left unchanged.
            ORDERS order = ORDERS.fromJson(controller.getOrderDetail().toJson());
            // Content lines are order number, status label, time, one line per goods name, then
            // the formatted amount, so an order with two goods gives six lines.
            StringBuilder text = new StringBuilder(order.getSn()).append('\n')
                    .append(order.getLabel_order_status()).append('\n').append(order.getTime()).append('\n');
            for (GOODS goods : order.getGoodslist()) {
                text.append(goods.getName()).append('\n');
            }
            text.append(order.getFormated_order_amount());
            ((TextView) findViewById(R.id.tv_plain_content)).setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
