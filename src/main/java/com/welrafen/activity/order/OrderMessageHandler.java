/*
 * Applies changes to the all-orders list held by AllOrdersFragment.currentInstance: message 1
 * marks each order with the given id as paid ("1") and message 2 removes each such order. Both
 * notify the adapter, and neither does anything when no instance is set.
 */
package com.welrafen.activity.order;

import android.os.Handler;
import android.os.Message;

import com.welrafen.model.OrderInfo;

import java.util.ArrayList;
import java.util.Iterator;

/*更新全部订单列表中的订单*/
final class OrderMessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {			
		//刷新支付状态
		case 1:
			//取得需要更新的订单号
			String needUpdateId = (String)msg.obj;
			System.out.println("需要更新的id>>>"+needUpdateId);
			if (AllOrdersFragment.currentInstance == null) break;
			for(OrderInfo order : (ArrayList<OrderInfo>) AllOrdersFragment.currentInstance.orders){
				if(order.getId() != null && order.getId().equals(needUpdateId)){
					order.setPayState("1");
				}
			}
			AllOrdersFragment.currentInstance.adapter.notifyDataSetChanged();
			break;
		/*从列表中移除订单*/
		case 2:
			//取得需要移除的订单号
			String paidOrderId = (String)msg.obj;
			if (AllOrdersFragment.currentInstance != null && AllOrdersFragment.currentInstance.orders.size() > 0){
				Iterator iterator = AllOrdersFragment.currentInstance.orders.iterator();
				/*遍历删除对应订单*/
				while(iterator.hasNext()){
					OrderInfo order = (OrderInfo)iterator.next();
					if(order.getId() != null && order.getId().equals(paidOrderId)){
						// Removing through the iterator keeps the loop valid; removing from the
						// list directly inside the loop would throw
						// ConcurrentModificationException.
						iterator.remove();
					}
				}
				AllOrdersFragment.currentInstance.adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
