/*
 * Parses the order detail JSON passed in the "data" extra into an OrderDetail and lists its
 * sub-orders with NewOrdersListAdapter; the back control closes the screen.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotix.hamster.adapter.NewOrdersListAdapter;
import com.telnotix.hamster.model.OrderDetail;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub-orders of an order, from the order detail JSON in the "data" extra.
 */
public class SubOrderActivity extends BaseActivity {
    private String data;

    @Override
    public void initData() {
        data = getIntent().getStringExtra("data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sub_orders);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_sub_orders);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // new JSONObject throws JSONException on text that is not a JSON object. The catch
            // then leaves the list without an adapter, so the screen shows only its title bar.
            OrderDetail detail = OrderDetail.fromJson(new JSONObject(data));
            ((ListView) findViewById(R.id.lv_sub_orders)).setAdapter(new NewOrdersListAdapter(this, detail.getSuborderses(), null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
