/*
 * Shows the addresses that can serve as consignee for one order and lets the user pick or edit
 * one. onCreate reads the order id and current address from the intent, registers for API
 * responses, builds the list and requests the order's addresses. onRequestResult then fills the
 * shared list with the current address at the head. Tapping an item's edit area opens the edit
 * screen, and any other tap asks the server to set that address as consignee; success on either
 * path ends this screen with RESULT_OK.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.component.favourable.AddressApi;
import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.adapter.CustomerAddressListAdapter;
import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

public class CustomerAddressListActivity extends BaseActivity implements ApiCallback {

    @BindView(R.id.address_list_topview)
    TelnoTixTopView addressListTopview;
    @BindView(R.id.lv_address_list)
    ListView lvAddressList;

    private AddressApi presenter;
    private CustomerAddressListAdapter adapter;


    private String orderId;
    private ADDRESS address;
    /**
     * Passed to the adapter at setup and afterwards only cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged works on the list the adapter was given.
     */
    private ArrayList<ADDRESS> addressList = new ArrayList<ADDRESS>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_address_list);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));

        orderId = getIntent().getStringExtra("order_id");
        address = (ADDRESS) getIntent().getSerializableExtra("address");

        presenter = new AddressApi(this);
        // The listener is registered before the first request so the list response reaches
        // onRequestResult.
        presenter.addResponseListener(this);

        setupViews();
        presenter.getAddressList(orderId);
    }

    private void setupViews() {
        addressListTopview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressListTopview.setTitleText(R.string.sk_customer_address_list);

        adapter = new CustomerAddressListAdapter(CustomerAddressListActivity.this, addressList);
        lvAddressList.setAdapter(adapter);

        adapter.setOnItemClickListener(new CustomerAddressListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.ll_edit_address:
                        Intent intent = new Intent(CustomerAddressListActivity.this, CustomerAddressEditActivity.class);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("address", adapter.getAddress(position));
                        // Request code 101 is matched in onActivityResult, so a saved edit closes
                        // this screen too.
                        startActivityForResult(intent, 101);
                        break;
                    default:
                        // Items whose id is 0 are not sent to the server, so tapping them does
                        // nothing.
                        if (adapter.getAddress(position).getId() != 0) {
                            presenter.updateConsignee(orderId, adapter.getAddress(position));
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit propagates; a cancelled edit leaves the list open and unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestResult(String url, String urlMethod, ApiResult result) {
        Logger.debug("===url===" + url);
        if (url == "admin/order/consignee/list") {
            if (result.getSucceed() == 1) {
                // The server list is copied, then the address passed in the intent is inserted at
                // index 0, so the list is one longer than the server's; three server addresses
                // give four rows.
                addressList.clear();
                addressList.addAll(presenter.addresses);
                addressList.add(0, address);
                Logger.debug("===address===" + addressList.size());
                adapter.notifyDataSetChanged();
            }
        } else if (url == "admin/order/operate/consignee") {
            if (result.getSucceed() == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the screen stays open and the server's error text is shown.
                new MessageDialog(this, result.getErrorDesc()).show();
            }
        }
    }

}
