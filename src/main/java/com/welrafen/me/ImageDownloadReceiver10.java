/*
 * Refreshes the contact list of AddMobileContactsActivity when an "image_download_finish"
 * broadcast arrives, so the rebound rows decode newly downloaded avatars from disk.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver10 extends BroadcastReceiver{

	/**
	 * 添加手机联系人界面
	 */
	private AddMobileContactsActivity activity = null;
	
	ImageDownloadReceiver10(AddMobileContactsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("image_download_finish")){
			//图片下载完成，更新列表
			activity.contactsAdapter.notifyDataSetChanged();
		}
	}

}
