/*
 * Receives broadcasts for ContactsActivity but takes no action: the image_download_finish branch
 * is empty and the constructor keeps nothing.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImageDownloadReceiver11 extends BroadcastReceiver {
	ImageDownloadReceiver11(ContactsActivity activity) {
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if (act.equals("image_download_finish")) {
			// 图片下载完成的广播在此不做处理
		}
	}
}
