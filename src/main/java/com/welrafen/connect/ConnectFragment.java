/*
 * Builds the connections home page: a message button with a red badge, a banner and four icon
 * tiles that each open another activity. onCreate works out every size from the screen width, and
 * onCreateView writes those sizes onto the inflated views, so onCreate must run first. The
 * fragment lifecycle guarantees that order. A receiver for the "message" action is registered on
 * the host activity once the views exist and is removed in onDestroyView. The badge is shown or
 * hidden from static counters on MyPushMessageReceiver, and these are checked again on every
 * resume.
 */
package com.welrafen.connect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.daka.DaKaActivity;
import com.welrafen.discovery.MessageActivity;
import com.welrafen.discovery.RecentEventActivity;
import com.welrafen.group.FindGroupActivity;
import com.welrafen.playplus.PlayPlusFragmentActivity;

/**
 * Main page for 人脉 fragment
 *
 */
@SuppressLint( { "InflateParams", "InlinedApi" })
public class ConnectFragment extends Fragment implements OnClickListener {

	private Button messageButton = null; //请求消息按钮
	private ImageView badgeView = null; //请求消息红标
	private RelativeLayout containerLayout = null; //整体布局容器
	private ImageView bannerView = null; //banner
	private ImageView daKaIcon = null; //我是达卡
	private ImageView playPlusIcon = null; //玩加
	private ImageView recentEventIcon = null; //最近活动
	private ImageView findGroupIcon = null; //搜索圈子
	
	// All six sizes stay 0 until onCreate fills them, and onCreateView only reads them.
	private int containerWidth = 0;
	private int containerHeight = 0;
	private int bannerWidth = 0;
	private int bannerHeight = 0;
	private int iconWidth = 0;
	private int iconHeight = 0;
	
	// 请求消息广播监听
	private BroadcastReceiver messageReceiver = new MessageReceiver(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.connect_fragment_layout, null);
		messageButton = (Button)view.findViewById(R.id.button_message); 
		badgeView = (ImageView)view.findViewById(R.id.message_red_point); 
		containerLayout = (RelativeLayout)view.findViewById(R.id.connect_bottom_container);
		bannerView = (ImageView)view.findViewById(R.id.connect_banner);
		daKaIcon = (ImageView)view.findViewById(R.id.connect_find_icon);
		playPlusIcon = (ImageView)view.findViewById(R.id.connect_report_icon);
		recentEventIcon = (ImageView)view.findViewById(R.id.connect_status_icon);
		findGroupIcon = (ImageView)view.findViewById(R.id.connect_search_icon);
		// These assignments replace whatever sizes the layout XML gave, so every size this page
		// uses comes from onCreate.
		containerLayout.getLayoutParams().width = this.containerWidth;
		containerLayout.getLayoutParams().height = this.containerHeight;
		bannerView.getLayoutParams().width = this.bannerWidth;
		bannerView.getLayoutParams().height = this.bannerHeight;
		
		// All four tiles share one size, the full screen width by 40% of it.
		daKaIcon.getLayoutParams().width = this.iconWidth;
		daKaIcon.getLayoutParams().height = this.iconHeight;
		playPlusIcon.getLayoutParams().width = this.iconWidth;
		playPlusIcon.getLayoutParams().height = this.iconHeight;
		recentEventIcon.getLayoutParams().width = this.iconWidth;
		recentEventIcon.getLayoutParams().height = this.iconHeight;
		findGroupIcon.getLayoutParams().width = this.iconWidth;
		findGroupIcon.getLayoutParams().height = this.iconHeight;
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example for a 1080-pixel-wide screen: container 1080x486, banner 777x194, icons
		// 1080x432.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.containerWidth = metrics.widthPixels;
		// The multiplication runs before the integer division, so 1080*9 = 9720, then /20 = 486.
		// Dividing first would give 1080*(9/20) = 0.
		this.containerHeight = metrics.widthPixels * 9 / 20;
		// The cast truncates, so 1080*0.72 = 777.6 becomes 777. The banner height is then taken
		// from that width: 777*0.25 = 194.25, which truncates to 194.
		this.bannerWidth = (int)(metrics.widthPixels * 0.72f);
		this.bannerHeight = (int)(this.bannerWidth * 0.25f);
		this.iconWidth = metrics.widthPixels;
		// The height is rounded instead of truncated, so 1080*0.40 gives 432.
		this.iconHeight = Math.round(metrics.widthPixels * 0.40f);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 注册请求消息广播
		IntentFilter messageFilter = new IntentFilter();
		// Only broadcasts whose action is exactly "message" reach the receiver.
		messageFilter.addAction("message");
		// The receiver is registered on the activity, so it has to be unregistered on that same
		// activity. onDestroyView does this, which pairs each registration with one view lifetime.
		getActivity().registerReceiver(messageReceiver, messageFilter);
		
		// Listeners are attached here and not in onCreate, because the views only exist after
		// onCreateView.
		messageButton.setOnClickListener(this);
		daKaIcon.setOnClickListener(this);
		playPlusIcon.setOnClickListener(this);
		recentEventIcon.setOnClickListener(this);
		findGroupIcon.setOnClickListener(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started under the same name.
		MobclickAgent.onPageEnd("ConnectFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page; the name must match the one passed in onPause.
		MobclickAgent.onPageStart("ConnectFragment");
		// 刷新消息红标
		this.refreshBadge();
	}
	
	// Shows the badge when any counter is positive; set and delete counts are summed first.
	// Example: tagSetCount 1, tagDelCount 0, others 0, gives a sum of 1, so the badge is visible.
	final void refreshBadge() {
		if(MyPushMessageReceiver.tagCount > 0 || MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount > 0 || MyPushMessageReceiver.tagListCount > 0) {
			this.badgeView.setVisibility(View.VISIBLE);
		} else {
			this.badgeView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onDestroyView() {
		// 注销请求消息广播
		getActivity().unregisterReceiver(messageReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each id opens one activity; clicks on any other id do nothing.
		switch(v.getId()) {
		case R.id.button_message: //请求消息
			intent = new Intent();
			intent.setClass(getActivity(), MessageActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.connect_find_icon: //达咖
			intent = new Intent();
			intent.setClass(getActivity(), DaKaActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.connect_report_icon: //玩加
			intent = new Intent();
			intent.setClass(getActivity(), PlayPlusFragmentActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.connect_status_icon: //最近活动
			intent = new Intent();
			intent.setClass(getActivity(), RecentEventActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.connect_search_icon: //找圈子
			intent = new Intent();
			intent.setClass(getActivity(), FindGroupActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}

}
