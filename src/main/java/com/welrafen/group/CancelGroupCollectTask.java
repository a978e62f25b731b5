/*
 * Cancels the user's follow of a group on the server, shows the outcome in a GroupInfoActivity,
 * and logs the user out when the server reports an invalid login. The constructor prepares a
 * non-dismissable loading dialog, onPreExecute shows it, doInBackground posts a form request off
 * the UI thread, and onPostExecute hides the dialog and reads the JSON reply. The task reads and
 * changes the activity's dataManager, userInfo, groupInfo and follow buttons directly, so it
 * depends on that activity's state for its whole run.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class CancelGroupCollectTask extends AsyncTask {
	private LoadingDialog loadingDialog = null;
	private GroupInfoActivity activity = null;

	public CancelGroupCollectTask(GroupInfoActivity activity, String userId) {
		super();
		this.activity = activity;

		// Built here so that onPreExecute only has to show it; tapping outside it does not dismiss
		// it while the request is running.
		this.loadingDialog = new LoadingDialog(activity);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在取消收藏...");
	}

	/**
	 * Expects at least six strings, in this order: account, encrypted password, session id,
	 * Android token, app flag and group id. Returns null after any exception or any non-200
	 * status, and onPostExecute treats null as a network failure.
	 */
	private static String postCancelRequest(String... params) {
		String string = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://www.app-server.example/index.php/app/fhappuser1_5/cancel_user_follow_group");
			List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
			formParams.add(new BasicNameValuePair("account", params[0]));
			formParams.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			formParams.add(new BasicNameValuePair("session_id", params[2]));
			formParams.add(new BasicNameValuePair("android_token", params[3]));
			formParams.add(new BasicNameValuePair("app_flag", params[4]));
			formParams.add(new BasicNameValuePair("group_id", params[5]));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
			post.setEntity(formEntity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				string = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The execute arguments pass straight through as the positional form fields of
		// postCancelRequest.
		return postCancelRequest((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String results = (String) result;
		super.onPostExecute(results);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (results == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {

			try {
				JSONObject jsonObject = new JSONObject(results);
				// A login_state of 0, 3 or 4 shows a matching message, clears the stored login and
				// returns to MainActivity with CLEAR_TOP, so activities above it are removed;
				// return_code is not checked in this case.
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}

					activity.dataManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a fresh session_id, which is saved both in dataManager and
					// in the in-memory userInfo before return_code is read.
					if (jsonObject.getString("login_state").equals("2")) {
						activity.dataManager.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					// On success, the group is marked as not followed and other receivers are told
					// through the cancel_attent_group broadcast. The local collected record is
					// deleted and the follow button replaces the unfollow button.
					if (jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
						activity.groupInfo.setFollowState("N");

						Intent intent = new Intent();
						intent.setAction("cancel_attent_group");
						activity.sendBroadcast(intent);
						activity.dataManager.deleteCollectedGroup(activity.groupInfo.getGroupId());
						activity.followButton.setVisibility(View.VISIBLE);
						activity.unfollowButton.setVisibility(View.GONE);
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "取消收藏失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.loadingDialog.show();
	}
}
