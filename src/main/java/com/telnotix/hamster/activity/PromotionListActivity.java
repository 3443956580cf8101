/*
 * Shows an empty titled page for promotions, and finishes it from the back arrow.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Promotions (home tile 3002): a plain titled screen.
 */
public class PromotionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared plain layout; only its title is set and the content text is left as the
        // layout has it.
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.promotion_list_title);
        // No result is set, so a caller waiting for one gets RESULT_CANCELED.
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
