/*
 * Shows the lock screen with a title, a back arrow and a link to reset the password.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The lock screen: its title and the way to ForgetPasswordActivity (whose back returns here).
 */
public class LockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lock);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.lock_title);
        // Back only finishes; no lock state is changed here.
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LockActivity finishes right after starting ForgetPasswordActivity, so it is no
                // longer below that screen in the task.
                startActivity(new Intent(LockActivity.this, ForgetPasswordActivity.class));
                finish();
            }
        });
    }
}
