package com.welrafen.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.R;

/**
 * 用于接收“减少待支付订单数目”及刷新订单列表的广播处理类
 */
final class OrderBroadcastReceiver extends BroadcastReceiver {
	private MyOrderActivity activity;
	OrderBroadcastReceiver(MyOrderActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Action strings must match the senders exactly, spelling included.
		if(intent.getAction().equals("penging_orders_minus")){
			// Above 1 the count drops by one and is shown, e.g. 3 becomes 2; at 1 or less the
			// badge is hidden and the count is left as is.
			if (activity.pendingCount > 1){
				activity.badgeView.setText(new StringBuilder().append(--activity.pendingCount).toString());
			}else{
				activity.badgeView.setVisibility(View.GONE);
			}
		}		
		
		/**
		 * 订单列表需要刷新
		 */
		if(intent.getAction().equals("user.order.list.need.refersh")){
			// Tab 1 always recreates the all-orders fragment and the pending one only if it
			// exists; tab 2 recreates both; other tabs change nothing. The current tab's new
			// fragment replaces both in the container (the screen may be stopped under the order
			// detail); the other tab finds no fragment under its tag and adds a new one when shown.
			if(activity.currentTab == 1){
				//新建全部订单实例
				activity.allOrdersFragment = new AllOrdersFragment();
				//不为空时才去刷新
				if(activity.pendingOrdersFragment != null){
					//刷新待支付页面
					activity.pendingOrdersFragment = new PendingOrderFragment();
				}
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.order_fragment, activity.allOrdersFragment, "all_orders").commitAllowingStateLoss();
			}else if(activity.currentTab == 2){
				//新建待支付订单实例
				activity.pendingOrdersFragment = new PendingOrderFragment();
				//新建全部订单实例
				activity.allOrdersFragment = new AllOrdersFragment();
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.order_fragment, activity.pendingOrdersFragment, "pending_order").commitAllowingStateLoss();
			}			
		}	
	}	
}
