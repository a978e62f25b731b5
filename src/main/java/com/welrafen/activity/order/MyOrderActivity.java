/*
 * A screen with two tabs, all orders and pending orders, each shown by a fragment found by tag in
 * one container. onCreate adds the all-orders fragment directly. Later tab changes hide the other
 * fragment and either show the existing one or add a new one. On each change a sliding indicator
 * animates. A badge shows a count of orders awaiting payment, set from a static counter and
 * updated by callbacks. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * listens for two actions.
 */
package com.welrafen.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.data.AppDao;

import java.util.List;

public class MyOrderActivity extends FragmentActivity  implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, OrderCallback,
		WaitPayNumCallback {

	private Context context;
	private AppDao orderDb = null;
	//	返回按钮
	private Button backButton = null;

	private RadioGroup tabGroup = null;
	private RadioButton allOrdersTab = null;
	
	ImageView pendingIndicator = null;
	ImageView allIndicator = null;

	Fragment allOrdersFragment = null;
	Fragment pendingOrdersFragment = null;

	/**
	 * 1 means the all-orders tab and 2 the pending tab; -1 until onCreate sets it.
	 */
	int currentTab = -1;
	TextView badgeView = null;
	
	// 待处理数量
	int pendingCount = 0;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver refreshReceiver = new OrderBroadcastReceiver(this);

	//	移动到指定位置
	private void slideIndicator(ImageView indicator, float toXPosition,
			int newTab) {
		// Moves the indicator horizontally from its drawn position by toXPosition times its own
		// width. A shift of two widths takes 500 ms and any other shift 250 ms, so the calls below
		// with -1 and 1 take 250 ms. The listener gets the tab number to act on when animation
		// events arrive.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, toXPosition,
				Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, 0F);
		if (Math.abs(toXPosition) == 2) {
			translateAnimation.setDuration(500L);
		} else {
			translateAnimation.setDuration(250L);
		}
		translateAnimation
				.setAnimationListener(new TabAnimationListener(this, newTab));
		indicator.startAnimation(translateAnimation);
	}

//	更新等待支付的数量
	@Override
	public final void onResult(String num) {
		// Integer.parseInt throws on non-numeric text. A count of zero or less hides the badge.
		int pendingPayNum = Integer.parseInt(num);
		if (pendingPayNum > 0) {
			badgeView.setText(num);
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void updateWaitPayNum(String num) {
		// Same badge rule as onResult: a positive count shows the text as given, and zero or less
		// hides the badge.
		int pending = Integer.parseInt(num);
		if (pending > 0) {
			badgeView.setText(num);
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	 /**
	   * 添加切换事件。完成标签页切换。
	   * @param group  One of the group of radios
	   * @param checkedId the radio button that was clicked
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//	从资源文件中，获取Fragment管理器
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Fragments are found by the tags used when they were added. These strings must match the
		// ones in the add calls below and in onCreate, or a second copy of a fragment would be
		// added.
		allOrdersFragment = fm.findFragmentByTag("all_orders");
		pendingOrdersFragment = fm.findFragmentByTag("pending_order");

		switch (checkedId) {
		case R.id.all_orders:
			currentTab = 1;
			slideIndicator(allIndicator, -1, currentTab);
			// 隐藏待处理订单。
			if (pendingOrdersFragment != null) {
				ft.hide(pendingOrdersFragment);
			}

			// 显示所有订单。
			if (allOrdersFragment == null) {
				allOrdersFragment = new AllOrdersFragment();
				ft.add(R.id.order_fragment, allOrdersFragment, "all_orders");
			} else {
				ft.show(allOrdersFragment);
			}
			break;
		case R.id.pending_orders:
			currentTab = 2;
			slideIndicator(pendingIndicator, 1, currentTab);
			// 隐藏所有订单
			if (allOrdersFragment != null) {
				ft.hide(allOrdersFragment);
			}

			//	显示待处理订单
			if (pendingOrdersFragment == null) {
				pendingOrdersFragment = new PendingOrderFragment();
				ft.add(R.id.order_fragment, pendingOrdersFragment,
						"pending_order");
			} else {
				ft.show(pendingOrdersFragment);
			}
			break;
			default:break;
		}
		// All the hide, show and add steps above take effect together when this transaction
		// commits.
		ft.commit();
	}

	//	监听代码
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//	返回按钮
		case R.id.back_button:
			MyOrderActivity.this.finish();
			break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		context = this;

		orderDb = new AppDao(context);
		orderDb.getLoginAccount();

		//	获取控件
		backButton = (Button) findViewById(R.id.back_button);
		tabGroup = (RadioGroup) findViewById(R.id.order_tab);
		allOrdersTab = (RadioButton) findViewById(R.id.all_orders);
		pendingIndicator = (ImageView) findViewById(R.id.cursor1);
		allIndicator = (ImageView) findViewById(R.id.cursor2);
		badgeView = (TextView) findViewById(R.id.unpay);
		// A snapshot of the push receiver's static counter, taken at creation time.
		pendingCount = MyPushMessageReceiver.pendingCount;

		//	默认的选择
		allOrdersTab.setChecked(true);
		currentTab = 1;
		pendingIndicator.setVisibility(View.VISIBLE);
		allIndicator.setVisibility(View.INVISIBLE);

		//	监听代码
		backButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		
		//	FragmentManager的作用：管理activity中的fragment，来保证一致的状态切换。
		//	在types of transaction之间跳转
		// fragment : show , hide, add, remove 
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		//	判断切换同时删除之前的Fragment。
		if (savedInstanceState != null) {
			// The support library here has no getFragments(); the restored fragments are the two
			// added under these tags.
			List list = java.util.Arrays.asList(fm.findFragmentByTag("all_orders"), fm.findFragmentByTag("pending_order"));
			// After recreation, the manager has already restored fragments under both tags.
			// Removing them before adding a fresh all-orders fragment keeps one fragment in the
			// container. Either lookup can be null, so each entry is checked.
			int count = list.size();
			for (int index = 0; index < count; index++) {
				if (list.get(index) != null) {
					ft.remove((Fragment)list.get(index));
				}
			}
			
		}
		
		//	显示默认的Fragment
		allOrdersFragment = new AllOrdersFragment();
		ft.add(R.id.order_fragment, allOrdersFragment, "all_orders");
		//	启动显示
		ft.commit();

		// The receiver reacts only to these two action strings, spelled exactly as here, so
		// senders must use the same text.
		IntentFilter filter = new IntentFilter();
		filter.addAction("penging_orders_minus");	
		filter.addAction("user.order.list.need.refersh");
		registerReceiver(refreshReceiver, filter);

//		更新badgeView的显示数据
		if (MyPushMessageReceiver.pendingCount > 0) {
			// Reached when the static counter is positive: the text is set and the visibility
			// stays as the layout gave it. Otherwise the badge is hidden.
			badgeView.setText(new StringBuilder(String.valueOf(MyPushMessageReceiver.pendingCount)).toString());
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	protected void onPause() {
		super.onPause();
		// Analytics sessions pause and resume in step with the activity's own onPause and
		// onResume.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
