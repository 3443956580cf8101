/*
 * Bottom-anchored picker window for a date, or a date and time. The code extra chooses the mode
 * and is echoed back, and the date extra in yyyy-MM-dd HH:mm form seeds the wheels, with the
 * current time used otherwise. The chosen value is posted on EventBus with the request code
 * whenever finish runs, not returned through setResult.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.telnotix.component.wheel.DateUtil;
import com.telnotix.component.wheel.ScreenInfo;
import com.telnotix.component.wheel.WheelTimePicker;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/***
 * 选择日期，选择时间Activity
 *
 */
public class DateActivity extends BaseActivity
{
	private boolean showTime;// 是否显示时间选择
	private int requestCode;
	private Calendar calendar;
	private WheelTimePicker wheelPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.time_scroll, null);
		setContentView(view);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);

		// Full width and content height, together with the bottom gravity, make the window sit as
		// a sheet at the bottom of the screen.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		String strDate = intent.getStringExtra("date");
		// A missing code extra defaults to 100, date only. Codes 100 and 101 pick date only, 110
		// and 111 add time, and any other code leaves showTime false.
		requestCode = intent.getIntExtra("code", 100);
		// 设置弹框为日期类型或者时间类型
		if (requestCode == 100 || requestCode == 101)
		{
			showTime = false;
		}
		else if (requestCode == 110 || requestCode == 111)
		{
			showTime = true;
		}
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelPicker = new WheelTimePicker(view, showTime);
		wheelPicker.screenHeight = screenInfo.getHeight();

		calendar = Calendar.getInstance(Locale.CHINA);
		if (TextUtils.isEmpty(strDate))
		{
			Date date = new Date();
			calendar.setTime(date);
		}
		else

		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// A non-empty date in another format leaves the calendar at the current time from
			// getInstance, as does a parse failure.
			if (DateUtil.matchesFormat(strDate, "yyyy-MM-dd HH:mm"))
			{
				try
				{
					calendar.setTime(sdf.parse(strDate));
				}
				catch (ParseException e)
				{
					Date date = new Date();
					calendar.setTime(date);
					e.printStackTrace();
				}
			}

		}

		int year = calendar.get(Calendar.YEAR);
		// MONTH is zero-based as Calendar returns it and is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minu = calendar.get(Calendar.MINUTE);

		wheelPicker.initDateTimePicker(year, month, day, hour, minu);

	}

	@Override
	public void finish()
	{
		super.finish();
		// Every finish posts the wheel value with requestCode, so a subscriber can tell which
		// field asked; the post comes after super.finish.
		EventBus.getDefault().post(new EventMessage(wheelPicker.getTime(), requestCode));// 发送数据
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);// 底部弹出效果
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// Event bus subscriber; no events are handled here.
	public void onEvent(EventMessage eventMessage)
	{
	}

}
