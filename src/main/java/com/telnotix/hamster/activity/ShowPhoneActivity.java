/*
 * Shows a titled screen whose body joins the "type" and "phone" extras with one space; for
 * example, type "Mobile" and phone "123" give "Mobile 123". The back control closes it.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The bound phone or mail (customer center: type, phone): a plain titled screen showing them.
 */
public class ShowPhoneActivity extends BaseActivity {
    private String type;
    private String phone;

    @Override
    public void initData() {
        // Either extra may be absent; string concatenation then shows the text "null" in its
        // place.
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.show_phone_title);
        ((TextView) findViewById(R.id.tv_plain_content)).setText(type + " " + phone);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
