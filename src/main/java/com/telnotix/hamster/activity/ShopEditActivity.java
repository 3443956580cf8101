/*
 * Lets the user view one shop field and, when privilege is above zero, edit and save it. initData
 * reads type, the current content and privilege from the intent. onCreate picks the title, fills
 * the edit box and wires the save button to updateMerchant. The reply comes back through
 * onRequestResult because the screen registers itself as the manager's listener, and only the
 * merchant update URL is handled.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.HomeDataManager;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

/**
 * Edits one shop field (type 1 phone, 2 address, 3 introduction) and saves it through
 * updateMerchant with that type; the other fields go empty, which the server leaves unchanged.
 * On success it posts "EDITSHOP", on which ShopActivity reloads, and closes.
 */
public class ShopEditActivity extends BaseActivity implements ApiCallback {
    /**
     * Indexed by type - 1, so type must be 1, 2 or 3.
     */
    private static final int[] TITLES = {R.string.shop_edit_phone, R.string.shop_edit_address,
            R.string.shop_edit_introduction};
    private int type;
    private String content;
    private int privilege;
    private EditText contentEdit;
    private HomeDataManager merchantRequest;

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        content = getIntent().getStringExtra("content");
        privilege = getIntent().getIntExtra("privilege", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_edit);
        merchantRequest = new HomeDataManager(this);
        merchantRequest.addResponseListener(this);
        ((TextView) findViewById(R.id.top_view_text)).setText(TITLES[type - 1]);
        contentEdit = (EditText) findViewById(R.id.et_shop_edit);
        contentEdit.setText(content);
        // With privilege 0, which is also the default when the extra is missing, the field is
        // read-only and the save button is hidden, so no update can be sent.
        contentEdit.setEnabled(privilege > 0);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView saveButton = (TextView) findViewById(R.id.top_right_tv);
        saveButton.setText(R.string.save);
        saveButton.setVisibility(privilege > 0 ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = contentEdit.getText().toString();
                // Only the slot that matches type gets the text. For example, type 2 with text "x"
                // sends "" as phone, "x" as address and "" as introduction. type itself is passed
                // too, so the request names the field.
                merchantRequest.updateMerchant(session, 0, type == 1 ? value : "", 0, 0, type == 2 ? value : "",
                        type == 3 ? value : "", type, shopApi, "", "");
            }
        });
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        // Replies for other URLs from the shared manager are ignored. On failure the screen stays
        // open with the entered text, so the user can try again.
        if (url.equals("admin/merchant/update")) {
            if (result.getSucceed() == 1) {
                EventBus.getDefault().post(new EventMessage("EDITSHOP"));
                finish();
            } else {
                new MessageDialog(this, resources.getString(R.string.edit_shop_failed)).show();
            }
        }
    }
}
