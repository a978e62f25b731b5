/*
 * Sends a follow request for a group on a background thread and applies the JSON reply to the
 * group info activity. A loading dialog is shown in onPreExecute and dismissed when the reply
 * arrives. The reply's login_state is checked first, then its return_code. Logged-out states clear
 * saved logins and return to the main activity. Success marks the group followed, broadcasts the
 * change, saves the group and swaps the follow and unfollow layouts.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class FollowGroupTask extends AsyncTask {
	private GroupInfoActivity activity = null;
	private LoadingDialog dialog = null;
	private SessionInfo user = null;

	public FollowGroupTask(GroupInfoActivity activity, SessionInfo session,
			String msg) {
		this.activity = activity;
		this.dialog = new LoadingDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在收藏...");
		this.user = session;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The execute params are handed on to the follow API as a String array.
		return requestFollow((String[]) params);
	}

	private String requestFollow(String... param) {
		String json = null;
		try {
			// Any exception leaves json null, which onPostExecute reports as a network connection
			// failure.
			json = WelraFenApi.user_follow_group(user, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		String s = (String) result;
		super.onPostExecute(s);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (s == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject object = new JSONObject(s);
				// Login states 0, 3 and 4 end the session: saved logins are cleared and the main
				// activity is started, and no follow result is applied.
				if (object.getString("login_state").equals("0")
						|| object.getString("login_state").equals("3")
						|| object.getString("login_state").equals("4")) {
					Toast.makeText(activity,
							object.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.accountManager.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				} else {
					// State 2 carries a new session id, which is stored and the current user
					// reloaded before the return code is read.
					if (object.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(
								activity.currentUser.getUserId(),
								object.getString("session_id"));
						activity.currentUser = activity.accountManager
								.getLoginAccount();
					}
					if (object.getString("return_code").equals("1")) {
						Toast.makeText(activity, "收藏成功！",
								Toast.LENGTH_SHORT).show();
						activity.groupInfo.setFollowState("Y");
						Intent intent = new Intent();
						intent.setAction("attent_group");
						activity.sendBroadcast(intent);
						activity.accountManager
								.saveGroup(activity.groupInfo);
						activity.unfollowLayout.setVisibility(View.VISIBLE);
						activity.followLayout.setVisibility(View.GONE);
					} else if (object.getString("return_code")
							.equals("0")) {
						// Code 0 shows the server's own message; any code other than 0 or 1 shows
						// a generic failure toast.
						Toast.makeText(activity,
								object.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "收藏失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key lands here and is reported as a failed request.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

}
