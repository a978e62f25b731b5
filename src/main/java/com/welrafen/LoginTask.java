/*
 * Runs a login request off the UI thread and turns the server's JSON reply into a saved session or
 * an on-screen message. onPreExecute shows a loading dialog, doInBackground posts the credentials
 * through postLogin, and onPostExecute closes the dialog and acts on the reply. On success it
 * stores the account and cached lists through the activity's appPrefs, then opens MainActivity and
 * finishes the login screen.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 登录的任务 包含一个提示框 提示正在登陆...
 */
final class LoginTask extends
		AsyncTask {
	/**
	 * Context for dialogs, toasts, preferences and navigation; set once in the constructor.
	 */
	LoginActivity activity = null;
	/** 提示框 */
	private LoadingDialog progressDialog = null;
	/** 安卓手机的TOKEN */
	private String androidToken = "";

	/**
	 * 构造方法
	 * @param loginActivity LoginActivity
	 * @param androidToken 安卓TOKEN
	 */
	public LoginTask(LoginActivity loginActivity, String androidToken) {
		super();
		activity = loginActivity;
		progressDialog = new LoadingDialog(activity);

		// Touching outside the dialog does not close it, so it stays up until onPostExecute
		// dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在登录...");

		// Kept only to be stored in the session record after a successful login.
		this.androidToken = androidToken;
	}

	/**
	 * 提交登录请求并返回服务器的应答
	 * @param strings java.lang.String[]
	 * @return 字符串 
	 */
	private static String postLogin(String... strings) {
		// Stays null unless a 200 response is read, so null stands for every failure, thrown
		// exceptions included.
		String result = null;

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://www.app-service.example/index.php/app/fhappuser2_1/login");

			// Post
			// 传递登录参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Expects at least five strings in this order: region code, mobile, password, token,
			// app flag; fewer throw inside the try and give null.
			nvps.add(new BasicNameValuePair("region_code", strings[0]));
			nvps.add(new BasicNameValuePair("mobile", strings[1]));
			nvps.add(new BasicNameValuePair("password", strings[2]));
			nvps.add(new BasicNameValuePair("android_token", strings[3]));
			nvps.add(new BasicNameValuePair("app_flag", strings[4]));

			// Parameters are sent as a UTF-8 URL-encoded form body.
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

			HttpResponse httpresponse = httpclient.execute(httppost);

			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpresponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/*
	 * 后台执行登录请求
	 */
	@Override
	protected final Object doInBackground(Object... o) {
		// The parameter array must really be a String[] for this cast to succeed.
		return postLogin((String[]) o);
	}

	@Override
	protected final void onPostExecute(Object o) {
		String result = (String) o;
		super.onPostExecute(result);
		// Dismissed first so every outcome below shows its message without the loading dialog.
		progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// The value of return_code selects the branch: "1" logs in, "0" shows the server's
				// message, and any other value shows a generic failure alert.
				if (json.getString("return_code").equals("1")) {
					Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT)
							.show();

					JSONObject returnData = new JSONObject(
							json.getString("return_data"));

					JSONObject baseInfo = new JSONObject(
							returnData.getString("base_info"));

					com.welrafen.model.SessionInfo user = new com.welrafen.model.SessionInfo();
					user.setUserId(baseInfo.getString("id"));
					user.setSessionId(baseInfo.getString("region_code"));
					user.setToken(baseInfo.getString("mobile"));
					user.setDeviceId(baseInfo.getString("password"));
					user.setClientVersion(json.getString("session_id"));

					user.setAppKey(this.androidToken);
					user.setTimestamp("welrafen");

					// The account and all cached lists are written before MainActivity starts, so
					// they are ready when it loads.
					activity.appPrefs.saveLoginAccount(user);

					// 缓存用户信息
					activity.appPrefs.saveUserInfoJson(returnData.getString("base_info"));
					// 缓存用户当前所对应的 职业列表 数据
                    activity.appPrefs.saveOccupationList(
                            returnData.getString("base_info"),
                            returnData.getString("occup_list"));

                    // 缓存我的群组 数据
                    activity.appPrefs.saveGroupsJson(
                            returnData.getString("base_info"),
                            returnData.getString("group_list"));

                    // 缓存最后访问的群组名和群组ID
                    activity.appPrefs.saveGroupSwitch(
                            returnData.getString("base_info"),
                            returnData.getString("index_last_group"));

					Intent intent = new Intent();
					intent.putExtra("come_from", "Login");
					intent.setClass(activity, MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP together with finish() below keeps this login screen
					// from staying behind MainActivity.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);

					activity.finish();
				} else if (json.getString("return_code").equals("0")) {
					// Without return_data the server's return_msg is shown in a simple alert.
					if (!json.has("return_data")) {
						new AlertDialog.Builder(activity)
								.setTitle("提示")
								.setMessage(json.getString("return_msg"))
								.setPositiveButton("确定", null).show();
					} else {
						JSONObject jo = new JSONObject(
								json.getString("return_data"));
						// Only the goto_setpassword action shows a dialog; any other alert_action
						// shows nothing.
						if (jo.getString("alert_action").equals(
								"goto_setpassword")) {
							new AlertDialog.Builder(activity)
									.setTitle("提示")
									.setMessage(json.getString("return_msg"))
									.setPositiveButton("设置密码",
											new SetPasswordClickListener(this))
									.setNegativeButton("取消", null).show();
						}
					}
				} else {
					new AlertDialog.Builder(activity).setTitle("提示")
							.setMessage("登录失败，请稍后重试！")
							.setPositiveButton("确定", null).show();
				}
			} catch (Exception e) {
				// A reply that is not valid JSON, or lacks a required key, ends here with a toast.
				e.printStackTrace();

				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible for
		// the whole request.
		progressDialog.show();
	}
}
