/*
 * The session is read once, when the task is built, and every request of this instance uses it.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older Me tab's refresh (MeActivity): loads the user's profile (user_login_info) and keeps it
 * in the store, where the tab reads it on its next resume. The strings given to execute are not
 * read; the request goes with the stored login.
 */
final class MeTabInfoTask extends AsyncTask<String, Void, String> {

	private final MeActivity activity;
	private final AppDao dataManager;
	private SessionInfo session;

	MeTabInfoTask(MeActivity activity) {
		this.activity = activity;
		this.dataManager = new AppDao(activity);
		this.session = dataManager.getLoginAccount();
	}

	@Override
	protected final String doInBackground(String... params) {
		try {
			return ApiClient.getUserLoginInfo(session);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		// A failed request yields null and is dropped without any message to the user.
		if (result == null) {
			return;
		}
		// Runs before the return code check, so the shared login handling sees every answer,
		// successful or not.
		ImageUtils.handleLoginResponse(activity, result, dataManager, session);
		try {
			JSONObject json = new JSONObject(result);
			if ("1".equals(json.getString("return_code"))) {
				// Stores base_info as its JSON text; a missing key throws and is only printed,
				// leaving the stored profile unchanged.
				dataManager.saveUserInfoJson(json.getJSONObject("return_data").getString("base_info"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
