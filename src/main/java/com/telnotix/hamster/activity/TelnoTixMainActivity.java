/*
 * Adds HomeFragment to main_container once and keeps an EventBus subscription from creation until
 * destruction.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;

import com.telnotix.hamster.fragment.HomeFragment;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

/**
 * The main screen after sign-in: hosts HomeFragment. Closes on the "exit" message the customer
 * center posts after signing out.
 */
public class TelnoTixMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        EventBus.getDefault().register(this);
        // After recreation the fragment manager restores the earlier HomeFragment itself, so
        // adding only on a fresh start avoids two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new HomeFragment()).commit();
        }
    }

    public void onEvent(EventMessage event) {
        if ("exit".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding and calling into a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
