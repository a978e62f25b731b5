/*
 * Click listener that opens OtherBusinessCardActivity for the user id captured at construction,
 * sent as the "other_id" extra; the adapter builds one for the avatar view of each bound row.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

/**
 * 打开用户名片
 */
final class OpenBusinessCardListener implements View.OnClickListener {
	private MyDemandInfoActivity activity = null;
	private String otherId = null; // 处理的另一方ID

	public OpenBusinessCardListener(MyDemandInfoActivity activity, String otherId) {
		this.activity = activity;
		this.otherId = null;
		this.otherId = otherId;
	}
	
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("other_id", otherId);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
}
