/*
 * Handles a tap on a fan row. In mode 1 it flips the fan's checked flag between "Y" and "N", keeps
 * fragment.selectedCount in step, posts message 1 to fragment.handler and redraws. In other modes
 * it opens FansDetailActivity for that fan.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;

final class ReceiveRequestItemClickListener implements
		View.OnClickListener {

	private ReceiveRequestAdapter adapter;
	/**
	 * Fixed at bind time; if fans changes before the row is rebound, this index points at whatever
	 * entry is now there.
	 */
	private final int position;

	ReceiveRequestItemClickListener(ReceiveRequestAdapter a, int p) {
		adapter = a;
		position = p;
	}

	@Override
	public final void onClick(View view) {

		if (1 == adapter.fragment.mode) {

			Message msg = Message.obtain();
			msg.what = 1;
			if ("Y".equals(adapter.fragment.fans
					.get(position).isChecked())) {
				adapter.fragment.selectedCount--;
				adapter.fragment.fans.get(position)
						.setChecked("N");
				adapter.fragment.handler.sendMessage(msg);
			} else {
				adapter.fragment.selectedCount++;
				adapter.fragment.fans.get(position)
						.setChecked("Y");
				adapter.fragment.handler.sendMessage(msg);
			}
			adapter.notifyDataSetChanged();

		} else {

			Intent intent = new Intent(adapter.fragment.activity,
					FansDetailActivity.class);
			intent.putExtra("fans_id", adapter.fragment.fans.get(
					position).getId());
			intent.putExtra("name", adapter.fragment.fans.get(
					position).getName());
			// The city extra is the first non-empty of the three city fields, falling back to the
			// third even when it is empty too.
			if ("".equals(adapter.fragment.fans.get(position).getFirstCity())) {
				if ("".equals(adapter.fragment.fans.get(position).getSecondCity())) {
					intent.putExtra("city", adapter.fragment.fans.get(position).getThirdCity());
				} else {
					intent.putExtra("city", adapter.fragment.fans.get(position).getSecondCity());
				}
			} else {
				intent.putExtra("city", adapter.fragment.fans.get(position).getFirstCity());
			}
			// The extra is the four-letter text "null", not a Java null.
			intent.putExtra("meet_flag", "null");
			adapter.fragment.startActivity(intent);
			
		}

	}
}
