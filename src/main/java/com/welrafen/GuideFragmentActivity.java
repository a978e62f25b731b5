/*
 * Hosts the intro guide: a ViewPager filled by GuidePagerAdapter, four indicator images that mark
 * the current page, and buttons that open registration or login. onPageSelected swaps the
 * indicator drawables whenever the pager settles on a page, and the two buttons work from any
 * page. Back finishes this screen together with the MainActivity instance held in
 * MainActivity.current, when one is set.
 */
package com.welrafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

//引导页面activity
public class GuideFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    
    private Button registerButton = null;
    private Button loginButton = null;
    
    private ImageView indicator1 = null;
    private ImageView indicator2 = null;
    private ImageView indicator3 = null;
    private ImageView indicator4 = null;
    private ViewPager viewPager = null;
    
    /**
     * This array is package-visible and sized to four in onCreate; nothing in this class fills its
     * slots.
     */
    Fragment[] pages = null;
    private GuidePagerAdapter pagerAdapter = null;

	@Override
	public void onClick(View v) {

		//如果点击注册按钮，跳转到注册页面
		if (v.getId() == R.id.registerButton) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, RegisterStep01Activity.class);
			this.startActivity(mIntent);
		} 
		//如果点击登录按钮，跳转到登录页面
		else if (v.getId() == R.id.loginButton) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, LoginActivity.class);
			this.startActivity(mIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
        registerButton = (Button) findViewById(R.id.registerButton);
        loginButton = (Button) findViewById(R.id.loginButton);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        
        indicator1 = (ImageView) findViewById(R.id.guideIndicator1);
        indicator2 = (ImageView) findViewById(R.id.guideIndicator2);
        indicator3 = (ImageView) findViewById(R.id.guideIndicator3);
        indicator4 = (ImageView) findViewById(R.id.guideIndicator4);
        
        viewPager = (ViewPager) findViewById(R.id.register_guide_viewpager);
        
        pages = new Fragment[4];

        FragmentManager fm = getSupportFragmentManager();
		// The adapter receives this activity as well as the fragment manager.
		pagerAdapter = new GuidePagerAdapter(this, fm);
		viewPager.setAdapter(pagerAdapter);
		
        // Of the page-change callbacks, only onPageSelected does any work.
        viewPager.setOnPageChangeListener(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes MainActivity.current, when set, and this activity, then still passes the
        // event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (MainActivity.current != null) {
                MainActivity.current.finish();
            }
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}


	@Override
	public void onPageSelected(int location) {
		
		// For positions 0 to 3, exactly one indicator gets bullet_02 and the others get bullet_01;
		// any other position changes nothing. For example, settling on page 2 marks indicator3.
		switch(location){
		case 0:
	        indicator1.setBackgroundResource(R.drawable.bullet_02);
	        indicator2.setBackgroundResource(R.drawable.bullet_01);
	        indicator3.setBackgroundResource(R.drawable.bullet_01);
	        indicator4.setBackgroundResource(R.drawable.bullet_01);
			break;

		case 1:
	        indicator1.setBackgroundResource(R.drawable.bullet_01);
	        indicator2.setBackgroundResource(R.drawable.bullet_02);
	        indicator3.setBackgroundResource(R.drawable.bullet_01);
	        indicator4.setBackgroundResource(R.drawable.bullet_01);
			break;

		case 2:
	        indicator1.setBackgroundResource(R.drawable.bullet_01);
	        indicator2.setBackgroundResource(R.drawable.bullet_01);
	        indicator3.setBackgroundResource(R.drawable.bullet_02);
	        indicator4.setBackgroundResource(R.drawable.bullet_01);
			break;

		case 3:
	        indicator1.setBackgroundResource(R.drawable.bullet_01);
	        indicator2.setBackgroundResource(R.drawable.bullet_01);
	        indicator3.setBackgroundResource(R.drawable.bullet_01);
	        indicator4.setBackgroundResource(R.drawable.bullet_02);
			break;
		}
	}
}
