/*
 * Hosts two tabs, request and reply, each showing a fragment inside content_fragment, and slides a
 * tab indicator on every switch. onCreate removes any fragments restored under the "my_request"
 * and "daka_reply" tags and adds a fresh MyRequestFragment. Once the radio group is wired,
 * onCheckedChanged hides one fragment and adds or shows the other. A receiver registered in
 * onCreate and removed in onDestroy is given this activity, and the unread dot starts from
 * MyPushMessageReceiver.messageCount.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;

import java.util.List;

public class MeetDakaActivity extends FragmentActivity implements OnClickListener , RadioGroup.OnCheckedChangeListener
{
	private Button backButton = null;
	private RadioGroup tabGroup = null;
	private RadioButton requestTab = null;
	ImageView replyIndicator = null;
	ImageView requestIndicator = null;
	private Fragment requestFragment = null;
	private Fragment replyFragment = null;
	/**
	 * 1 for the request tab, 2 for the reply tab, -1 before onCreate runs; the animation listener
	 * receives the chosen value.
	 */
	private int currentTab = -1;
	// 未读信息小红点
	ImageView unreadDot = null;
	private BroadcastReceiver unreadReceiver = new UnreadReceiver(this);
	
	/**
	 * The animation runs from the view's own position (0) to fromXDelta times its own width, so
	 * the parameter is the end offset. The listener gets the chosen tab.
	 */
	private void slideIndicator(ImageView imageView, float fromXDelta, final int currentTab) {
		
		// 创建位移动画
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		
		// 设置动画时长
		if (Math.abs(fromXDelta) == 2) {
			// A two-width move takes 500 ms; the ±1 passed by onCheckedChanged takes 250 ms.
			animation.setDuration(500);
		} else {
			animation.setDuration(250);
		}
		animation.setAnimationListener(new AnimationSwitchListener(this , currentTab));
		
		// 执行位移动画
		imageView.startAnimation(animation); //开始动画
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group , int checkedId)
	{
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Both fragments are looked up by tag on each change, so the fields match what the
		// FragmentManager actually holds.
		this.requestFragment = fm.findFragmentByTag("my_request");
		this.replyFragment = fm.findFragmentByTag("daka_reply");
		
		switch(checkedId)
		{
			case R.id.requests_button:
				// The assignment inside the call stores the tab and passes the same value on.
				this.slideIndicator(this.requestIndicator , -1 , this.currentTab = 1);
				
				if (this.replyFragment != null) {
					ft.hide(this.replyFragment);
				}
				
				// A fragment is created on its first visit only; later visits show the hidden
				// instance, which keeps its state.
				if (this.requestFragment == null) {				
					this.requestFragment = new MyRequestFragment();					
					ft.add(R.id.content_fragment, this.requestFragment, "my_request");
				} else {
					ft.show(this.requestFragment);
				}
				
				break;
			case R.id.replys_button:
				this.slideIndicator(this.replyIndicator , 1 , this.currentTab = 2);
				
				if (this.requestFragment != null) {
					ft.hide(this.requestFragment);
				}
				
				if (this.replyFragment == null) {				
					this.replyFragment = new DakaReplyFragment();					
					ft.add(R.id.content_fragment, this.replyFragment, "daka_reply");
				} else {
					ft.show(this.replyFragment);
				}

				break;
		}
		// One commit applies both the hide and the add or show.
		ft.commit();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.back_button:
				this.finish();
				
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_meet_daka);
		
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		if(savedInstanceState != null) { 
			// After a restore the manager may already hold these tagged fragments. Removing them
			// in the same transaction as the add below avoids two fragments under one tag.
			List<Fragment> fragViews = java.util.Arrays.asList(fm.findFragmentByTag("my_request"), fm.findFragmentByTag("daka_reply"));
			for(int i=0; i<fragViews.size(); i++){
				if(fragViews.get(i)!=null)
					ft.remove(fragViews.get(i));
			}
		}
		
		this.backButton = (Button) this.findViewById(R.id.back_button);
		this.tabGroup = (RadioGroup) this.findViewById(R.id.tabs_radio);
		this.requestTab = (RadioButton) this.findViewById(R.id.requests_button);
		this.replyIndicator = (ImageView) this.findViewById(R.id.reply_tab_indicator);
		this.requestIndicator = (ImageView) this.findViewById(R.id.request_tab_indicator);
		// 未读信息小红点
		this.unreadDot = (ImageView) findViewById(R.id.unread_dot);
		
		// The tab is checked before the listener is attached, so onCheckedChanged does not fire
		// here. That is why the fragment is added and currentTab is set by hand.
		this.requestTab.setChecked(true);
		this.currentTab = 1;
		this.replyIndicator.setVisibility(View.VISIBLE);
		this.requestIndicator.setVisibility(View.INVISIBLE);
		
		this.backButton.setOnClickListener(this);
		this.tabGroup.setOnCheckedChangeListener(this);
		
		this.requestFragment = new MyRequestFragment();
		ft.add(R.id.content_fragment, this.requestFragment, "my_request");
		ft.commit();
		//注册未读信息广播接收器
		IntentFilter unreadFilter=new IntentFilter();
		unreadFilter.addAction("unread_refresh_complete");
		this.registerReceiver(unreadReceiver,unreadFilter);
		
		// This sets only the initial state; unreadReceiver is given this activity for later
		// broadcasts.
		if(MyPushMessageReceiver.messageCount>0){
			this.unreadDot.setVisibility(View.VISIBLE);
		}else{
			this.unreadDot.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy(){
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(this.unreadReceiver);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
