package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver2 extends BroadcastReceiver {
	
	private DemandInfoSupplyInfoActivity activity = null;
	
	
	// 构造方法
	ImageDownloadReceiver2(DemandInfoSupplyInfoActivity a) {
		activity = a;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("image_download_finish")) {
			if (activity.listView.getScrollState() != 2) {
				activity.listAdapter.notifyDataSetChanged();
			}
		}
	}
}
