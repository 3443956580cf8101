/*
 * Signs a shop user in, or skips the form. When started as the launcher with a saved sid, it goes
 * straight to TelnoTixMainActivity without building any views. Otherwise the login button sends
 * the typed user name and password through SignInRequest. On a successful sign-in reply the
 * account is written to the ShopDbHelper database, the selection is reset and the main screen
 * opens with a slide transition; a failure shows the error in a centred dialog.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.SignInRequest;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.consts.ShopDbHelper;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.Entry;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The start: sign-in with user name and password. Started as the launcher while a session is
 * saved ("sid" in "userInfo"), it goes straight on to the main screen.
 */
public class LoginActivity extends BaseActivity implements ApiCallback {
	private EditText userNameEdit;
	private EditText passwordEdit;
	private SignInRequest signInRequest;
	private String userName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// token is set in BaseActivity.onCreate. The check needs both the launcher action and a
		// non-empty sid, so a launch from any other intent always shows the form.
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !TextUtils.isEmpty(token)) {
			openMain();
			// Returning here skips setContentView, so none of the fields below are set on this
			// path.
			return;
		}
		setContentView(R.layout.act_login);
		((TextView) findViewById(R.id.top_view_text)).setText(R.string.login_title);
		findViewById(R.id.top_view_back).setVisibility(View.GONE);
		userNameEdit = (EditText) findViewById(R.id.et_login_user_name);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		signInRequest = new SignInRequest(this);
		signInRequest.addResponseListener(this);
		Button loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in fields because the reply handler needs them after the request returns.
				userName = userNameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				signInRequest.signIn("", password, userName);
			}
		});
	}

	private void openMain() {
		startActivity(new Intent(this, TelnoTixMainActivity.class));
		finish();
	}

	/**
	 * SignInRequest has saved the session and the permissions; the account is recorded among the
	 * shop accounts the way ForgetPasswordActivity records it, selection reset.
	 */
	@Override
	public void onRequestResult(String url, String message, ApiResult result) {
		if (url.equals("admin/user/signin")) {
			if (result.getSucceed() == 1) {
				ShopDbHelper dbHelper = new ShopDbHelper(this);
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				// Updates the row when this user name is already stored; otherwise it inserts a
				// new entry carrying the uid from the session.
				if (dbHelper.containsShop(database, userName)) {
					dbHelper.updateShop(database, userName);
				} else {
					dbHelper.insertShop(database, new Entry(signInRequest.session.getUid(), password, userName, 1, 0));
				}
				dbHelper.resetSelection(database);
				dbHelper.close();
				openMain();
				overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
			} else {
				MessageDialog dialog = new MessageDialog(this, result.getErrorDesc());
				dialog.setGravity(Gravity.CENTER, 0, 0);
				dialog.show();
			}
		}
	}
}
