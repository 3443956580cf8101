/*
 * Shows a checkbox bound to the "lockState" flag: it starts from the stored value and writes each
 * change back at once.
 */
package com.telnotix.hamster.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Turns the lock that was set on or off ("lockState" in the "LockInfo" preferences).
 */
public class LockStartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lock_start);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.lock_start_title);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Private to this app; whatever reads the lock state must use the same file and key.
        final SharedPreferences lockInfo = getSharedPreferences("LockInfo", MODE_PRIVATE);
        CheckBox lockBox = (CheckBox) findViewById(R.id.cb_lock_state);
        // With nothing stored yet, the box starts checked because the default is true.
        lockBox.setChecked(lockInfo.getBoolean("lockState", true));
        lockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the listener returns.
                lockInfo.edit().putBoolean("lockState", isChecked).commit();
            }
        });
    }
}
