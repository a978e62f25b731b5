/*
 * Submits the user's chosen match ids to the server in the background and routes the user
 * according to the JSON reply. onPreExecute shows a loading dialog, doInBackground posts six form
 * fields and yields the response body, and onPostExecute dismisses the dialog and acts on the
 * "login_state" and "return_code" fields. The task reads and updates the host activity's
 * sessionHelper, userInfo and attentGroups after the request completes.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class JoinGroupTask extends AsyncTask {
	/**
	 * Host activity, used as the context for toasts and the dialog and as the starting point for
	 * every navigation.
	 */
	private JoinGroupActivity activity = null;
	/**
	 * Shown in onPreExecute and dismissed in onPostExecute, so it stays up for exactly one
	 * request.
	 */
	private LoadingDialog progressDialog = null;

	public JoinGroupTask(JoinGroupActivity activity) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在提交...");
	}

	/**
	 * Expects six strings in order: account, encrypted password, session id, token, app flag,
	 * match ids. Fewer than six throws inside the try, so the result stays null, the same as a
	 * network error or a non-200 status.
	 */
	private static String postJoinMatchedGroups(String... strings) {
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://www.app.example/index.php/app/fhappuser1_5/join_matched_groups");
			
			List parameters = new ArrayList();
			parameters.add(new BasicNameValuePair("account", strings[0]));
			parameters.add(new BasicNameValuePair("encrypt_pwd", strings[1]));
			parameters.add(new BasicNameValuePair("session_id", strings[2]));
			parameters.add(new BasicNameValuePair("android_token", strings[3]));
			parameters.add(new BasicNameValuePair("app_flag", strings[4]));
			parameters.add(new BasicNameValuePair("match_ids", strings[5]));
			HttpEntity entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Any status other than 200 leaves the result null, which onPostExecute reports as a
			// connection failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... parameters) {
		String result = postJoinMatchedGroups((String[]) parameters);
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String data = (String) result;
		super.onPostExecute(data);
		// Dismissed before any branching so that every outcome, including parse errors, closes the
		// dialog.
		progressDialog.dismiss();
		if (data == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// States 0, 3 and 4 all force a logout. getString throws if the key is missing,
				// which falls through to the generic catch below.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					// 登录状态异常
					if (jsonObject.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// Stored login data is cleared before returning to MainActivity; CLEAR_TOP
					// removes the activities stacked above it.
					activity.sessionHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "JoinGroup");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// The new session is saved to storage and to userInfo before return_code is
					// checked, so it is kept even when the submission itself failed.
					if (jsonObject.getString("login_state").equals("2")) {
						// 保存新的会话
						activity.sessionHelper.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						// 提交成功
						if (activity.attentGroups.size() > 0) {
							Intent intent = new Intent();
							intent.putExtra("group_attent", activity.attentGroups);
							intent.setClass(activity, AttentGroupActivity.class);
							activity.startActivity(intent);
							activity.finish();
						} else {
							Intent intent = new Intent();
							intent.setClass(activity, AddMobileContactsActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						// 其他错误
						Toast.makeText(activity, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception exception) {
				// Also catches malformed JSON and missing keys, not only network problems.
				exception.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
