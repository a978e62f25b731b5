/*
 * Runs in three steps. DeleteOwnCommentListener starts the task with a comment id, doInBackground
 * sends it with the SessionInfo given at construction, and onPostExecute reads the JSON reply on
 * the UI thread. On success it reloads the page. The task shares the activity's userSession,
 * userInfo, contentId and webView. A state-2 reply rewrites userInfo, so later requests from the
 * screen use the new session.
 */
package com.welrafen.home;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.api.ApiClient;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * Deletes one of the user's own comments on a post (user_delete_own_content_comment), then
 * reloads the details page so the comment leaves the list. execute() takes the comment id.
 */
final class DeleteOwnCommentTask extends AsyncTask<String, Void, String> {
	private DynamicDetailsActivity activity;
	private SessionInfo session;

	DeleteOwnCommentTask(DynamicDetailsActivity activity, SessionInfo session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return WelraFenApi.user_delete_own_content_comment(session, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means the API call threw; the exception was already printed in
		// doInBackground.
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("login_state");
			// States 0, 3 and 4 end the session. Login data is cleared and the main screen is
			// opened, and the return skips the page reload.
			if (state.equals("0") || state.equals("3") || state.equals("4")) {
				Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
				activity.userSession.clearLoginInfo();
				ImageUtils.startMainActivity(activity);
				return;
			}
			if (state.equals("2")) {
				activity.userSession.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
				// userInfo is reloaded from userSession right after the update, so the post body
				// built below carries the refreshed session.
				activity.userInfo = activity.userSession.getLoginAccount();
			}
			if (json.getString("return_code").equals("1")) {
				String postData = " content_id=" + activity.contentId
						+ "&region_code=" + activity.userInfo.getSessionId()
						+ "&account=" + activity.userInfo.getToken()
						+ "&encrypt_pwd=" + activity.userInfo.getDeviceId()
						+ "&app_flag=" + activity.userInfo.getTimestamp()
						+ "&android_token=" + activity.userInfo.getAppKey()
						+ "&session_id=" + activity.userInfo.getClientVersion();
				activity.webView.postUrl(ApiClient.getContentDetailsUrl(), postData.getBytes());
			} else {
				// Any return_code other than "1" shows the server's own return_msg, not a fixed
				// text.
				Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Reached when the reply is not JSON, a key is missing, or session_id is absent on
			// state 2.
			e.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
