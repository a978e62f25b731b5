/*
 * Opens OrderDetailActivity for a tapped pending order, passing the order's id as the "id" extra.
 */
package com.welrafen.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrafen.model.OrderInfo;

final class PendingOrderItemClickListener implements AdapterView.OnItemClickListener {
	
	private PendingOrderFragment fragment = null;
	
	PendingOrderItemClickListener(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.context, OrderDetailActivity.class);
		// The row id, not the position, indexes orders; with OrderListAdapter the id equals the
		// adapter position.
		intent.putExtra("id", ((OrderInfo) fragment.orders.get((int) id)).getId());
		fragment.startActivity(intent);
	}
}
