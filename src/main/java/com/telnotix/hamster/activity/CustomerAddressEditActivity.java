/*
 * Edits the consignee details of one order's delivery address. The screen is filled from the
 * serialized ADDRESS and "order_id" extras. Tapping the area row opens AddressChooseActivity, and
 * its reply overwrites the region ids and the displayed region text. Submit checks the three text
 * fields, copies them into the same ADDRESS object, and sends it with the order id through
 * AddressApi.updateConsignee. On success onRequestResult shows a confirmation, returns RESULT_OK
 * and closes.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnotix.component.favourable.AddressApi;
import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class CustomerAddressEditActivity extends BaseActivity
implements ApiCallback
{

    private AddressApi addressApi;

    /**
     * One object, changed in place by both the region picker and submit, so the update carries the
     * latest picks and text together.
     */
    private ADDRESS address;

    private String orderId;

    @BindView(R.id.address_edit_topview)
    TelnoTixTopView addressEditTopview;
    @BindView(R.id.tv_address_area)
    TextView tvAddressArea;
    @BindView(R.id.ll_address_area)
    LinearLayout llAddressArea;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.et_consignee)
    EditText etConsignee;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.tv_edit_submit)
    TextView tvEditSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_address_edit);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));
        orderId = getIntent().getStringExtra("order_id");
        address = (ADDRESS)getIntent().getSerializableExtra("address");
        addressApi = new AddressApi(this);
        addressApi.addResponseListener(this);
        initViews();
    }

    private void initViews() {
        addressEditTopview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        addressEditTopview.setTitleText(R.string.sk_customer_address_edit);
        // Region names are joined with single spaces, with a trailing space. String.valueOf makes
        // a null country name show as "null" and not fail.
        tvAddressArea.setText((new StringBuilder(String.valueOf(address.getCountry_name()))).append(" ").append(address.getProvince_name()).append(" ").append(address.getCity_name()).append(" ").append(address.getDistrict_name()).append(" ").toString());
        etConsignee.setText(address.getConsignee());
        Editable etext = etConsignee.getText();
        // Moves the cursor to the end of the prefilled consignee name.
        if(etext.length() > 0)
            Selection.setSelection(etext, etext.length());
        etMobile.setText(address.getMobile());
        etAddressDetail.setText(address.getAddress());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply to request 101 that carries data is applied, whatever its result code.
        if(requestCode == 101 && data != null)
        {
            address.setCountry(data.getStringExtra("country_id"));
            address.setProvince(data.getStringExtra("province_id"));
            address.setCity(data.getStringExtra("city_id"));
            address.setDistrict(data.getStringExtra("county_id"));
            StringBuffer backBuffer = new StringBuffer();
            // The county name is stored as the district, and this text has no trailing space,
            // unlike the one built in initViews.
            backBuffer.append((new StringBuilder(String.valueOf(data.getStringExtra("country_name")))).append(" ").toString()).append((new StringBuilder(String.valueOf(data.getStringExtra("province_name")))).append(" ").toString()).append((new StringBuilder(String.valueOf(data.getStringExtra("city_name")))).append(" ").toString()).append(data.getStringExtra("county_name"));
            tvAddressArea.setText(backBuffer.toString());
        }
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    public void onRequestResult(String path, String error_desc, ApiResult result)
    {
        // Reacts only when the path is the same string as the consignee-update literal.
        if(path == "admin/order/operate/consignee")
            if(result.getSucceed() == 1)
            {
                (new MessageDialog(this, resources.getString(R.string.sk_customer_address_edit_succeed))).show();
                // Sets the result and finishes right after showing the dialog, so the caller
                // learns the update succeeded.
                setResult(RESULT_OK);
                finish();
            } else
            {
                (new MessageDialog(this, result.getErrorDesc())).show();
            }
    }
    

    @OnClick({R.id.ll_address_area, R.id.tv_edit_submit})
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.ll_address_area:
			Intent chooseAddressIntent = new Intent(this, AddressChooseActivity.class);
			startActivityForResult(chooseAddressIntent, 101);
			// The picker slides in and out with the bottom push animations.
			overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;
			
		case R.id.tv_edit_submit:
        	// Checks run in order, and the first failure shows its message and stops: consignee
        	// empty, mobile empty, detail empty, then mobile length. For example, "1380000" (7
        	// characters) passes the empty check but fails the 11-character check.
        	if(TextUtils.isEmpty(etConsignee.getText().toString()))
            {
            	 MessageDialog dialog = new MessageDialog(this,  resources.getString(R.string.sk_customer_address_null_name));
                 dialog.show();
                 return;
            }else if(TextUtils.isEmpty(etMobile.getText().toString()))
            {
            	MessageDialog dialog = new MessageDialog(this,  resources.getString(R.string.sk_customer_address_null_mobile));
            	dialog.show();
                return;
            }else if(TextUtils.isEmpty(etAddressDetail.getText().toString()))
            {
            	MessageDialog dialog = new MessageDialog(this,  resources.getString(R.string.sk_customer_address_null_address));
            	dialog.show();
                return;
            } else if(etMobile.getText().toString().length() != 11)
            {
            	MessageDialog dialog = new MessageDialog(this,  resources.getString(R.string.sk_customer_address_wrong_mobile));
            	dialog.show();
                return;
            }
            // Fields are copied into the address only after every check passes, so a rejected
            // submit leaves the object unchanged.
            address.setConsignee(etConsignee.getText().toString());
            address.setMobile(etMobile.getText().toString());
            address.setAddress(etAddressDetail.getText().toString());
            addressApi.updateConsignee(orderId, address);
			break;
		}
    }
}
