/*
 * Shows a titled page whose body is the "type" extra handed in by the caller, and closes it from
 * the back arrow.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Binding a phone or mail (customer center: type): a plain titled screen showing the type.
 */
public class BindingPhoneActivity extends BaseActivity {
    private String type;

    /**
     * Runs inside BaseActivity.onCreate, so type is already set when this class's onCreate fills
     * the body text.
     */
    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the lookups below, or they would find no views.
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.binding_phone_title);
        ((TextView) findViewById(R.id.tv_plain_content)).setText(type);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
