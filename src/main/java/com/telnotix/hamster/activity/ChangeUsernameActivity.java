/*
 * Lets the user change one name. The current value comes in the "user_name" extra and fills an
 * edit box, and Save sends the edited text through UserApi.updateUserInfo. The activity registers
 * itself as the UserApi listener, so the server reply arrives in onRequestResult. On success it
 * hands the new name back to the caller under the same "user_name" key with RESULT_OK and closes;
 * otherwise it shows the error text from the result.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.UserApi;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class ChangeUsernameActivity extends BaseActivity2 implements ApiCallback {
	private ImageView backButton;
	private TextView titleView;
	private EditText nameEdit;
	private TextView saveButton;
	/**
	 * The value the screen opened with, kept so a save that changes nothing can be refused without
	 * a request.
	 */
	private String originalName;
	/**
	 * Captured when Save is tapped and read again in onRequestResult, so the caller gets back
	 * exactly the text that was sent.
	 */
	private String newName;
	private UserApi userApi;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sk_act_customercenter_changename);
		ButterKnife.bind(this);
		StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));

		originalName = getIntent().getStringExtra("user_name");

		userApi = new UserApi(this);
		// The listener must be registered before any request, or the update reply never reaches
		// onRequestResult.
		userApi.addResponseListener(this);

		backButton = (ImageView) findViewById(R.id.top_view_back);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.top_view_text);
		titleView.setText(R.string.sk_center_change_nickname);

		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.setText(originalName);
		focusEditText(nameEdit);

		saveButton = (TextView) findViewById(R.id.top_right_tv);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(org.wordpress.android.editor.R.string.save);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty text shows a prompt, and text equal to the original
				// shows another. For example, opened with "Tom" and saved as "Tom", only the
				// same-name dialog appears and no request is made.
				newName = nameEdit.getText().toString();

				if (TextUtils.isEmpty(newName)) {

					new MessageDialog(ChangeUsernameActivity.this, resources.getString(R.string.sk_center_enter_change_nickname)).show();
					return;
				} else if (newName.equals(originalName)) {
					new MessageDialog(ChangeUsernameActivity.this, resources.getString(R.string.sk_center_same_old_new_nickname)).show();
				} else {

					// Only the name comes from the user; the other four arguments are fixed
					// values.
					userApi.updateUserInfo(newName, "", "", "avatar_img", "");
				}
			}
		});

	}

	@Override
	public void onRequestResult(String path, String error_desc, ApiResult result) {
		// Reacts only when the path is the same string as the update path literal, so replies for
		// other requests are ignored.
		if (path == "admin/user/update") {
			if (result.getSucceed() == 1) {
				Intent data = new Intent();
				data.putExtra("user_name", newName);
				setResult(Activity.RESULT_OK, data);

				finish();
			} else {
				new MessageDialog(ChangeUsernameActivity.this, result.getErrorDesc()).show();
			}
		}
	}

}
