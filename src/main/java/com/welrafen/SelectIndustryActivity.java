/*
 * Shows the industry choices from a string-array resource in a list. The screen closes with a
 * slide-down animation from either the close button or Back. It reads type, fields and the current
 * industry from the launching intent into package-visible fields. IndustryAdapter is built with
 * this activity only after the array is loaded.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("InflateParams")
public class SelectIndustryActivity extends Activity implements OnClickListener { 
	private Button closeButton = null; 
	private ListView industryList = null; 
	
	String type = null;
	String fields = null;
	/**
	 * onCreate overwrites this initial empty value with the intent extra, which is null when the
	 * extra is absent.
	 */
	String industry = "";
	
	String[] industries = null;
	private IndustryAdapter adapter = null;
	 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.publish_pane_close_btn: 
			finish();  
			// Called right after finish so the closing transition uses the slide-down and fade
			// instead of the default.
			overridePendingTransition(R.anim.slide_out_down, R.anim.fade_out);
			break;   
		}
	}
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_industry);     
		type=this.getIntent().getStringExtra("type");
		fields=this.getIntent().getStringExtra("fields");
		closeButton = (Button)findViewById(R.id.publish_pane_close_btn);
		industryList = (ListView)findViewById(R.id.industry_list); 
		
		closeButton.setOnClickListener(this);
		
		industry =  getIntent().getStringExtra("industry");
		
		industries = getResources().getStringArray(R.array.array_industry);
		
		if(null==industries)
		{
			industries=new String[]{};//避免空指针
		}
		
		// Created after industries is set, so the array is never null when the adapter is built.
		adapter = new IndustryAdapter(SelectIndustryActivity.this);
		industryList.setAdapter(adapter);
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back finishes with the slide-down animation. The key is still passed on to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	finish();  
	    	overridePendingTransition(R.anim.slide_out_down, R.anim.fade_out);
	    }  
	    return super.onKeyDown(keyCode, event);
	}
	
}
