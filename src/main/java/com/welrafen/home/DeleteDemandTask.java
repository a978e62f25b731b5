/*
 * Deletes a demand on the server off the UI thread and reports back on the details activity.
 * onPreExecute shows a loading dialog that touches outside do not cancel. doInBackground passes
 * the caller's six strings to HttpUtil.deleteUserResource and turns any exception into a null
 * result. onPostExecute dismisses the dialog and parses the JSON reply: a login_state of 0, 3 or 4
 * clears the stored login and returns to MainActivity, and 2 stores the new session id. A
 * return_code of 1 broadcasts delete_demand_info with the content id and closes the screen.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class DeleteDemandTask extends AsyncTask<String, Void, String> {

	public DeleteDemandTask(DemandInfoDetailsActivity activity, String contentId) {
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在删除...");
		this.contentId = contentId;
	}

	private DemandInfoDetailsActivity activity;

	private LoadingDialog progressDialog = null;
	
	/**
	 * Carried as the content_id extra of the delete_demand_info broadcast after a successful
	 * delete.
	 */
	private String contentId = null;

	private static String requestDelete(String... params) {
		String result = null;
		try {
			result = HttpUtil.deleteUserResource(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... params) {
		return requestDelete(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// Null means the request threw or returned nothing, and it is reported as a connection
		// failure.
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					activity.accountManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// On login_state 2 the reply's session_id replaces the stored one in both the
					// account manager and userInfo, so later tasks built from userInfo send the
					// new value.
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(
								activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setAction("delete_demand_info");
						intent.putExtra("content_id", contentId);
						activity.sendBroadcast(intent);
						activity.finish();
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity,
								jsonObject.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "发送失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs on the UI thread before doInBackground starts, and onPostExecute dismisses the dialog
	 * on every path.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
