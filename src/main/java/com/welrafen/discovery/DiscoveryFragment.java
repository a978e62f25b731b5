package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.group.FindGroupActivity;

@SuppressLint("InflateParams")
public class DiscoveryFragment extends Fragment implements
		View.OnClickListener {
	
	private RelativeLayout messageLayout = null;
	private RelativeLayout recentEventLayout = null;		
	private RelativeLayout findGroupLayout = null;
	private RelativeLayout nearbySchoolLayout = null;
	private RelativeLayout daKaLayout = null;
	
	TextView unreadTotalView = null;
	TextView unreadEventView = null;

	private BroadcastReceiver unreadReceiver = new DiscoveryFragmentUnreadReceiver(this);

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_layout:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MessageActivity.class);
			startActivity(intent);
			break;

		case R.id.fragment_recent_event_layout:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), RecentEventActivity.class);
			startActivity(intent2);
			break;

		case R.id.find_group_layout:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), FindGroupActivity.class);
			startActivity(intent3);
			break;

		case R.id.fragment_nearby_school_layout:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), NearbySchoolPersonActivity.class);
			startActivity(intent4);
			break;
			
		case R.id.da_ka_layout:
			Intent intent5 = new Intent();
			intent5.setClass(getActivity(), DaKaActivity.class);
			startActivity(intent5);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("unread_count_message");
		filter.addAction("unread_count_event");
		getActivity().registerReceiver(unreadReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discovery_fragment, null);

		messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
		recentEventLayout = (RelativeLayout) view.findViewById(R.id.fragment_recent_event_layout);
		findGroupLayout = (RelativeLayout) view.findViewById(R.id.find_group_layout);
		nearbySchoolLayout = (RelativeLayout) view.findViewById(R.id.fragment_nearby_school_layout);
		daKaLayout = (RelativeLayout) view.findViewById(R.id.da_ka_layout);
		
		unreadTotalView = (TextView) view.findViewById(R.id.message_unread_total_view);
		unreadEventView = (TextView) view.findViewById(R.id.fragment_recent_event_unread_total_view);
		
		if (MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount > 0) {
			int total = MyPushMessageReceiver.tagListCount + MyPushMessageReceiver.tagSetCount + MyPushMessageReceiver.tagDelCount;
			unreadTotalView.setText(total > 99 ? "99+" : total + "");
			unreadTotalView.setVisibility(View.VISIBLE);
		} else {
			unreadTotalView.setVisibility(View.GONE);
			unreadTotalView.setText("");
		}
		
		if (MyPushMessageReceiver.unbindCount > 0) {
			int total = MyPushMessageReceiver.unbindCount;
			unreadEventView.setText(total > 99 ? "99+" : total + "");
			unreadEventView.setVisibility(View.VISIBLE);
		}
		
		messageLayout.setOnClickListener(this);
		recentEventLayout.setOnClickListener(this);
		findGroupLayout.setOnClickListener(this);
		nearbySchoolLayout.setOnClickListener(this);
		daKaLayout.setOnClickListener(this);

		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		getActivity().unregisterReceiver(unreadReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		com.umeng.analytics.MobclickAgent.onPageEnd("DiscoveryFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		com.umeng.analytics.MobclickAgent.onPageStart("DiscoveryFragment");
	}
}
