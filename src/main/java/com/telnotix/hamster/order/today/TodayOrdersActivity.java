package com.telnotix.hamster.order.today;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnotix.component.view.MessageDialog;
import com.telnotix.consts.OrderType;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.activity.OrdersFragment;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Today's paid orders (home order tile 2005): hosts OrdersFragment for today and tells the user when
 * the server reports a new order.
 */
public class TodayOrdersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myorders);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.home_today_order);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_orders_content, OrdersFragment.newInstance(OrderType.PAYED, true)).commit();
        }
    }

    /** Called by the fragment after every today's list request, failed ones too; nothing to do here. */
    public void onOrdersLoaded() {
    }

    /** Called when the server flags an order newer than the last look. */
    public void notifyNewOrder() {
        new MessageDialog(this, resources.getString(R.string.sk_today_new_order)).show();
    }
}
