/*
 * Sends a batch of friend requests in the background and acts on the JSON reply. onPreExecute
 * shows a loading dialog, doInBackground posts the account fields and the selected ids as a
 * URL-encoded form, and onPostExecute reads the result on the UI thread. A null result, from a
 * non-200 status or any exception, becomes a network-failure toast. A login_state of 0, 3 or 4
 * logs the user out. Otherwise a login_state of 2 renews the session id, and return_code chooses
 * between opening ContactsActivity, showing the server message, or showing a generic failure
 * dialog.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;
import com.welrafen.me.ContactsActivity;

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

final class FriendRequestTask extends AsyncTask {
	private AddMobileContactsActivity activity;
	private LoadingDialog progressDialog = null;
	private ArrayList userIds = null;

	public FriendRequestTask(AddMobileContactsActivity activity,
			ArrayList userIds) {
		this.activity = activity;
		// Touches outside the dialog do not dismiss it, so it stays up until onPostExecute
		// dismisses it.
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在发送好友申请...");
		this.userIds = userIds;
	}

	/**
	 * Expects at least six strings: account, encrypt_pwd, session_id, android_token, app_flag, and
	 * a prefix that the id array is appended to for user_ids.
	 */
	private String postFriendRequests(String... params) {
		String str = null;
		try {
			// The selected user ids are appended to params[5] as a JSON array
			params[5] = params[5] + "[";
			// Commas go only between entries. For example, ids 7 and 9 append ["7","9"], and an
			// empty list appends [].
			for (int i = 0; i < this.userIds.size(); i++) {
				params[5] = params[5]
						+ "\""
						+ (String) this.activity.selectedUserIds.get(i)
						+ "\"";
				if (i != this.userIds.size() - 1) {
					params[5] = params[5] + ",";
				}
			}
			params[5] = params[5] + "]";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					"https://www.app.example/index.php/app/fhappuser1_5/batched_send_friends_application");
			List parameters = new ArrayList();
			parameters.add(new BasicNameValuePair("account", params[0]));
			parameters.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			parameters.add(new BasicNameValuePair("session_id", params[2]));
			parameters.add(new BasicNameValuePair("android_token", params[3]));
			parameters.add(new BasicNameValuePair("app_flag", params[4]));
			parameters.add(new BasicNameValuePair("user_ids", params[5]));

			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only a 200 response body is read. Any other status leaves str null, which
			// onPostExecute handles the same way as a connection failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	protected final Object doInBackground(Object... params) {
		// The cast succeeds only if the array passed to execute is a String[] at runtime;
		// otherwise a ClassCastException is thrown.
		return postFriendRequests((String[]) params);
	}

	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		// The dialog is dismissed before any branch opens a toast, dialog or new activity.
		this.progressDialog.dismiss();
		if (response == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject resultObj = new JSONObject(response);
				// States 0, 3 and 4 each show their own toast, then share one logout path.
				if ((resultObj.getString("login_state").equals("0"))
						|| (resultObj.getString("login_state").equals("3"))
						|| (resultObj.getString("login_state").equals("4"))) {
					if (resultObj.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (resultObj.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (resultObj.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// Stored login info is cleared before MainActivity opens with come_from Home,
					// and CLEAR_TOP removes the screens stacked above it.
					activity.contactDataManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a new session id. It is saved both in contactDataManager for
					// this user and in userSession, and this happens before the return_code check,
					// so the session is renewed even when the request fails.
					if (resultObj.getString("login_state").equals("2")) {
						activity.contactDataManager.updateSessionId(activity.userSession
								.getUserId(), resultObj.getString("session_id"));
						activity.userSession.setSessionId(resultObj
								.getString("session_id"));
					}
					if (resultObj.getString("return_code").equals("1")) {
						Toast.makeText(this.activity, "发送请求成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, ContactsActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else if (resultObj.getString("return_code").equals("0")) {
						new AlertDialog.Builder(this.activity)
								.setTitle("提示")
								.setMessage(resultObj.getString("return_msg"))
								.setPositiveButton("确定", null).show();
					} else {
						new AlertDialog.Builder(this.activity).setTitle("提示")
								.setMessage("发送请求失败，请稍后重试！").setPositiveButton("确定", null)
								.show();
					}
				}
			} catch (Exception e) {
				// getString throws if a key is missing, so an unparsable reply or one without
				// login_state or return_code ends here with a toast.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs on the UI thread before doInBackground, so the dialog is visible for the whole request.
	 */
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}
}
