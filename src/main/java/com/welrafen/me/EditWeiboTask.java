/*
 * Saves a changed Weibo account to the server on a background thread while a loading dialog that
 * ignores outside taps is shown, and interprets the JSON reply on the UI thread. The reply can
 * force a logout, refresh the session id, show a server message or confirm the save. On
 * confirmation the account is written locally under the current user id and the screen closes.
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

final class EditWeiboTask extends AsyncTask {

	private EditWeiboActivity activity;
	private LoadingDialog loadingDialog = null;
	private SessionInfo userSession = null;
	/**
	 * This account is not sent from here, because the request uses the execute arguments. It is
	 * stored locally only once the server confirms the save.
	 */
	private String weiboAccount = null;
	
	public EditWeiboTask(EditWeiboActivity activity, SessionInfo userSession, String weiboAccount) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在保存...");
		
		this.userSession = userSession;
		this.weiboAccount = weiboAccount;
	}

	private String requestUpdate(String... params) {
		String responseStr = null;
		try {
			responseStr = WelraFenApi.edit_user_login_info_weibo(userSession, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are caught and printed, and the null result is then reported as a connection
		// failure.
		return responseStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Works only when execute receives a String array, not a general Object array.
		return requestUpdate((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String jsonStr = (String)result;
		super.onPostExecute(jsonStr);
		loadingDialog.dismiss();
		if (jsonStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// Any of login states 0, 3 and 4 logs the user out: the server message is shown,
				// stored logins are cleared and the app returns to the main activity.
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.dataHelper.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				}else {
					if (jsonObject.getString("login_state").equals("2")) {
						// A new session id in state 2 is stored first, and then userInfo is
						// reloaded so getUserId below reads the stored account.
						activity.dataHelper.updateSessionToken(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo = activity.dataHelper.getLoginAccount();
					}
					if (jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						// The local record takes the user id first and then the account.
						activity.dataHelper.updateSinaWeibo(new String[]{activity.userInfo.getUserId(), weiboAccount});
						activity.finish();
					}else if (jsonObject.getString("return_code").equals("0")) {
						new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage(jsonObject.getString("return_msg"))
							.setPositiveButton("确定", null)
							.show();
					}else {
						new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage("保存失败，请稍后重试！")
							.setPositiveButton("确定", null)
							.show();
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
		loadingDialog.show();
	}
}
