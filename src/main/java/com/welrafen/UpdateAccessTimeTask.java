/*
 * Calls update_guider_contact_accesstime for the given session on a background thread. Only the
 * session is kept, and an exception is printed, after which the task yields null.
 */
package com.welrafen;

import android.os.AsyncTask;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

final class UpdateAccessTimeTask extends AsyncTask {
	private SessionInfo account = null;

	public UpdateAccessTimeTask(AddMobileContactsActivity addMobileContactsActivity,
			SessionInfo account) {
		this.account = account;
	}

	private String updateAccessTime(String[] params) {
		String str = null;
		try {
			str = WelraFenApi.update_guider_contact_accesstime(this.account);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	protected final Object doInBackground(Object[] params)
	{
		return updateAccessTime((String[])params);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
