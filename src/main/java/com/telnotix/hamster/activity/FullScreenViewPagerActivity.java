/*
 * Shows a list of picture URLs full screen in a swipeable gallery, with a row of dots marking the
 * current page. onCreate reads the start position, the URL list and the page count from the
 * intent. It then builds the pager and dots through setupPager and moves to the start page. The
 * page listener keeps the dots in step with swiping. Tapping the layout or pressing the back key
 * closes the screen with a scale-out animation.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.util.DensityUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class FullScreenViewPagerActivity extends BaseActivity {
	private GalleryViewPager viewPager;
	UrlPagerAdapter pagerAdapter;
	private TextView counterView;
	TextView indicatorView;
	TextView[] indicators;
	ViewGroup indicatorGroup;
	int pageCount;
	private ImageView imageView;
	List<String> pictures = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title bar
		setContentView(R.layout.full_screen_view_pager);
		// Notifies the Umeng push agent that the app has started.
		PushAgent.getInstance(this).onAppStart();
		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		pictures = intent.getStringArrayListExtra("pictures");
		// The dot count comes from this size extra, not from the picture list, so callers must
		// pass a size equal to the number of pictures for the dots to match the pages.
		pageCount = intent.getIntExtra("size", 0);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager = (GalleryViewPager) findViewById(R.id.fullscreen_viewpager);
		indicatorGroup = (ViewGroup)findViewById(R.id.full_viewGroup);
		LinearLayout fullLayout = (LinearLayout) findViewById(R.id.full_layout);
		fullLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 关闭
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Gives the selected page's dot the selected look and every other dot the
				// unselected look.
				for(int i = 0;i<indicators.length;i++) {
					indicators[position].setBackgroundResource(R.drawable.view_selectde);
					if(position != i) {
						indicators[i].setBackgroundResource(R.drawable.view_unselected);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		setupPager();
		// Wraps the start position into the page range. For example, position 5 with 3 pages opens
		// page 2.
		viewPager.setCurrentItem(position % pageCount);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.nothing_action, R.anim.my_scale_finish);
	}

	public void setupPager() {
		pagerAdapter = new UrlPagerAdapter(FullScreenViewPagerActivity.this, pictures);
		viewPager.setAdapter(pagerAdapter);
		setupIndicators();
	}

	public void setupIndicators(){
		// Old dots are removed first, so calling this again does not append a second row.
		indicatorGroup.removeAllViews();
		indicators=new TextView[pageCount];
		for(int i = 0; i < pageCount;i++){
			// Each dot is 8 dp square with 4 dp on either side, converted to pixels for this
			// screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 8),DensityUtil.dpToPx(this, 8));
			params.setMargins(DensityUtil.dpToPx(this, 4), 0, DensityUtil.dpToPx(this, 4), 0);
			indicatorView=new TextView(this);
			indicatorView.setLayoutParams(params);
			indicators[i]	= indicatorView;
			if(i==0) {
				indicators[i].setBackgroundResource(R.drawable.view_selectde);
			} else{
				indicators[i].setBackgroundResource(R.drawable.view_unselected);
			}
			indicatorGroup.addView(indicators[i]);
		}
		indicatorGroup.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); //finish当前activity
		}
		// Back is consumed; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
