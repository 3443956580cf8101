/*
 * Shows the push messages screen on the shared plain layout, sets its top bar title, and closes
 * the activity when the top bar's back view is tapped.
 */
package com.ecmoban.android.shopkeeper.zuiankang;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnotix.hamster.activity.BaseActivity;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The push messages screen (home function tile 6002): a plain titled screen.
 */
public class PushActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since both lookups below find their views in it.
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.push_title);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
