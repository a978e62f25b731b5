/*
 * Shows an alert dialog titled with a fixed string, with a message from
 * R.string.MyActivity_notice. Its one positive button has no listener, so pressing it only closes
 * the dialog. run builds and shows a dialog, so it belongs on the UI thread.
 */
package com.welrafen.activity;

import android.app.AlertDialog;

import com.welrafen.R;

final class NoticeDialogRunnable implements Runnable {
	
	private MyActivityActivity activity;
	
	NoticeDialogRunnable(MyActivityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		// 显示提示弹窗
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// The builder is shown straight away and kept nowhere, so this runnable holds no reference
		// to the dialog.
		builder
				.setTitle("提示")
				.setMessage(
						activity.getResources().getString(
								R.string.MyActivity_notice))
				.setPositiveButton("确定",

				null).show();

	}

}
