/*
 * Displays one customer's profile read from the shared CustomerModel instance: avatar, name,
 * level, balance, order and bonus counts, points, phone, email and a sex icon. Everything is
 * filled once in initViews during onCreate, and the back arrow just finishes. customerInfo must be
 * set on the model before this screen starts, since its getters are called directly.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotix.component.favourable.CustomerModel;
import com.telnotix.component.imagecircle.CircleImage;
import com.telnotix.hamster.model.CustomerInfo;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * 客户详情页
 *
 */
public class CustomerDetailActivity extends BaseActivity
{

	private TextView title_name, user_name, user_level, user_balance, orders_num, red_pager_num, integral_num, user_email, mobile_num;
	private ImageView back_top;
	private ImageView user_img;
	private ImageView user_sex;
	private CustomerInfo userInfo;
	private ImageLoader loaderInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_detail);
		StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));

		initViews();

	}

	private void initViews()
	{
		// The info object is read once at creation, so later changes to the model are not shown
		// until the screen is reopened.
		userInfo = CustomerModel.getInstance().customerInfo;
		loaderInstance = ImageLoader.getInstance();

		title_name = (TextView) findViewById(R.id.top_view_text);
		title_name.setText(resources.getString(R.string.user_detail));
		back_top = (ImageView) findViewById(R.id.top_view_back);
		back_top.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		user_img = (CircleImage) findViewById(R.id.user_img);
		user_sex = (ImageView) findViewById(R.id.user_sex);
		user_name = (TextView) findViewById(R.id.user_name);
		user_level = (TextView) findViewById(R.id.user_level);
		user_balance = (TextView) findViewById(R.id.user_balance);
		orders_num = (TextView) findViewById(R.id.orders_num);
		red_pager_num = (TextView) findViewById(R.id.red_pager_num);
		integral_num = (TextView) findViewById(R.id.integral_num);
		mobile_num = (TextView) findViewById(R.id.mobile_num);
		user_email = (TextView) findViewById(R.id.user_email);

		loaderInstance.displayImage(user_img, userInfo.getAvatarImg());
		user_name.setText(userInfo.getUserName());
		user_level.setText(userInfo.getUserLevel());
		user_balance.setText(userInfo.getBalance());
		// The counts are turned into strings first; an int passed to setText would be taken as a
		// string resource id.
		orders_num.setText(userInfo.getOrderCount() + "");
		red_pager_num.setText(userInfo.getBonusCount() + "");
		integral_num.setText(userInfo.getIntegral());
		// An empty or null mobile shows the is_null resource text instead.
		if (TextUtils.isEmpty(userInfo.getMobile()))
		{
			mobile_num.setText(resources.getString(R.string.is_null));
		}
		else
		{
			mobile_num.setText(userInfo.getMobile());
		}
		user_email.setText(userInfo.getEmail());
		// Sex code "1" uses sex1 and "2" uses sex0, while any other value, null included, hides
		// the icon; calling equals on the literal keeps null from throwing.
		if ("1".equals(userInfo.getSex()))
		{
			user_sex.setBackgroundResource(R.drawable.sex1);
		}
		else if ("2".equals(userInfo.getSex()))
		{
			user_sex.setBackgroundResource(R.drawable.sex0);
		}
		else
		{
			user_sex.setVisibility(View.GONE);
		}

	}

}
