/*
 * When an order row is tapped, opens OrderDetailActivity for that order, passing its id as the
 * "id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrafen.model.Membership;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private MyPlayActivity activity;
	OrderItemClickListener(MyPlayActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent intent = new Intent();
		// The row id is used as the index into orderList, which relies on PlayAdapter.getItemId
		// returning the position.
		intent.putExtra("id", ((Membership) activity.orderList.get((int) id)).getId());
		intent.setClass(activity.context, OrderDetailActivity.class);
		activity.startActivity(intent);
	}
}
