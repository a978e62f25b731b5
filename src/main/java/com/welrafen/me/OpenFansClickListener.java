/*
 * Opens MyRequestActivity for one request row: on click it builds an intent from the adapter's
 * fragment's activity, passes the row item's id as the "fans_id" extra, and starts it through the
 * fragment.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DakaReplyItem;

/**
 * 打开请求详情页面监听器
 *
 */
final class OpenFansClickListener implements View.OnClickListener {

	private final DakaReplyItem item;
	private RequestListAdapter adapter;
	OpenFansClickListener(RequestListAdapter adapter,DakaReplyItem item){
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.adapter.fragment.getActivity(),MyRequestActivity.class);
		intent.putExtra("fans_id", this.item.getId());
		this.adapter.fragment.startActivity(intent);
	}

}
