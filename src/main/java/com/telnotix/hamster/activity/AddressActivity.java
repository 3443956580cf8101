/*
 * Lists the provinces from FavourableRequest's area list in an XListView, and on a tap swaps the
 * same list to that province's cities. A city tap posts an EventMessage of type 88, carrying the
 * city's region id and the province id joined by "===", and closes. Pull-down refresh returns to
 * the province level and reloads, while load-more asks for the next page. Each area-list reply
 * ends both pull states and, on success, rebuilds the names from the request's list.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.FavourableRequest;
import com.telnotix.component.view.XListView;
import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.ACT;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The shop's area (province, city, privilege from the shop screen): the server's area list, a
 * province, then one of its cities, posted as the type-88 message "city===province" (ids) that
 * ShopActivity saves; then it closes.
 */
public class AddressActivity extends BaseActivity implements ApiCallback, XListView.XListViewListener {
    private String province;
    private String city;
    /**
     * Read from the intent, 0 when absent; below 2 the list is not requested on open.
     */
    protected int privilege;
    private XListView areaList;
    private FavourableRequest areaRequest;
    private ADDRESS chosenProvince;
    private ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void initData() {
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        privilege = getIntent().getIntExtra("privilege", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address);
        ((TextView) findViewById(R.id.top_view_text)).setText(R.string.address_title);
        ((TextView) findViewById(R.id.tv_address_current)).setText(city + " " + province);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter wraps names itself, so each change clears or fills that list and then calls
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        areaList = (XListView) findViewById(R.id.lv_address);
        areaList.setAdapter(adapter);
        areaList.setXListViewListener(this, 0);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count XListView's header row, so it is subtracted; taps on the header
                // or footer give an out-of-range index and are ignored.
                int index = position - areaList.getHeaderViewsCount();
                if (index < 0 || index >= names.size()) {
                    return;
                }
                // A null chosenProvince means provinces are listed. The tap picks one and lists
                // its cities with load-more off, since the cities come whole from the province's
                // region list.
                if (chosenProvince == null) {
                    chosenProvince = areaRequest.areaList.get(index);
                    areaList.setPullLoadEnable(false);
                    names.clear();
                    for (ACT region : chosenProvince.getRegion_list()) {
                        names.add(region.getRegion_name());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    onCityChosen(chosenProvince, chosenProvince.getRegion_list().get(index));
                }
            }
        });
        areaRequest = new FavourableRequest(this);
        areaRequest.addResponseListener(this);
        // only an owner (privilege 2 or more) may change the area, as on the shop screen
        if (privilege >= 2) {
            areaRequest.requestAreaList();
        }
    }

    /**
     * City id 52 in province id 6 posts "52===6".
     */
    protected void onCityChosen(ADDRESS province, ACT city) {
        EventBus.getDefault().post(new EventMessage(city.getRegion_id() + "===" + province.getId(), 88));
        finish();
    }

    @Override
    public void onRefresh(int id) {
        chosenProvince = null;
        areaRequest.requestAreaList();
    }

    @Override
    public void onLoadMore(int id) {
        areaRequest.loadMoreAreaList();
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        if (url.equals("admin/area/list")) {
            // Both are stopped on failure too, so a failed reload or load-more can be tried again.
            areaList.stopRefresh();
            areaList.stopLoadMore();
            if (result.getSucceed() == 1) {
                // A reply drops any chosen province, so a refresh started from a city list shows
                // provinces again.
                chosenProvince = null;
                names.clear();
                for (ADDRESS area : areaRequest.areaList) {
                    names.add(area.getProvince_name());
                }
                // Load-more then stays on only for a whole number of pages: two full pages keep it
                // on, while one full page plus a partial one, or an empty list, turn it off.
                adapter.notifyDataSetChanged();
                // load-more adds the next page to the manager's list: a short page was the last
                areaList.setPullLoadEnable(names.size() > 0 && names.size() % FavourableRequest.PAGE_SIZE == 0);
            }
        }
    }
}
