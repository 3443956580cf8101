package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telnotix.hamster.model.ACT;
import com.telnotix.hamster.model.ADDRESS;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The region picker of the address editor: a province, then one of its cities, from the server's
 * area list as on the shop's area screen, returned with RESULT_OK under the ids and names the
 * editor reads. The area list has no countries or counties, so those come back empty.
 */
public class AddressChooseActivity extends AddressActivity {
    @Override
    public void initData() {
        // any region may be picked for an order's address
        privilege = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.sk_address_choose);
        ((TextView) findViewById(R.id.tv_address_current)).setText("");
    }

    @Override
    protected void onCityChosen(ADDRESS province, ACT city) {
        Intent data = new Intent();
        data.putExtra("country_id", "");
        data.putExtra("country_name", "");
        data.putExtra("province_id", String.valueOf(province.getId()));
        data.putExtra("province_name", province.getProvince_name());
        data.putExtra("city_id", city.getRegion_id());
        data.putExtra("city_name", city.getRegion_name());
        data.putExtra("county_id", "");
        data.putExtra("county_name", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
