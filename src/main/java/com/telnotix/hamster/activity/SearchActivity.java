/*
 * Searches the shop's orders by keyword and lists the hits. The keyword field is prefilled from
 * the "KEYWORDS" extra, and each press of submit asks OrderListController for orders matching the
 * typed text. The adapter wraps the controller's own orderList, so every reply only needs to
 * refresh the list.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.OrderListController;
import com.telnotix.hamster.adapter.NewOrdersListAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Searches orders (extra "type" "order") by keyword (extra "KEYWORDS" prefills it). Leaving it
 * gives result code 100, for which the order list plays its search bar back.
 */
public class SearchActivity extends BaseActivity implements ApiCallback {
    private EditText keywordsText;
    private OrderListController controller;
    private NewOrdersListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_search);
        // Set before anything else, so the caller receives 100 whichever way the screen closes, by
        // the back arrow or by the system back.
        setResult(100);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_order_search);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keywordsText = (EditText) findViewById(R.id.et_search_keywords);
        keywordsText.setText(getIntent().getStringExtra("KEYWORDS"));
        controller = new OrderListController(this);
        controller.addResponseListener(this);
        adapter = new NewOrdersListAdapter(this, controller.orderList, null);
        ((ListView) findViewById(R.id.lv_search_orders)).setAdapter(adapter);
        findViewById(R.id.tv_search_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword goes as typed, even when empty, and shopApi comes from the stored
                // preferences.
                controller.getOrderList(session, "", keywordsText.getText().toString(), shopApi, true);
            }
        });
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // Refreshes on every reply, success or not, because the adapter reads the controller's
        // list directly.
        adapter.notifyDataSetChanged();
    }
}
