/*
 * Shows a layout holding a pager as a full-screen screen. On API 19 and above it hides the status
 * and navigation bars in sticky immersive mode, so a swipe from the edge brings them back only
 * briefly. The page-change callbacks have empty bodies, and pause and resume are reported to the
 * analytics agent.
 */
package com.welrafen.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welrafen.R;

public class ViewBigPictureActivity extends Activity implements ViewPager.OnPageChangeListener {

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.activity_view_big_image );
		// IMMERSIVE_STICKY and the other flags exist only from API 19 onward; the guard keeps
		// older devices from receiving them, and the SuppressLint annotation silences lint about
		// them.
		if (Build.VERSION.SDK_INT >= 19) {
			
			this.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		this.getIntent().getStringArrayListExtra( "pictures" );
		this.findViewById( R.id.pagerPictures );
		

	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
	}

	@Override
	public void onPageScrollStateChanged( int state ) {
	}

	@Override
	public void onPageSelected( int position ) {
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
