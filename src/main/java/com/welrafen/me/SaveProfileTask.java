/*
 * Posts a user's field-visibility settings to the server on a background thread and handles the
 * server's reply on the UI thread. The constructor builds a loading dialog and keeps ten
 * visibility values. onPreExecute shows the dialog, doInBackground passes the execute arguments to
 * postUserInfo, and onPostExecute dismisses the dialog and reads the JSON reply. The posted values
 * come from the execute arguments, while the constructor's values are only written to the local
 * session store after the server reports success. A rejected login sends the user back to
 * MainActivity.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class SaveProfileTask extends AsyncTask {
	private BusinessCardViewPermissionActivity activity = null;
	private LoadingDialog dialog = null;

	/**
	 * These ten values are not sent to the server; onPostExecute uses them only to update local
	 * storage after a successful save.
	 */
	private String mobileVisible = null;
	private String emailVisible = null;
	private String weixinVisible = null;
	private String weiboVisible = null;
	private String occupVisible = null;
	private String eduVisible = null;
	private String groupVisible = null;
	private String activityVisible = null;
	private String sourceVisible = null;
	private String dynamicVisible = null;

	public SaveProfileTask(BusinessCardViewPermissionActivity activity,
			String mobileVisible, String emailVisible, String weixinVisible,
			String weiboVisible, String occupVisible, String eduVisible,
			String groupVisible, String activityVisible, String sourceVisible,
			String dynamicVisible) {
		this.activity = activity;
		// The dialog is built here so onPreExecute can show it and onPostExecute can dismiss it;
		// touching outside it does not close it.
		this.dialog = new LoadingDialog(activity);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setLoadingText("正在保存...");

		this.mobileVisible = mobileVisible;
		this.emailVisible = emailVisible;
		this.weixinVisible = weixinVisible;
		this.weiboVisible = weiboVisible;
		this.occupVisible = occupVisible;
		this.eduVisible = eduVisible;
		this.groupVisible = groupVisible;
		this.activityVisible = activityVisible;
		this.sourceVisible = sourceVisible;
		this.dynamicVisible = dynamicVisible;
	}

	@SuppressWarnings("unchecked")
	private static String postUserInfo(String... params) {
		String jsonString = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(
					"https://www.service.example/index.php/app/fhappuser1_5/edit_user_login_info");
			List parameters = new ArrayList();
			parameters.add(new BasicNameValuePair("account", params[0]));
			parameters.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			parameters.add(new BasicNameValuePair("session_id", params[2]));
			parameters.add(new BasicNameValuePair("android_token", params[3]));
			parameters.add(new BasicNameValuePair("app_flag", params[4]));

			parameters.add(new BasicNameValuePair("mobile_visible", params[5]));
			parameters.add(new BasicNameValuePair("contact_email_visible",
					params[6]));
			parameters.add(new BasicNameValuePair("contact_weixin_visible",
					params[7]));
			parameters.add(new BasicNameValuePair("contact_sinaweibo_visible",
					params[8]));
			parameters.add(new BasicNameValuePair("occup_visible", params[9]));
			parameters.add(new BasicNameValuePair("edu_visible", params[10]));
			parameters.add(new BasicNameValuePair("group_visible", params[11]));
			parameters.add(new BasicNameValuePair("activity_visible",
					params[12]));
			parameters.add(new BasicNameValuePair("source_visible", params[13]));
			parameters.add(new BasicNameValuePair("dynamic_visible",
					params[14]));

			// The form is encoded as UTF-8 so non-ASCII values are sent intact.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters,
					"UTF-8");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				jsonString = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	@Override
	protected final Object doInBackground(Object[] p) {
		// Runs off the UI thread, and the execute arguments must arrive as a String array for this
		// cast.
		return postUserInfo((String[]) p);
	}

	@Override
	final protected void onPostExecute(Object result) {
		String s = (String) result;
		super.onPostExecute(s);
		// The dialog is dismissed before any branch, so it also closes on failure.
		dialog.dismiss();

		// A null result means a non-200 status or an exception in postUserInfo, and both are
		// reported as a network failure.
		if (s == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject json = new JSONObject(s);
				// If a key is missing, getString throws and control falls to the catch below,
				// which shows a generic failure toast.
				if (json.getString("login_state").equals("0")
						|| json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) {
					// 0为未登录或登录超时，3为密码已修改，4为已在其他设备登录
					if (json.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					// Clears the stored login, then starts MainActivity with CLEAR_TOP so
					// activities above it are removed, and finishes this screen.
					activity.sessionManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a new session id, which is saved in the session store and on
					// the account before return_code is checked. It is therefore kept even when
					// the save itself fails.
					if (json.getString("login_state").equals("2")) {
						// 保存服务器返回的新session_id
						activity.sessionManager.updateSessionId(activity.userAccount.getUserId(),
								json.getString("session_id"));
						activity.userAccount.setSessionId(json
								.getString("session_id"));

					}
					// Return code 1 means saved: the constructor's visibility values are written
					// locally and the screen closes. Code 0 shows the server's return_msg, and any
					// other code shows a generic retry message.
					if (json.getString("return_code").equals("1")) {
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT)
								.show();
						activity.sessionManager.updateUserVisibility(
								activity.userAccount.getUserId(), mobileVisible,
								emailVisible, weixinVisible, weiboVisible,
								occupVisible, eduVisible, groupVisible,
								activityVisible, sourceVisible, dynamicVisible);
						activity.finish();
					} else if (json.getString("return_code").equals("0")) {
						new AlertDialog.Builder(activity)
								.setTitle("提示")
								.setMessage(json.getString("return_msg"))
								.setPositiveButton("确定", null).show();
					} else {
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage("保存失败，请稍后重试！")
								.setPositiveButton("确定", null).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown on the UI thread before the background request starts.
		dialog.show();
	}

}
