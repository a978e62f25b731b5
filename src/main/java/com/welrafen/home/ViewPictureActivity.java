/*
 * Shows a list of pictures in a DefinedGallery sized to the screen, opening at a given index. The
 * intent must carry a string extra named position holding a decimal integer, plus the string list
 * extra pictures. A missing or non-numeric position makes Integer.parseInt throw. Pause and resume
 * are reported to the Umeng MobclickAgent.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.welrafen.R;
import com.welrafen.definedview.DefinedGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPictureActivity extends Activity {
	
	private int position = 0;
	private DefinedGallery gallery = null;
	int screenWidth = 0;
	int screenHeight = 0;
	ArrayList pictures = null;
	PictureAdapter adapter = null;
	Map loadedImages = null;
	/**
	 * Static, so it refers to the most recently created instance across the app.
	 */
	public static Activity currentActivity = null;
	
	ImageLoadThread pagerAdapter = null;
	ProgressBar progressBar = null;
	/**
	 * Created with this activity when the instance is constructed, before onCreate runs.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ImageLoadHandler(this);
	
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_picture);
		
		// get screen info
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size becomes the gallery's view size below.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		currentActivity = this;
		
		// initialize
		loadedImages = new HashMap();
		
		// initialize
		position = Integer.parseInt(getIntent().getStringExtra("position"));
		pictures = getIntent().getStringArrayListExtra("pictures");
		adapter = new PictureAdapter(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar_viewpicture);
		
		gallery = (DefinedGallery)findViewById(R.id.gallery_definedGallery);
		gallery.setViewWidth(screenWidth);
		gallery.setViewHeight(screenHeight);
		gallery.setAdapter(adapter);
		// Selection is set after setAdapter, so the index refers to the adapter's items.
		gallery.setSelection(position);
		
		gallery.setOnItemLongClickListener(new PictureLongClickListener(this));
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	
	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
