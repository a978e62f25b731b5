/*
 * Saves a user's occupation details to the server on a background thread behind a non-cancelable
 * loading dialog, then reads the JSON reply on the UI thread. The reply can log the user out,
 * replace the session token or report the save result. On success the same details go into the
 * local user store, the result is set to OK and the activity finishes.
 */
package com.welrafen.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class EditOccupationInfoTask extends AsyncTask {

	private EditOccupationInfoActivity activity;
	private LoadingDialog loadingDialog = null;
	private SessionInfo userSession = null;
	
	private String career = null;
	private String companyName = null;
	private String jobTitle = null;
	private String workStart = null;
	private String workEnd = null;
	private String workCity = null;
	/**
	 * These fields are not sent, because the request takes the execute arguments. They only update
	 * the local store after a successful save.
	 */
	private String workRemark = null;
	
	public EditOccupationInfoTask(EditOccupationInfoActivity activity,
			SessionInfo userSession,
			String career,
			String companyName,
			String jobTitle,
			String workStart,
			String workEnd,
			String workCity,
			String workRemark) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在保存...");
		
		this.userSession = userSession;
		this.career = career;
		this.companyName = companyName;
		this.jobTitle = jobTitle;
		this.workStart = workStart;
		this.workEnd = workEnd;
		this.workCity = workCity;
		this.workRemark = workRemark;
	}

	private String requestUpdate(String... params) {
		String responseStr = null;
		try {
			responseStr = WelraFenApi.edit_user_login_occup_info(userSession, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any thrown exception leaves null here, which onPostExecute reports as a network
		// connection failure.
		return responseStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast succeeds only when execute is given an actual String array.
		return requestUpdate((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String jsonStr = (String)result;
		super.onPostExecute(jsonStr);
		// The dialog is dismissed first so it closes on every outcome, including a parse failure.
		loadingDialog.dismiss();
		if (jsonStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// Login states 0, 3 and 4 end the session: the server's login_msg is shown, stored
				// login users are cleared and the main activity is started.
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.dataHelper.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				}else {
					if (jsonObject.getString("login_state").equals("2")) {
						// State 2 carries a new session id, and the account is reloaded so the
						// user id read below comes from the updated record.
						activity.dataHelper.updateSessionToken(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo = activity.dataHelper.getLoginAccount();
					}
					if (jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						new com.welrafen.data.LocalUserStore(activity).updateOccupation(activity.userInfo.getUserId(), career, companyName, jobTitle, workStart, workEnd, workCity, workRemark);
						// Setting RESULT_OK before finish lets the calling activity see that the
						// save succeeded.
						activity.setResult(Activity.RESULT_OK);
						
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
				// A missing key or malformed JSON ends up here, because getString throws
				// JSONException when a key is absent.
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
