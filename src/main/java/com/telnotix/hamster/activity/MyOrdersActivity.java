/*
 * Hosts OrdersFragment for one order type under a top bar titled with that type's text.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnotix.consts.OrderType;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Orders of one type (home order tiles 2001 to 2004, extra "order_type"): hosts OrdersFragment under
 * a top bar titled with the type.
 */
public class MyOrdersActivity extends BaseActivity {
    private OrderType orderType;

    @Override
    public void initData() {
        // The "order_type" extra must hold an OrderType; without it orderType stays null and the
        // title lookup in onCreate fails.
        orderType = (OrderType) getIntent().getSerializableExtra("order_type");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myorders);
        ((TextView) findViewById(R.id.top_view_text)).setText(orderType.getTypeStr());
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_orders_content, OrdersFragment.newInstance(orderType, false)).commit();
        }
    }
}
