/*
 * Opens the update web page in whatever app handles ACTION_VIEW when the user confirms the
 * new-version dialog that LoginStateReceiver builds.
 */
package com.welrafen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	private final String updateUrl;
	private LoginStateReceiver receiver;

	UpdateClickListener(LoginStateReceiver receiver, String updateUrl) {
		this.receiver = receiver;
		this.updateUrl = updateUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent downloadUpdate = new Intent("android.intent.action.VIEW");
		Uri url = Uri.parse(updateUrl);
		downloadUpdate.setData(url);
		// The intent is started through the receiver's activity, because a dialog listener has no
		// context of its own.
		receiver.activity.startActivity(downloadUpdate);
	}

} // UpdateClickListener class ends.
