/*
 * Lets the user pick shop accounts from a local SQLite table and then signs in with one of them.
 * Tapping a shop row asks for that shop's password. If the input matches the stored password, the
 * row's selection is toggled in the database and the list is reloaded. The next button is enabled
 * only while some row is selected. Confirming next applies the selection, reloads the accounts and
 * signs in with the first one. A successful sign-in result stores that account, resets the
 * selection and opens the settings screen.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.SignInRequest;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.PasswordDialog;
import com.telnotix.consts.ShopDbHelper;
import com.telnotix.hamster.adapter.ShopListAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.Entry;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

public class ForgetPasswordActivity extends BaseActivity implements ApiCallback {
	private TextView titleView;
	private ImageView backView;
	private Button nextButton;
	private ListView shopList;
	private ShopListAdapter shopListAdapter;
	/**
	 * Opened readable in onCreate and passed to every database helper call below. It stays open
	 * until onDestroy closes the helper.
	 */
	private SQLiteDatabase database;
	private ShopDbHelper dbHelper;
	/**
	 * In-memory copy of the shop table, which the adapter is built on. After each change it is
	 * cleared and refilled in place rather than reassigned, so the adapter keeps pointing at the
	 * same list.
	 */
	private ArrayList<Entry> shopAccounts;
	private PasswordDialog passwordDialog;
	private SignInRequest signInRequest;
	private ConfirmDialog confirmDialog;
	public Handler handler;

	/**
	 * Credentials of the account sent to sign-in. They are kept in fields so onRequestResult can
	 * store that account when the answer arrives later.
	 */
	private String shopId;
	private String password;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		StatusBarUtil.setStatusBar(this, true, this.resources.getColor(cn.itguy.zxingportrait.R.color.white));
		dbHelper = new ShopDbHelper(this);
		database = null;
		database = dbHelper.getReadableDatabase();
		shopAccounts = new ArrayList<Entry>();
		// Filled before initViews so the adapter created there starts with the stored rows.
		shopAccounts.addAll(dbHelper.queryShops(database));
		signInRequest = new SignInRequest(this);
		// Registers this activity so sign-in answers arrive in onRequestResult.
		signInRequest.addResponseListener(this);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_view_text);
		titleView.setText(resources.getText(R.string.shop_check));
		backView = (ImageView) findViewById(R.id.top_view_back);
		nextButton = (Button) findViewById(R.id.btn_next);
		shopList = (ListView)findViewById(R.id.shop_list);
		updateNextButton();
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String title = resources.getString(R.string.tips);
				String content = resources.getString(R.string.tips_content);
				confirmDialog = new ConfirmDialog(ForgetPasswordActivity.this, title, content);
				confirmDialog.showDialog();
				confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismissDialog();
					}
				});
				confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The table is read back after applySelection, so the account taken below
						// reflects the table as it stands after that call. If no rows remain, no
						// sign-in is sent and only the dialog closes.
						dbHelper.applySelection(database);
						shopAccounts.clear();
						shopAccounts.addAll(dbHelper.queryShops(database));

						// sign in with the first remaining shop account
						if (shopAccounts.size() > 0) {
							// Only the first row is used, and its values go into the fields rather
							// than locals because the result handler reads them.
							shopId = shopAccounts.get(0).getShopId();
							password = shopAccounts.get(0).getPassword();
							userName = shopAccounts.get(0).getUserName();
							signInRequest.signIn(shopId, password, userName);
						}
						confirmDialog.dismissDialog();
					}
				});

			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetPasswordActivity.this, LockActivity.class);
				startActivity(intent);
				// Resets the selection in the database before leaving, as onBackPressed and a
				// successful sign-in also do.
				clearSession();
				finish();
			}
		});
		// The adapter is created once over shopAccounts itself, so later in-place refills only
		// need notifyDataSetChanged.
		if (shopListAdapter == null) {
			shopListAdapter = new ShopListAdapter(this, shopAccounts);
		}
		shopListAdapter.setShopItemClickListener(new ShopListAdapter.ShopItemClickListener() {
			@Override
			public void onShopItemClick(View view, int position) {
				// These locals belong to the tapped row and shadow the fields of the same names,
				// which hold the account chosen for sign-in.
				final String password = shopAccounts.get(position).getPassword();
				final String userName = shopAccounts.get(position).getUserName();

				String title = resources.getString(R.string.enter_password);
				String content = resources.getString(R.string.shop_password);
				passwordDialog = new PasswordDialog(ForgetPasswordActivity.this, title, content);
				passwordDialog.showDialog();
				passwordDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordDialog.dismissDialog();
					}
				});
				passwordDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String inputPassword = passwordDialog.getInputText();
						// Empty input shows a message and leaves the password dialog open. Any
						// non-empty input closes the dialog, whether or not it matched.
						if (!TextUtils.isEmpty(inputPassword)) {

							if (inputPassword.equals(password)) {
								// On a match the row's selection is toggled, so tapping the same
								// row again with the right password flips it back. The list and
								// the next button are then refreshed from the table.
								dbHelper.toggleSelection(database, userName);
								shopAccounts.clear();
								shopAccounts.addAll(dbHelper.queryShops(database));
								shopListAdapter.notifyDataSetChanged();
								updateNextButton();
							} else {
								MessageDialog dialog = new MessageDialog(ForgetPasswordActivity.this, resources.getString(R.string.fgcheck_fail));
								dialog.setGravity(Gravity.CENTER, 0, 0);
								dialog.show();
							}
							passwordDialog.dismissDialog();
						} else {
							MessageDialog dialog = new MessageDialog(ForgetPasswordActivity.this, resources.getString(R.string.password_cannot_be_empty));
							dialog.setGravity(Gravity.CENTER, 0, 0);
							dialog.show();
						}
					}
				});
			}
		});
		shopList.setAdapter(shopListAdapter);
	}

	private void updateNextButton() {
		// Looks for any account whose select state is 1. For example, states 0, 1, 0 enable the
		// button, while all zeros or an empty list disable it.
		boolean have = false;
		for (int i = 0; i < shopAccounts.size(); i++) {
			int select = shopAccounts.get(i).getSelectState();
			if (select == 1) {
				have = true;
				break;
			}
		}
		if (have) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	private void clearSession() {
		dbHelper.resetSelection(database);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the helper, and with it the shared database, before the activity is torn down.
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, LockActivity.class);
		startActivity(intent);
		clearSession();
		finish();
	}

	@Override
	public void onRequestResult(String url, String method, ApiResult result) {
		String invalid = resources.getString(R.string.login_invalid);
		String welcome = resources.getString(R.string.login_welcome);
		// Only the sign-in answer is handled; other URLs are ignored.
		if (url.equals("admin/user/signin")) {
			if (result.getSucceed() == 1) {
				MessageDialog dialog = new MessageDialog(ForgetPasswordActivity.this, welcome);
				dialog.setGravity(Gravity.CENTER, 0, 0);
				dialog.show();

				// Updates the stored row if one exists for this user name; otherwise inserts the
				// signed-in account as a new entry.
				if (dbHelper.containsShop(database, userName)) {
					dbHelper.updateShop(database, userName);
				} else {
					Entry entry = new Entry(shopId, password, userName, 1, 0);
					dbHelper.insertShop(database, entry);
				}
				Intent intent = new Intent(ForgetPasswordActivity.this, SettingActivity.class);
				// Tells the settings screen it was opened from this flow.
				intent.putExtra("fromForget", true);
				startActivity(intent);
				clearSession();
				finish();
				overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
			} else {
				MessageDialog dialog = new MessageDialog(ForgetPasswordActivity.this, invalid);
				dialog.setGravity(Gravity.CENTER, 0, 0);
				dialog.show();
			}
		}
	}
}
