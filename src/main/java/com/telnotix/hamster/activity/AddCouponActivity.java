/*
 * Builds one coupon form whose rows, title and editability depend on the intent's TYPE and
 * promotion_type. It talks to the server through a FavourableRequest that reports to
 * onRequestResult. Opening an existing coupon requests its detail, which fills the fields and
 * range ids. The member and freeship types also load rank or area lists, which choose offers and
 * showChoices turns back into names. Dates arrive from DateActivity through EventBus, hence the
 * register in onCreate and the unregister in onDestroy. A successful add, update or delete closes
 * the screen with result 100.
 */
package com.telnotix.hamster.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.FavourableRequest;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.FAVOUR_INFO;
import com.telnotix.hamster.model.USERRANK;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds (TYPE 0), edits (TYPE 1) or shows read-only (TYPE 2) the coupon "coupon_id" of the type
 * "promotion_type". A save or delete returns result code 100, on which CouponListActivity reloads.
 */
public class AddCouponActivity extends BaseActivity implements ApiCallback {

	/**
	 * Must be 0, 1 or 2, since it indexes the three titles in onCreate.
	 */
	private int type;
	private int couponId;
	private String promotionType;
	private FavourableRequest favourableRequest;

	private EditText nameEdit;
	private EditText titleEdit;
	private EditText moneyEdit;
	private EditText minAmountEdit;
	private EditText totalEdit;
	private EditText userLimitEdit;
	private EditText getMinAmountEdit;
	private EditText remarkEdit;
	private TextView startDateText;
	private TextView endDateText;
	private TextView userRankText;
	private TextView areaText;

	// Comma-separated ids of the checked user ranks and not-free-shipping areas. The ranges are
	// not edited here; an edit sends back those of the loaded coupon.
	private String userRankIds = "";
	private String areaIds = "";
	/**
	 * These are the defaults for a new coupon; an edit replaces all four with the loaded coupon's
	 * values.
	 */
	private String usableRange = "all";
	private String usableObjectId = "";
	private String getRange = "all";
	private String getObjectId = "";

	@Override
	public void initData() {
		type = getIntent().getIntExtra("TYPE", 0);
		couponId = getIntent().getIntExtra("coupon_id", 0);
		promotionType = getIntent().getStringExtra("promotion_type");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_coupon);
		// Registered before any date can be picked, so that onEvent receives DateActivity's
		// result.
		EventBus.getDefault().register(this);

		nameEdit = (EditText) findViewById(R.id.et_coupon_name);
		titleEdit = (EditText) findViewById(R.id.et_coupon_title);
		moneyEdit = (EditText) findViewById(R.id.et_coupon_money);
		minAmountEdit = (EditText) findViewById(R.id.et_request_min_amount);
		totalEdit = (EditText) findViewById(R.id.et_coupon_total);
		userLimitEdit = (EditText) findViewById(R.id.et_user_limit);
		getMinAmountEdit = (EditText) findViewById(R.id.et_get_min_amount);
		remarkEdit = (EditText) findViewById(R.id.et_remark);
		startDateText = (TextView) findViewById(R.id.tv_start_date);
		endDateText = (TextView) findViewById(R.id.tv_end_date);
		userRankText = (TextView) findViewById(R.id.tv_user_rank);
		areaText = (TextView) findViewById(R.id.tv_notfreeship_area);

		// An unknown or missing type falls back to the whole-order voucher label.
		int voucher = R.string.magic_cwhole_voucher;
		if ("freeship".equals(promotionType)) {
			voucher = R.string.magic_exempting_voucher;
		} else if ("shopping".equals(promotionType)) {
			voucher = R.string.magic_shopping_voucher;
		} else if ("member".equals(promotionType)) {
			voucher = R.string.magic_vip_voucher;
		} else if ("register".equals(promotionType)) {
			voucher = R.string.magic_register_voucher;
		}
		// The chosen title has a placeholder filled with the voucher name, for example the edit
		// title with the register voucher label.
		int[] titles = { R.string.coupon_add_title, R.string.coupon_edit_title, R.string.coupon_view_title };
		((TextView) findViewById(R.id.top_view_text)).setText(getString(titles[type], getString(voucher)));
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Extra rows appear only for their own type: the get minimum for shopping, user ranks for
		// member, and non-free-shipping areas for freeship.
		findViewById(R.id.ll_get_min_amount).setVisibility("shopping".equals(promotionType) ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_user_rank).setVisibility("member".equals(promotionType) ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_notfreeship_area).setVisibility("freeship".equals(promotionType) ? View.VISIBLE : View.GONE);

		favourableRequest = new FavourableRequest(this);
		favourableRequest.addResponseListener(this);

		// View mode disables every field and adds no save button or click handlers, while add and
		// edit get both.
		if (type == 2) {
			View[] fields = { nameEdit, titleEdit, moneyEdit, minAmountEdit, totalEdit, userLimitEdit, getMinAmountEdit, remarkEdit,
					startDateText, endDateText, userRankText, areaText };
			for (View field : fields) {
				field.setEnabled(false);
			}
		} else {
			TextView saveButton = (TextView) findViewById(R.id.top_right_tv);
			saveButton.setText(R.string.coupon_save);
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			startDateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDate(100, startDateText);
				}
			});
			endDateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDate(101, endDateText);
				}
			});
			userRankText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseRanks();
				}
			});
			areaText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseAreas();
				}
			});
		}

		// Edit and view show the delete button and load the coupon; the fields stay empty until
		// the detail reply arrives.
		if (type != 0) {
			View deleteButton = findViewById(R.id.tv_coupon_delete);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete();
				}
			});
			favourableRequest.requestCouponDetail(couponId);
		}
		// The choice lists load alongside the detail. showChoices runs on each reply, so names
		// appear once both the ids and the list are present, whichever comes last.
		if ("member".equals(promotionType)) {
			favourableRequest.requestUserRanks("", "1");
		}
		if ("freeship".equals(promotionType)) {
			favourableRequest.requestAreaList();
		}
	}

	/**
	 * Opens DateActivity on the field's date; it posts the picked date with the request code.
	 */
	private void pickDate(int code, TextView dateText) {
		String date = dateText.getText().toString();
		Intent intent = new Intent(this, DateActivity.class);
		// DateActivity reads only "yyyy-MM-dd HH:mm"; the coupon dates are days.
		intent.putExtra("date", TextUtils.isEmpty(date) ? "" : date + " 00:00");
		// The code comes back as the event type: 100 fills the start date and 101 the end date.
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/**
	 * EventBus calls this for each posted EventMessage; types other than 100 and 101 are ignored.
	 */
	public void onEvent(EventMessage event) {
		if (event.getType() == 100) {
			startDateText.setText(event.getMessage());
		} else if (event.getType() == 101) {
			endDateText.setText(event.getMessage());
		}
	}

	private void chooseRanks() {
		// The list is empty until the rank request succeeds, and then the dialog has no items.
		ArrayList<USERRANK> ranks = favourableRequest.userRanks;
		String[] ids = new String[ranks.size()];
		String[] names = new String[ranks.size()];
		for (int i = 0; i < ranks.size(); i++) {
			// Ids are compared as strings, so they are built with String.valueOf to match the
			// split id list.
			ids[i] = String.valueOf(ranks.get(i).getRank_id());
			names[i] = ranks.get(i).getRank_name();
		}
		choose(ids, names, true);
	}

	private void chooseAreas() {
		ArrayList<ADDRESS> areas = favourableRequest.areaList;
		String[] ids = new String[areas.size()];
		String[] names = new String[areas.size()];
		for (int i = 0; i < areas.size(); i++) {
			ids[i] = String.valueOf(areas.get(i).getId());
			names[i] = areas.get(i).getProvince_name();
		}
		choose(ids, names, false);
	}

	/**
	 * A multi-choice list over ids and names, starting from the ids checked now.
	 */
	private void choose(final String[] ids, String[] names, final boolean ranks) {
		// The same array is shared by both listeners: taps change it and the done button reads it,
		// so changes count only when done is pressed.
		final boolean[] checked = new boolean[ids.length];
		// Splitting an empty string gives one empty entry, which matches no id, so nothing starts
		// checked. With "2,5", the items whose ids are 2 and 5 start checked.
		List<String> current = Arrays.asList((ranks ? userRankIds : areaIds).split(","));
		for (int i = 0; i < ids.length; i++) {
			checked[i] = current.contains(ids[i]);
		}
		new AlertDialog.Builder(this).setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		}).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<String> picked = new ArrayList<>();
				for (int i = 0; i < ids.length; i++) {
					if (checked[i]) {
						picked.add(ids[i]);
					}
				}
				if (ranks) {
					// Ids are joined in list order, not in the order they were ticked, and ticking
					// none gives an empty string.
					userRankIds = TextUtils.join(",", picked);
				} else {
					areaIds = TextUtils.join(",", picked);
				}
				showChoices();
			}
		}).show();
	}

	/**
	 * Shows the names of the checked ranks and areas among those loaded.
	 */
	private void showChoices() {
		// Ids with no item in the loaded list are left out of the shown names but stay in the
		// saved id string.
		List<String> rankIds = Arrays.asList(userRankIds.split(","));
		ArrayList<String> rankNames = new ArrayList<>();
		for (USERRANK rank : favourableRequest.userRanks) {
			if (rankIds.contains(String.valueOf(rank.getRank_id()))) {
				rankNames.add(rank.getRank_name());
			}
		}
		userRankText.setText(TextUtils.join(",", rankNames));
		List<String> checkedAreas = Arrays.asList(areaIds.split(","));
		ArrayList<String> areaNames = new ArrayList<>();
		for (ADDRESS area : favourableRequest.areaList) {
			if (checkedAreas.contains(String.valueOf(area.getId()))) {
				areaNames.add(area.getProvince_name());
			}
		}
		areaText.setText(TextUtils.join(",", areaNames));
	}

	private void save() {
		String name = nameEdit.getText().toString();
		String title = titleEdit.getText().toString();
		String total = totalEdit.getText().toString();
		String userLimit = userLimitEdit.getText().toString();
		String money = moneyEdit.getText().toString();
		String minAmount = minAmountEdit.getText().toString();
		String startDate = startDateText.getText().toString();
		String endDate = endDateText.getText().toString();
		String getMinAmount = getMinAmountEdit.getText().toString();
		String remark = remarkEdit.getText().toString();
		// The texts are sent as typed; a refusal comes back through onRequestResult and its error
		// text is shown as a toast.
		if (type == 0) {
			favourableRequest.addCoupon(promotionType, name, title, total, userLimit, money, minAmount, startDate, endDate, usableRange,
					usableObjectId, getMinAmount, getRange, getObjectId, userRankIds, areaIds, remark);
		} else {
			favourableRequest.updateCoupon(promotionType, String.valueOf(couponId), name, title, total, userLimit, money, minAmount,
					startDate, endDate, usableRange, usableObjectId, getMinAmount, getRange, getObjectId, userRankIds, areaIds, remark);
		}
	}

	private void confirmDelete() {
		// The delete request is sent only on confirm; cancel just closes the dialog.
		final ConfirmDialog dialog = new ConfirmDialog(this, "", getString(R.string.coupon_delete_confirm));
		dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				favourableRequest.deleteCoupon(String.valueOf(couponId));
			}
		});
		dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}

	@Override
	public void onRequestResult(String url, String message, ApiResult result) {
		// A failed reply only shows its error, whichever request it answers.
		if (result.getSucceed() != 1) {
			showToast(result.getErrorDesc());
		} else if (url == "admin/coupon/detail") {
			FAVOUR_INFO coupon = favourableRequest.favourInfo;
			// an update keeps the coupon's own type, whichever list it was opened from
			promotionType = coupon.getCoupon_type();
			nameEdit.setText(coupon.getCoupon_name());
			titleEdit.setText(coupon.getCoupon_title());
			moneyEdit.setText(coupon.getCoupon_money());
			minAmountEdit.setText(coupon.getRequest_min_amount());
			totalEdit.setText(coupon.getCoupon_total());
			userLimitEdit.setText(coupon.getUser_limit());
			getMinAmountEdit.setText(coupon.getGet_min_amount());
			remarkEdit.setText(coupon.getRemark());
			startDateText.setText(coupon.getStart_date());
			endDateText.setText(coupon.getEnd_date());
			// Keeping the loaded ranges and id lists makes an update send them back unchanged
			// unless the choose dialog replaced the ids.
			usableRange = coupon.getUsable_range();
			usableObjectId = coupon.getUsable_objectid();
			getRange = coupon.getGet_range();
			getObjectId = coupon.getGet_objectid();
			userRankIds = coupon.getUser_rank_id();
			areaIds = coupon.getNotfreeship_area();
			showChoices();
		} else if (url == "admin/user/rank" || url == "admin/area/list") {
			showChoices();
		} else if (url == "admin/coupon/add" || url == "admin/coupon/update" || url == "admin/coupon/delete") {
			// Result 100 tells the opener to reload.
			setResult(100);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the register in onCreate, so no more events reach the finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
