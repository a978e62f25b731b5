/*
 * Logs the current session out in the background and applies the server's answer on the UI thread.
 * onPreExecute shows a loading dialog, doInBackground calls WelraFenApi.user_logout with the
 * session given to the constructor, and onPostExecute dismisses the dialog and parses the JSON
 * reply. An expired login clears the stored users and returns to the main screen. A changed
 * session is saved before return_code is checked.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class LogoutTask extends AsyncTask {

	private SettingActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo session = null;

	public LogoutTask(SettingActivity activity, SessionInfo session) {
		this.activity = activity;

		this.progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在退出登录...");

		this.session = session;
	}

	/**
	 * Any exception from the API call is printed and turned into a null result, which
	 * onPostExecute treats as a connection failure.
	 */
	private String requestLogout(String... params) {

		String result = null;

		try {
			result = WelraFenApi.user_logout(this.session);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestLogout((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String resultString = (String) result;
		super.onPostExecute(resultString);

		// 取消进度框
		this.progressDialog.dismiss();

		// 网络连接失败
		if (resultString == null) {
			// No message is shown for a null result, and the user stays on the settings screen.
			return;
		}

		try {
			// A login_state of 0, 3 or 4 ends handling here, so return_code is never read for an
			// expired login.
			JSONObject resultJson = new JSONObject(resultString);

			// 用户未登录或登录过期
			if (resultJson.getString("login_state").equals("0")
					|| resultJson.getString("login_state").equals("3")
					|| resultJson.getString("login_state").equals("4")) {
				this.activity.database.clearLoginUsers();
				ImageUtils.startMainActivity(this.activity);
				return;
			}

			// 用户登录成功，但session发生了变化
			if (resultJson.getString("login_state").equals("2")) {
				// State 2 stores the new session id and reloads currentUser, then falls through to
				// the return_code check.
				this.activity.database
						.updateSessionToken(this.activity.currentUser.getUserId(),
								resultJson.getString("session_id"));
				this.activity.currentUser = this.activity.database
						.getLoginAccount();
			}

			if (resultJson.getString("return_code").equals("1")) {
				// 退出成功
				this.activity.database.clearLoginUsers();

				// After clearing the stored users, MainActivity is started with CLEAR_TOP and
				// "come_from" set to "Home", and this settings screen is finished.
				Intent intent = new Intent();
				intent.putExtra("come_from", "Home");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this.activity, MainActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
			}

			// 退出失败
			else if (resultJson.getString("return_code").equals("0")) {
				Toast.makeText(this.activity, resultJson.getString("return_msg"),
						Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this.activity, "退出失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// A missing key or a malformed reply throws from getString or the JSONObject
			// constructor and ends here without a message.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// 显示进度框
		progressDialog.show();
	}

}
