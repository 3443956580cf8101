/*
 * Shows the first gesture-lock setup screen: a titled page whose back icon closes it and whose
 * button opens SetLockActivity. The status bar is set to white through StatusBarUtil before the
 * views are wired.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class LockFStartActivity extends BaseActivity {
	private TextView titleText;
	private Button setLockButton;
	private ImageView backIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_set_lock);
		// The white colour and the slide animations come from the zxingportrait library's
		// resources.
		StatusBarUtil.setStatusBar(this,true,resources.getColor(cn.itguy.zxingportrait.R.color.white));
		initViews();
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_view_text);
		setLockButton = (Button) findViewById(R.id.btn_set_lock);
		
		titleText.setText(resources.getText(R.string.set_gestruelock));
		backIcon = (ImageView) findViewById(R.id.top_view_back);
		backIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setLockButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LockFStartActivity.this,SetLockActivity.class);
				startActivity(intent);
				// Finishing right after the launch means back from SetLockActivity skips this
				// screen. The slide transition is applied after both calls.
				finish();
				overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
						cn.itguy.zxingportrait.R.anim.push_right_out);
			}
		});
	}
}
