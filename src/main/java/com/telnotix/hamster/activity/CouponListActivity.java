/*
 * Shows a pull-to-refresh list of coupons for one promotion kind, split over three tabs. The
 * "promotion_type" extra sets the title, the empty-state text and the couponType filter. Each tab
 * selection, refresh, load-more or return from the add/edit screen asks CouponListApi to load
 * data. CouponListApi fills its shared couponList, which the adapter displays, and then calls back
 * onRequestResult to switch between the list and the empty view and to turn paging on or off.
 * initViews must create the adapter and loader before initTabs, because selectTab uses both.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.CouponListApi;
import com.telnotix.component.view.XListView;
import com.telnotix.hamster.adapter.CouponAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class CouponListActivity extends BaseActivity implements ApiCallback, XListView.XListViewListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView addButton;

	private XListView listView;
	private CouponAdapter adapter;

	private RelativeLayout tabFirstLayout;
	private RelativeLayout tabSecondLayout;
	private RelativeLayout tabThirdLayout;
	private TextView tabFirstText;
	private TextView tabSecondText;
	private TextView tabThirdText;
	private View tabFirstLine;
	private View tabSecondLine;
	private View tabThirdLine;

	private int selectedColor;
	private int normalColor;

	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private CouponListApi couponLoader;
	/**
	 * Raw extra value, also forwarded to AddCouponActivity so it knows which kind of coupon it
	 * handles.
	 */
	private String promotionType;
	/**
	 * Filter sent with every load. It stays null when promotionType matches none of the five known
	 * kinds.
	 */
	private String couponType;

	/**
	 * Index into typeNames. Tab 0 loads "coming", tab 1 "going" and tab 2 "finished"; tab 2 also
	 * opens items read-only.
	 */
	private int currentTab = 0;
	private String[] typeNames = { "coming", "going", "finished" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discount);
		StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));

		promotionType = getIntent().getStringExtra("promotion_type");

		initViews();

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_view_text);

		emptyText = (TextView) findViewById(R.id.rl_discount_text);

		if (promotionType.equals("all")) {
			titleView.setText(resources.getString(R.string.magic_cwhole_voucher));
			// The empty-state text wraps the voucher name in fixed text, so each branch builds it
			// from the same string it uses for the title.
			emptyText.setText("暂无" + resources.getString(R.string.magic_cwhole_voucher) + "活动");
			couponType = "all";
		} else if (promotionType.equals("freeship")) {
			titleView.setText(resources.getString(R.string.magic_exempting_voucher));
			emptyText.setText("暂无" + resources.getString(R.string.magic_exempting_voucher) + "活动");
			couponType = "freeship";
		} else if (promotionType.equals("shopping")) {
			titleView.setText(resources.getString(R.string.magic_shopping_voucher));
			emptyText.setText("暂无" + resources.getString(R.string.magic_shopping_voucher) + "活动");
			couponType = "shopping";
		} else if (promotionType.equals("member")) {
			titleView.setText(resources.getString(R.string.magic_vip_voucher));
			emptyText.setText("暂无" + resources.getString(R.string.magic_vip_voucher) + "活动");
			couponType = "member";
		} else if (promotionType.equals("register")) {
			titleView.setText(resources.getString(R.string.magic_register_voucher));
			emptyText.setText("暂无" + resources.getString(R.string.magic_register_voucher) + "活动");
			couponType = "register";
		}

		addButton = (TextView) findViewById(R.id.top_right_tv);
		addButton.setText(resources.getString(R.string.discount_add));
		addButton.setVisibility(View.VISIBLE);

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addCoupon = new Intent(CouponListActivity.this, AddCouponActivity.class);
				addCoupon.putExtra("promotion_type", promotionType);
				addCoupon.putExtra("TYPE", 0); // TYPE为0，表示添加
				// Request code 101 is matched in onActivityResult to reload the list after a
				// coupon is added.
				startActivityForResult(addCoupon, 101);
			}
		});

		backButton = (ImageView) findViewById(R.id.top_view_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		emptyLayout = (RelativeLayout) findViewById(R.id.rl_discount_null);

		listView = (XListView) findViewById(R.id.xlv_discount);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Paging starts off and is turned on in onRequestResult only when the server reports more
		// pages.
		listView.setXListViewListener(this, 0);
		listView.setRefreshTime();

		couponLoader = new CouponListApi(this);
		couponLoader.addResponseListener(this);

		if (adapter == null) {
			// The adapter wraps the loader's own couponList, so loads that refill that list show
			// up after notifyDataSetChanged.
			adapter = new CouponAdapter(this, couponLoader.couponList, 0);
		}

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CouponListActivity.this, AddCouponActivity.class);
				if (currentTab == 2) {
					intent.putExtra("TYPE", 2);// TYPE为2，表示查看
				} else {
					intent.putExtra("TYPE", 1); // TYPE为1表示修改
				}
				// List positions above 0 are shifted down by one to index couponList, and position
				// 0 also maps to index 0. For example, tapping position 3 opens the coupon at
				// index 2.
				int temp = position;
				if (position > 0) {
					temp = position - 1;
				}

				// The coupon id is parsed from its string form into an int extra. Finished coupons
				// (tab 2) open with TYPE 2, all others with TYPE 1.
				intent.putExtra("coupon_id", Integer.valueOf(couponLoader.couponList.get(temp).getId()).intValue());

				intent.putExtra("promotion_type", promotionType);
				startActivityForResult(intent, 101);
			}
		});

		selectedColor = resources.getColor(R.color.bg_theme_color);
		normalColor = resources.getColor(R.color.text_login_color);
		initTabs();
	}

	private void initTabs() {
		tabFirstLayout = (RelativeLayout) findViewById(R.id.rl_1);
		tabSecondLayout = (RelativeLayout) findViewById(R.id.rl_2);
		tabThirdLayout = (RelativeLayout) findViewById(R.id.rl_3);
		tabFirstText = (TextView) findViewById(R.id.tv_1);
		tabSecondText = (TextView) findViewById(R.id.tv_2);
		tabThirdText = (TextView) findViewById(R.id.tv_3);
		tabFirstLine = findViewById(R.id.line_1);
		tabSecondLine = findViewById(R.id.line_2);
		tabThirdLine = findViewById(R.id.line_3);

		tabFirstLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(0);
			}
		});

		tabSecondLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(1);
			}
		});

		tabThirdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(2);
			}
		});

		// The screen opens on the middle tab, so the first load asks for "going" coupons.
		selectTab(1);
	}

	/**
	 * Highlights the chosen tab's text and underline and dims the other two, then records the tab,
	 * tells the adapter, and reloads that tab's coupons.
	 */
	private void selectTab(int position) {
		switch (position) {
		case 0:
			tabFirstText.setTextColor(selectedColor);
			tabSecondText.setTextColor(normalColor);
			tabThirdText.setTextColor(normalColor);
			tabFirstLine.setVisibility(View.VISIBLE);
			tabSecondLine.setVisibility(View.INVISIBLE);
			tabThirdLine.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tabSecondText.setTextColor(selectedColor);
			tabFirstText.setTextColor(normalColor);
			tabThirdText.setTextColor(normalColor);
			tabSecondLine.setVisibility(View.VISIBLE);
			tabFirstLine.setVisibility(View.INVISIBLE);
			tabThirdLine.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tabThirdText.setTextColor(selectedColor);
			tabSecondText.setTextColor(normalColor);
			tabFirstText.setTextColor(normalColor);
			tabThirdLine.setVisibility(View.VISIBLE);
			tabSecondLine.setVisibility(View.INVISIBLE);
			tabFirstLine.setVisibility(View.INVISIBLE);
			break;
		default:
			tabFirstText.setTextColor(selectedColor);
			tabSecondText.setTextColor(normalColor);
			tabThirdText.setTextColor(normalColor);
			tabFirstLine.setVisibility(View.VISIBLE);
			tabSecondLine.setVisibility(View.INVISIBLE);
			tabThirdLine.setVisibility(View.INVISIBLE);
			break;
		}

		currentTab = position;
		adapter.setType(currentTab);
		couponLoader.loadCoupons(typeNames[currentTab], couponType, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads the current tab only when the child screen finished with result code 100. Other
		// results leave the list as it is.
		if (requestCode == 101 && resultCode == 100) {
			couponLoader.loadCoupons(typeNames[currentTab], couponType, true);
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
	public void onRequestResult(String path, String error_desc, ApiResult result) {
		if (path == "admin/coupon/list") {
			// Both indicators are stopped before the success check, so a failed load still ends
			// the spinner.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result.getSucceed() == 1) {
				// An empty result hides the list and shows the empty layout, and a non-empty one
				// does the reverse.
				if (couponLoader.couponList.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}

				adapter.notifyDataSetChanged();

				// Load-more stays enabled only while the pagination more flag is 1.
				if (couponLoader.pagination.getMore() == 1) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// Same query as selectTab for the current tab, but with false as the last argument.
		couponLoader.loadCoupons(typeNames[currentTab], couponType, false);
	}

	@Override
	public void onLoadMore(int id) {
		// Asks the loader for the next page of the current tab's filter.
		couponLoader.loadMoreCoupons(typeNames[currentTab], couponType);
	}

}
