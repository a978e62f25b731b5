/*
 * Deletes one of the user's posts through WelraFenApi while a loading dialog that ignores outside
 * taps is shown, then handles the JSON reply on the UI thread. onPreExecute shows the dialog, and
 * doInBackground sends the request with the session given to the constructor. onPostExecute
 * dismisses the dialog before it checks login_state and then return_code. On success it broadcasts
 * delete_personal_dynamic with the post id and closes the detail activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class DeleteDynamicTask extends AsyncTask {

	private DynamicDetailsActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo user = null;
	private String dynamicId = null;
	
	public DeleteDynamicTask(DynamicDetailsActivity a, SessionInfo user, String dynamicId) {
		this.activity = a;
		// The dialog is built when the task is created. onPreExecute shows it and onPostExecute
		// dismisses it before anything else.
		this.progressDialog = new LoadingDialog(this.activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在删除...");
		this.user = user;
		this.dynamicId = dynamicId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.deleteDynamic(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		String deleteDynamic = (String) result;
		super.onPostExecute(deleteDynamic);
		this.progressDialog.dismiss();
		if (deleteDynamic == null) {
			Toast.makeText(
					this.activity,
					"网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(deleteDynamic);
				// login_state 0, 3 or 4 ends the session: the server's login_msg is shown, saved
				// login data is cleared and the main activity is started. return_code is never
				// read on this path.
				if (jsonObj.getString("login_state").equals("0")
						|| jsonObj.getString("login_state").equals("3")
						|| jsonObj.getString("login_state").equals("4")) {
					Toast.makeText(this.activity, jsonObj.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					this.activity.userSession.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				} else {
					// login_state 2 carries a new session_id. It is saved for the current user id,
					// and userInfo is reloaded from storage before return_code is checked.
					if (jsonObj.getString("login_state").equals("2")) {
						this.activity.userSession.updateSessionId(this.activity.userInfo.getUserId(),
								jsonObj.getString("session_id"));
						// 从配置中重新获取用户信息
						this.activity.userInfo = this.activity.userSession.getLoginAccount();
					}
					// return_code "1" is success and "0" shows the server's return_msg. Any other
					// value shows a generic failure toast.
					if (jsonObj.getString("return_code").equals("1")) {
						Toast.makeText(this.activity, "删除成功", Toast.LENGTH_SHORT).show();
						// 发送通知刷新现有数据
						Intent otherIntent = new Intent();
						otherIntent.setAction("delete_personal_dynamic");
						otherIntent.putExtra("type", "dynamic");
						otherIntent.putExtra("content_id", this.dynamicId);
						this.activity.sendBroadcast(otherIntent);
						// The detail page closes only on success. On every other path it stays
						// open.
						this.activity.finish();
					} else if (jsonObj.getString("return_code").equals("0")) {
						Toast.makeText(this.activity,
								jsonObj.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this.activity, "发送失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// A missing key or an unparsable reply ends here with a network-failure toast.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}
	
	// 删除动态
	private String deleteDynamic(String... params) {
		String ret = null;
		try {
			// Exceptions are logged and yield null, which onPostExecute reports as a connection
			// failure.
			ret = WelraFenApi.del_user_dynamic(this.user, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
