/*
 * Saves an edited in-school time range to the server and mirrors it in the local database. The
 * constructor builds a loading dialog that outside touches cannot cancel; onPreExecute shows it
 * and onPostExecute dismisses it first. doInBackground forwards the execute arguments to the API.
 * timeStart and timeEnd are used only for the local update after success. The response is handled
 * by login_state and then return_code, and the activity finishes only on success.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * This class is used to edit inschool time.
 * 
 */
final class SaveInschoolTimeTask extends AsyncTask<String, Void, String> {
	private EditInschoolTimeActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo loginInfo = null;
	private String timeStart = null;
	private String timeEnd = null;

	public SaveInschoolTimeTask(EditInschoolTimeActivity activity,
			SessionInfo loginInfo, String timeStart, String timeEnd) {
		super();
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在保存...");
		this.loginInfo = loginInfo;
		this.timeStart = timeStart;
		this.timeEnd = timeEnd;
	}

	/**
	 * Exceptions become a null result, which is reported as a connection failure.
	 */
	private String requestSave(final String... params) {
		String result = null;
		try {
			result = WelraFenApi.edit_user_login_info_inschooltime(loginInfo,
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(final String... params) {
		return requestSave(params);
	}

	@Override
	protected final void onPostExecute(final String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject o = new JSONObject(result);
				// States 0, 3 and 4 clear the stored login user and send the app back to its main
				// screen.
				if (o.getString("login_state").equals("0")
						|| o.getString("login_state").equals("3")
						|| o.getString("login_state").equals("4")) {
					Toast.makeText(activity, o.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.database.clearLoginUser();
					ImageUtils.startMainActivity(activity);
				} else {
					// State 2 delivers a new session_id. It is saved before the return code is
					// read, so the reloaded user supplies the id for the update below.
					if (o.getString("login_state").equals("2")) {
						activity.database.updateSessionId(
								activity.user.getUserId(),
								o.getString("session_id"));
						activity.user = activity.database.getLoginUser();
					}
					if (o.getString("return_code").equals("1")) {
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT)
								.show();
						// The local copy uses the constructor's values, not the params sent to the
						// server, so callers must pass the same range in both places.
						activity.database.updateInschoolTime(
								activity.user.getUserId(), timeStart, timeEnd);
						activity.finish();
					} else if (o.getString("return_code").equals("0")) {
						// Code 0 shows the server's message in a dialog and leaves the activity
						// open for another attempt.
						new AlertDialog.Builder(activity)
								.setTitle("提示")
								.setMessage(o.getString("return_msg"))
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
		progressDialog.show();
	}
}
