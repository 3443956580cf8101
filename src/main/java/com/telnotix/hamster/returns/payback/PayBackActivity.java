/*
 * Sends a refund for the return in the "return_id" extra. onCreate sets up the form and a
 * ReturnDetailModel with this screen as its listener. Each tap on submit reads the refund type and
 * the three text fields and passes them to refundReturn. The reply in onRequestResult either
 * closes the screen with RESULT_OK or shows the server's error and keeps the form open for another
 * try.
 */
package com.telnotix.hamster.returns.payback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.returns.detail.ReturnDetailModel;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Refunds a return (extra "return_id"): refund type, amount, shipping fee and note; RESULT_OK once
 * the server took it, the server's text otherwise.
 */
public class PayBackActivity extends BaseActivity implements ApiCallback {
    private String returnId;
    private ReturnDetailModel model;

    @Override
    public void initData() {
        returnId = getIntent().getStringExtra("return_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_back);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_returnlist_more_pay_back);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One model serves every submit, so each tap's reply comes back through the same listener.
        model = new ReturnDetailModel(this);
        model.addResponseListener(this);
        findViewById(R.id.btn_pay_back_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other checked button, or none at all (id -1), sends "balance".
                boolean original = ((RadioGroup) findViewById(R.id.rg_pay_back_type)).getCheckedRadioButtonId() == R.id.rb_pay_back_original;
                // Amount, fee and note go as the raw field text, possibly empty, with no parsing
                // here.
                model.refundReturn(returnId, original ? "original" : "balance", text(R.id.et_pay_back_amount),
                        text(R.id.et_pay_back_shipping_fee), text(R.id.et_pay_back_note));
            }
        });
    }

    /**
     * The id must name an EditText in act_pay_back, or the cast fails.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        if (result.getSucceed() == 1) {
            // RESULT_OK lets the calling screen know the refund went through; finish hands it
            // back.
            setResult(RESULT_OK);
            finish();
        } else {
            new MessageDialog(this, result.getErrorDesc()).show();
        }
    }
}
