/*
 * Shows a notice page with two blocks, each with an unread badge, that open CommentActivity and
 * FavourActivity. Badge values are read once in onCreate from static counters on
 * MyPushMessageReceiver. A NoticeUnreadReceiver built with this activity listens for the two
 * unread-count actions from onCreate until onDestroy.
 */
package com.welrafen.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;

public class NoticeActivity extends Activity
                            implements View.OnClickListener {

	private Button backButton = null;
	private RelativeLayout commentLayout = null;
	/**
	 * Badge views are package-visible, unlike the other views, so code in this package holding the
	 * activity can reach them.
	 */
	TextView commentCountView = null;
	private RelativeLayout favourLayout = null;
	TextView favourCountView = null;
	
	LocalUserStore dataManager = null;
	UserInfo userInfo = null;
	
	/**
	 * Created by the field initializer, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver unreadReceiver = new NoticeUnreadReceiver(this);
	
	@Override
	public void onClick(View view) {

	    // Clicks are routed by view id. Each block opens a new screen without finishing this one.
	    if (view.getId()==R.id.button_back) {

		      finish();

	    } else if (view.getId()== R.id.fragment_block_1){
	    	
		  Intent intent = new Intent();
		  intent.setClass(NoticeActivity.this, CommentActivity.class);
		  startActivity(intent);
		
	    } else if (view.getId()== R.id.fragment_block_2){
	    	
	      Intent intent = new Intent();
		  intent.setClass(NoticeActivity.this, FavourActivity.class);
		  startActivity(intent);
		
	    } 	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.fragment_score_page);
	
		IntentFilter unreadFilter = new IntentFilter();
        unreadFilter.addAction("unread_count_comment");
        unreadFilter.addAction("unread_count_favour");
	    // Registered in onCreate and unregistered only in onDestroy, so it also receives while the
	    // activity is paused.
	    registerReceiver(unreadReceiver, unreadFilter);
        
		dataManager = new LocalUserStore(this);
		userInfo = dataManager.getLoginInfo();

		backButton = (Button) findViewById(R.id.button_back);

		commentLayout = (RelativeLayout) findViewById(R.id.fragment_block_1);
		commentCountView = (TextView) findViewById(R.id.text_personal_dynamic_count_1);
		favourLayout = (RelativeLayout) findViewById(R.id.fragment_block_2);
		favourCountView = (TextView) findViewById(R.id.text_personal_dynamic_count_2);

		// unread counts kept by the push message receiver
		int commentCount = MyPushMessageReceiver.tagSetCount;
		int favourCount = MyPushMessageReceiver.tagDelCount;
		
		// A count of zero or less leaves the badge as the layout sets it. Above 99 the badge is
		// capped: 150 shows "99+", and 99 shows "99".
		if(commentCount > 0) {
			 
			commentCountView.setText(commentCount <= 99 ? (commentCount + "") : "99+");
          	commentCountView.setVisibility(View.VISIBLE);
			 
		}
		if(favourCount > 0) {
			 
			favourCountView.setText(favourCount <= 99 ? (favourCount + "") : "99+");
			favourCountView.setVisibility(View.VISIBLE);
			 
		}
		backButton.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		favourLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {

	    super.onDestroy();
	    unregisterReceiver(unreadReceiver);
	}
}
