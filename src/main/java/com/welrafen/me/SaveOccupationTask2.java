/*
 * Posts a user's occupation details to the server on a background thread, then handles the JSON
 * reply on the UI thread. onPreExecute shows a loading dialog that outside touches don't close.
 * doInBackground sends eleven string arguments as a UTF-8 form. onPostExecute dismisses the dialog
 * and branches first on login_state, then on return_code. Along the way the task reads and updates
 * the calling activity's session and credentials, and may finish the activity or return to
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class SaveOccupationTask2 extends AsyncTask {

	private AddOccupationInfoActivity activity = null;

	private LoadingDialog progressDialog = null;

	public SaveOccupationTask2(AddOccupationInfoActivity callingActivity) {
		activity = callingActivity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在保存...");
	}

	/**
	 * 保存工作信息
	 */
	private static String saveOccupationInfo(String... args) {
		// Returns the response body only for HTTP 200; another status gives null, and any
		// exception is printed and also gives null, which onPostExecute reports as a network
		// failure.
		try {
			String result = null;
			// 建立HttpPost对象
			HttpPost httpRequest = new HttpPost(
					"https://www.service.example/index.php/app/fhappuser1_5/create_user_login_occup_info");
			// Argument order is fixed: indexes 0-4 are account, encrypted password, session id,
			// device token and app flag, and 5-10 are the occupation fields; fewer than eleven
			// arguments throws inside the try and returns null.
			List params = new ArrayList();
			params.add(new BasicNameValuePair("account", args[0]));
			params.add(new BasicNameValuePair("encrypt_pwd", args[1]));
			params.add(new BasicNameValuePair("session_id", args[2]));
			params.add(new BasicNameValuePair("android_token", args[3]));
			params.add(new BasicNameValuePair("app_flag", args[4]));
			// 职业信息
			params.add(new BasicNameValuePair("occup_company", args[5]));
			params.add(new BasicNameValuePair("occup_position", args[6]));
			params.add(new BasicNameValuePair("occup_industry", args[7]));
			params.add(new BasicNameValuePair("occup_pservice", args[8]));
			params.add(new BasicNameValuePair("occup_workstart", args[9]));
			params.add(new BasicNameValuePair("occup_workend", args[10]));

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 取得HttpResponse
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			// 判断是否请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取终端返回的字符串
				result = EntityUtils.toString(httpResponse.getEntity());
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast succeeds only when execute receives an actual String[]; an Object[] holding
		// strings would throw ClassCastException.
		return saveOccupationInfo((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String res = (String) result;
		super.onPostExecute(res);
		// Dismissed before any branch so the dialog closes on every outcome, including the early
		// return.
		progressDialog.dismiss();
		if (res == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject obj = new JSONObject(res);
			// Login states 0, 3 and 4 mean the login is no longer valid; any other value is
			// treated as logged in.
			if (!obj.getString("login_state").equals("0")
					&& !obj.getString("login_state").equals("3")
					&& !obj.getString("login_state").equals("4")) {
				// State 2 still proceeds but carries a new session id, saved to both the session
				// store and credentials before the result is handled.
				if (obj.getString("login_state").equals("2")) {
					// 服务器返回新的session_id，重新保存
					activity.session.updateSessionId(activity.credentials.getUserId(),
							obj.getString("session_id"));
					activity.credentials
							.setSessionId(obj.getString("session_id"));
				}

				if (obj.getString("return_code").equals("1")) {
					Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT)
							.show();
					// return_data is itself a JSON string, so it is parsed a second time to reach
					// occup_info.
					JSONObject data = new JSONObject(obj.getString("return_data"));
					activity.session.addOccupation(activity.credentials.getUserId(),
							data.getString("occup_info"));
					activity.finish();
				} else if (obj.getString("return_code").equals("0")) {
					// Code 0 shows the server's own return_msg; any other code shows a generic
					// retry message.
					new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage(obj.getString("return_msg"))
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage("保存失败，请稍后重试！")
							.setPositiveButton("确定", null).show();
				}
			} else {
				if (obj.getString("login_state").equals("0")) {
					Toast.makeText(activity, "未登录或登录超时，请重新登录",
							Toast.LENGTH_SHORT).show();
				} else if (obj.getString("login_state").equals("3")) {
					Toast.makeText(activity, "密码已修改，请重新登录",
							Toast.LENGTH_SHORT).show();
				} else if (obj.getString("login_state").equals("4")) {
					Toast.makeText(activity, "已在其他设备登录，请重新登录",
							Toast.LENGTH_SHORT).show();
				}
				// Each invalid-login state clears stored login data and goes back to MainActivity
				// with CLEAR_TOP, dropping activities above it.
				activity.session.clearLoginInfo();
				Intent intent = new Intent();
				intent.putExtra("come_from", "Home");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}

		} catch (Exception e) {
			// Catches JSON errors such as a missing key or a non-JSON body and shows a generic
			// failure toast.
			e.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
