package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * Last step of password recovery: sets the new password. The reply signs the user in as login
 * does; the session is stored the same way and MainActivity opens with "FindPasswordStep03".
 */
final class FindPasswordResetTask extends AsyncTask<String, Void, String> {

	private LoadingDialog loadingDialog = null;
	private FindPasswordStep03Activity activity;
	private String androidToken = "";

	public FindPasswordResetTask(FindPasswordStep03Activity activity, String androidToken) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在提交...");
		this.androidToken = androidToken;
	}

	/**
	 * params: mobile, code, password, android_token, app_flag. Recovery asks for no region code,
	 * so it goes empty.
	 */
	private static String reset(String... params) {
		String responseString = null;
		try {
			responseString = WelraFenApi.findpwd_step_three("", params[0], params[1], params[2], params[3], params[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected final String doInBackground(String... params) {
		return reset(params);
	}

	@Override
	protected final void onPostExecute(String response) {
		super.onPostExecute(response);
		loadingDialog.dismiss();
		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject json = new JSONObject(response);
				if (json.getString("return_code").equals("1")) {
					JSONObject data = new JSONObject(json.getString("return_data"));
					JSONObject baseInfo = new JSONObject(data.getString("base_info"));
					SessionInfo user = new SessionInfo();
					user.setUserId(baseInfo.getString("id"));
					user.setSessionId(baseInfo.getString("region_code"));
					user.setToken(baseInfo.getString("mobile"));
					user.setDeviceId(baseInfo.getString("password"));
					user.setClientVersion(json.getString("session_id"));
					user.setAppKey(androidToken);
					user.setTimestamp("welrafen");
					activity.requestHelper.saveLoginAccount(user);
					activity.requestHelper.saveUserInfoJson(data.getString("base_info"));
					activity.requestHelper.saveOccupationList(data.getString("base_info"), data.getString("occup_list"));
					activity.requestHelper.saveGroupsJson(data.getString("base_info"), data.getString("group_list"));
					activity.requestHelper.saveGroupSwitch(data.getString("base_info"), data.getString("index_last_group"));

					Intent intent = new Intent();
					intent.putExtra("come_from", "FindPasswordStep03");
					intent.setClass(activity, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				} else if (json.getString("return_code").equals("0")) {
					new AlertDialog.Builder(activity).setTitle("提示").setMessage(json.getString("return_msg")).setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(activity).setTitle("提示").setMessage("提交失败， 请稍后重试！").setPositiveButton("确定", null).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
