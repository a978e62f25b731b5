/*
 * Posts the user's personal info through ApiClient.editUserLoginInfo off the UI thread and checks
 * the reply on it, without a loading dialog. The reply goes through the same login_state and
 * return_code branching as the other submit tasks here. Authentication failures clear cached
 * logins and open the main activity, and a refreshed session id is stored. Server or parse errors
 * show a toast.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交个人信息
 *
 */
final class UserInfoSubmitTask extends AsyncTask {

	private MeetDaKaStep01UserInfoActivity activity = null;
	private Context context = null;
	private SessionInfo request = null;

	public UserInfoSubmitTask (MeetDaKaStep01UserInfoActivity activity, Context context, SessionInfo request) {
		super();
		this.activity = activity;
		this.context = context;
		this.request = request;
	}

	@Override
	protected final Object doInBackground (Object... params) {

		// Each execute() argument must be a String; otherwise Arrays.copyOf throws
		// ArrayStoreException.
		String json = submitUserInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
		return json;
	}

	@Override
	protected final void onPostExecute (Object result) {
		super.onPostExecute(result);

		// 取得响应数据
		String json = (String) result;
		// Null means submitUserInfo caught an exception during the request.
		if (json == null) {
			// 提交失败
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}

		try {

			JSONObject object = new JSONObject(json);
			// States 0, 3 and 4 count as authentication failure and end the session locally.
			if (object.getString("login_state").equals("0") || object.getString("login_state").equals("3") || object.getString("login_state").equals("4")) {

				// 身份验证失败
				Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				activity.dataHelper.clearLoginUsers();
				ImageUtils.startMainActivity((Activity) context);
				return;

			} else if (object.getString("login_state").equals("1") || object.getString("login_state").equals("2")) {

				// 身份验证成功
				if (object.getString("login_state").equals("2")) {
					// State 2 returns a new session id; it is stored and currentUser is reloaded
					// before return_code is read.
					activity.dataHelper.updateSessionId(activity.currentUser.getUserId(), object.getString("session_id"));
					activity.currentUser = activity.dataHelper.getLoginAccount();
				}

				if (object.getString("return_code").equals("1")) {

					// 修改成功

				} else if (object.getString("return_code").equals("0")) {

					// 提交失败
					Toast.makeText(context, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
					// return_code 0 carries the server's own reason, shown as a toast.
					return;

				} else {

					// 提交失败
					Toast.makeText(context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}

			} else {

				// 访问失败
				Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		// Unlike the other tasks here, nothing is shown while the request runs.
		super.onPreExecute();
	}

	/**
	 * 提交个人信息
	 * 
	 * @param params
	 * @return
	 */
	private String submitUserInfo(String... params) {
		String result = null;
		try {
			// Exceptions are swallowed and leave result null for onPostExecute to report.
			result = ApiClient.editUserLoginInfo(request, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
