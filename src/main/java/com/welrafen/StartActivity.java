/*
 * A splash screen. It resets the static AppConfig values, hides the system bars on API 19 and
 * above, and fades out the slogan image. It then schedules two runnables on the main thread, at
 * 1400 ms and 3650 ms after onCreate. Both runnables are built from this activity when its fields
 * are initialised, and their own code decides what happens next.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data2.AppConfig;

@SuppressLint("NewApi") 
public class StartActivity extends Activity {
	ImageView logoImage = null;
	ImageView sloganImage = null;
	private AlphaAnimation fadeAnimation = null;
	ScaleAnimation scaleAnimation = null;
    
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_start); 
		
		// These static values are reset each time this screen is created. Later code sees a
		// timeout of 60 and empty strings until something else sets them.
		AppConfig.timeout = 60;
		AppConfig.apiKey = "";
		AppConfig.serverUrl = "";
		AppConfig.version = "";
		// The immersive flags need API 19. The version check keeps older devices from using them,
		// and the NewApi suppression silences lint about it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
		}
		
		logoImage = (ImageView)findViewById(R.id.start_logo_image);
		sloganImage = (ImageView)findViewById(R.id.start_slogan_image);
		
		// 淡出
		fadeAnimation = new AlphaAnimation(1f, 0f);
		fadeAnimation.setDuration(2500);
		// The fade starts 100 ms after the animation begins and lasts 2500 ms, so it ends at 2600
		// ms, before the 3650 ms runnable fires.
		fadeAnimation.setStartOffset(100);
		fadeAnimation.setAnimationListener(new SplashAnimationListener(this, (byte) 0));
		
		// 放大 
		scaleAnimation = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Grows a view by 8% around its centre over 2200 ms and keeps the final size. It is only
		// prepared here, not started, and the field is package-visible.
		scaleAnimation.setDuration(2200);
		scaleAnimation.setFillAfter(true);
		 
		sloganImage.startAnimation(fadeAnimation); 
		
		// Both delays count from this point in onCreate. The two Handlers post to the same main
		// looper, so the 1400 ms runnable always runs before the 3650 ms one.
		new Handler().postDelayed(this.homeRunnable, 1400);
		new Handler().postDelayed(this.loginRunnable, 3650);
	}
	/**
	 * These initialisers run during construction, before onCreate, so they can capture
	 * StartActivity.this but no views yet.
	 */
	private Runnable homeRunnable = new StartAnimationRunnable(StartActivity.this);
	private Runnable loginRunnable = new GoToMainRunnable(StartActivity.this);
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back opens the home screen instead of closing this one. Returning true consumes the key,
		// so the superclass never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        // Pairs with the call in onResume so the analytics agent can track the time this screen is
        // visible.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
   
}
