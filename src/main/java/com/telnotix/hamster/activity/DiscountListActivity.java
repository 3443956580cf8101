/*
 * Lists the favourable activities of one promotion type in an XListView. The type read in initData
 * picks the title and goes with every FavourableRequest call. The adapter reads
 * favourableRequest.favourList directly, so the rows show whatever the request has put in that
 * list once notifyDataSetChanged runs. Each response stops the refresh and load-more indicators,
 * switches between the list and the empty layout, and turns load-more on only while the paginated
 * info reports more.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.FavourableRequest;
import com.telnotix.component.view.XListView;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.FavourItem;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Favourable activities of one promotion type (home tiles 3001, 3003 to 3005, extra "promotion_type"),
 * with pull to refresh, load more and an empty state.
 */
public class DiscountListActivity extends BaseActivity implements ApiCallback, XListView.XListViewListener {
    private String promotionType;
    private FavourableRequest favourableRequest;
    private XListView listView;
    private View emptyLayout;
    private BaseAdapter adapter;

    @Override
    public void initData() {
        promotionType = getIntent().getStringExtra("promotion_type");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_list);
        // Any type other than the three below, including a missing extra, keeps the generic title.
        int title = R.string.discount_list_title;
        if ("promotion_cash".equals(promotionType)) {
            title = R.string.discount_title_cash;
        } else if ("promotion_discoun".equals(promotionType)) {
            title = R.string.discount_title_discount;
        } else if ("promotion_preferential".equals(promotionType)) {
            title = R.string.discount_title_preferential;
        }
        ((TextView) findViewById(R.id.top_view_text)).setText(title);
        ((TextView) findViewById(R.id.rl_discount_text)).setText(getString(R.string.discount_empty, getString(title)));
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shown instead of the list when a successful response leaves favourList empty.
        emptyLayout = findViewById(R.id.rl_discount_null);

        favourableRequest = new FavourableRequest(this);
        favourableRequest.addResponseListener(this);
        // Count and items come straight from favourableRequest.favourList, so the adapter must be
        // notified after each change to that list.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return favourableRequest.favourList.size();
            }

            @Override
            public Object getItem(int position) {
                return favourableRequest.favourList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, and inflates a new one only
                // otherwise.
                if (convertView == null) {
                    convertView = LayoutInflater.from(DiscountListActivity.this).inflate(R.layout.item_coupon, parent, false);
                }
                FavourItem item = favourableRequest.favourList.get(position);
                ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(item.getAct_name());
                ((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText(item.getStart_time() + " ~ " + item.getEnd_time());
                return convertView;
            }
        };
        listView = (XListView) findViewById(R.id.xlv_discount);
        // Load-more stays off until a successful response says another page exists.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, 0);
        listView.setAdapter(adapter);
        // The first load, sent once the views are ready; it passes true where a pull-to-refresh
        // passes false.
        favourableRequest.requestFavourableList(promotionType, "", true);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        if (url == "admin/favourable/list") {
            // Both indicators are stopped whatever the outcome, so a failed request does not leave
            // a spinner running.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (result.getSucceed() == 1) {
                boolean empty = favourableRequest.favourList.isEmpty();
                listView.setVisibility(empty ? View.GONE : View.VISIBLE);
                emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                // For example, more == 1 enables pulling up for the next page, and any other value
                // disables it, so load-more is not offered past the last page.
                listView.setPullLoadEnable(favourableRequest.paginated.getMore() == 1);
            } else {
                // On failure the list and the empty state keep what they showed before.
                showToast(result.getErrorDesc());
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        // Requests the list for the same type again, with the flag false unlike the first load.
        favourableRequest.requestFavourableList(promotionType, "", false);
    }

    @Override
    public void onLoadMore(int id) {
        favourableRequest.loadMoreFavourableList(promotionType, "");
    }
}
