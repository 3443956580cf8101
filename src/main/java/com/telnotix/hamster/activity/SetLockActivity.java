/*
 * Shows a screen with a done button that records the lock as set up and switched on, then closes.
 * The back control closes it without writing anything.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Sets the lock: in the "LockInfo" preferences CustomerCenterActivity reads, "ifFirst" is cleared
 * and "lockState" turned on; then it closes.
 */
public class SetLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_lock);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.set_gestruelock);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_set_lock_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously before finish(), so the screen that resumes next
                // reads the new values. Both keys go in one edit so they change together.
                getSharedPreferences("LockInfo", MODE_PRIVATE).edit().putBoolean("ifFirst", false)
                        .putBoolean("lockState", true).commit();
                finish();
            }
        });
    }
}
