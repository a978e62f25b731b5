/*
 * Runs a four-page swipeable guide with a row of four indicator images, whose highlighted image
 * follows the selected page. Two buttons start registration or login. The pages are inflated once
 * in onCreate and passed to GuideViewPagerAdapter, and page changes reach onPageSelected, which
 * repaints all four indicators. Pressing back sends the user to the home screen instead of closing
 * the guide. Pause and resume are reported to MobclickAgent.
 */
package com.welrafen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager = null;
	private ImageView indicator1 = null;
	private ImageView indicator2 = null;
	private ImageView indicator3 = null;
	private ImageView indicator4 = null;
	private Button loginButton = null;
	private Button registerButton = null;
	
	private List pages = null;
	private GuideViewPagerAdapter pagerAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// The translucent status bar is requested only on API 19 and up, where that flag exists.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		viewPager = (ViewPager)findViewById(R.id.GuidePager);
		indicator1 = (ImageView)findViewById(R.id.GuideIndicator01);
		indicator2 = (ImageView)findViewById(R.id.GuideIndicator02);
		indicator3 = (ImageView)findViewById(R.id.GuideIndicator03);
		indicator4 = (ImageView)findViewById(R.id.GuideIndicator04);
		loginButton = (Button)findViewById(R.id.GuideLoginBtn);
		registerButton = (Button)findViewById(R.id.GuideRegisterBtn);
	
		// The order pages are added here is the ViewPager position order, so position 0 is
		// guide_page_1 and pairs with indicator1.
		pages = new ArrayList();
		View page = View.inflate(this, R.layout.guide_page_1, null);
		pages.add(page);
		page = View.inflate(this, R.layout.guide_page_2, null);
		pages.add(page);
		page = View.inflate(this, R.layout.guide_page_3, null);
		pages.add(page);
		page = View.inflate(this, R.layout.guide_page_4, null);
		pages.add(page);
		
		
		pagerAdapter = new GuideViewPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The page change listener is attached only further down, so nothing calls onPageSelected
		// for the starting page, and the first indicator is highlighted by hand here.
		indicator1.setBackgroundResource(R.drawable.guide_indicator_focused);
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Each case sets all four indicators, which clears the highlight from the previous page;
		// for example, position 2 focuses indicator3 and resets the other three. Positions outside
		// 0–3 change nothing.
		switch(position)
		{
			case 0:
				indicator1.setBackgroundResource(R.drawable.guide_indicator_focused);
				indicator2.setBackgroundResource(R.drawable.guide_indicator);
				indicator3.setBackgroundResource(R.drawable.guide_indicator);
				indicator4.setBackgroundResource(R.drawable.guide_indicator);
			break;
			
			case 1:
				indicator1.setBackgroundResource(R.drawable.guide_indicator);
				indicator2.setBackgroundResource(R.drawable.guide_indicator_focused);
				indicator3.setBackgroundResource(R.drawable.guide_indicator);
				indicator4.setBackgroundResource(R.drawable.guide_indicator);
			break;
			
			case 2:
				indicator1.setBackgroundResource(R.drawable.guide_indicator);
				indicator2.setBackgroundResource(R.drawable.guide_indicator);
				indicator3.setBackgroundResource(R.drawable.guide_indicator_focused);
				indicator4.setBackgroundResource(R.drawable.guide_indicator);
			break;
			
			case 3:
				indicator1.setBackgroundResource(R.drawable.guide_indicator);
				indicator2.setBackgroundResource(R.drawable.guide_indicator);
				indicator3.setBackgroundResource(R.drawable.guide_indicator);
				indicator4.setBackgroundResource(R.drawable.guide_indicator_focused);
			break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			// Both buttons start a new activity on top of this one without finishing it, so
			// returning from login or registration comes back to the guide.
			case R.id.GuideRegisterBtn:
				Intent intent1=new Intent();
				intent1.setClass(this, RegisterStep01Activity.class);
				startActivity(intent1);
			break;
			
			case R.id.GuideLoginBtn:
				Intent intent2=new Intent();
				intent2.setClass(this, LoginActivity.class);
				startActivity(intent2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home screen and returns true to consume the key, so this activity is not
		// finished and stays in its task. Every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so the analytics agent records each period this
		// screen is in the foreground.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
}
