/*
 * Wraps the inherited contact sync in a modal loading dialog.
 */
package com.welrafen.me;

import android.content.Context;

import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

/** The first contact load, when the local table holds none: SyncContactsTask behind a loading dialog. */
final class EmptyListTask extends SyncContactsTask {
	private LoadingDialog loadingDialog = null;

	EmptyListTask(ContactsActivity activity, Context context, SessionInfo session, String userId) {
		super(activity, context, session, userId);
		loadingDialog = new LoadingDialog(context);
		// Touches outside the dialog do not close it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed before super so the dialog is gone on every inherited path, including early
		// returns and the finish on a logged-out state.
		loadingDialog.dismiss();
		super.onPostExecute(result);
	}
}
