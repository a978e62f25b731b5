/*
 * Opens OrderDetailActivity for a tapped row of the all-orders list, passing that order's id as
 * the "id" extra the detail screen reads.
 */
package com.welrafen.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrafen.model.OrderInfo;

/**
 * 订单列表点击监听器
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private AllOrdersFragment fragment;
	
	OrderItemClickListener(AllOrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		/*点击后打开订单详情界面*/
		Intent intent = new Intent(fragment.context, OrderDetailActivity.class);
		//通过ID来识别
		intent.putExtra("id",((OrderInfo) fragment.orders.get((int) id)).getId());
        // The row id, cast to int, is what indexes orders here, not the position.
        fragment.startActivity(intent);
	}	
}
