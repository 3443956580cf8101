/*
 * Shows a titled screen whose body is the order id passed in the "order_id" extra; the back
 * control closes it.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Sending an order's goods (order menu): a plain titled screen showing the order_id it was given.
 */
public class SendGoodsActivity extends BaseActivity {
    private String orderId;

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, and the TextView then shows an
        // empty body.
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_orderlist_more_send_goods);
        ((TextView) findViewById(R.id.tv_plain_content)).setText(orderId);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
