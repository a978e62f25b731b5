/*
 * Deletes one of the user's dynamics on the server and applies the outcome to
 * PersonalDynamicDetailsActivity. onPreExecute shows a loading dialog, doInBackground sends the
 * six strings through HttpUtil.deleteUserDynamic, and onPostExecute dismisses the dialog and reads
 * the JSON reply. Login states 0, 3 and 4 clear the stored login and return to MainActivity; state
 * 2 first saves the renewed session id. A return_code of 1 broadcasts delete_personal_dynamic with
 * the content id and closes the activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class DeleteDynamicTask3 extends AsyncTask {
	
	private PersonalDynamicDetailsActivity activity = null;
	private LoadingDialog progressDialog = null;
	
	private String contentId = null;
	
	public DeleteDynamicTask3(PersonalDynamicDetailsActivity activity, String contentId) {
		this.activity = activity;
		// The dialog is built in the constructor, so the task has to be created where views can be
		// made, normally the UI thread.
		this.progressDialog = new LoadingDialog(activity);
		// Touches outside the dialog cannot close it, so it stays up until onPostExecute dismisses
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在删除...");
		this.contentId = contentId;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestDelete(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private static String requestDelete(String... param) {
		
		String status = null;
		
		try {
			// Any exception leaves status null, which onPostExecute reports with the
			// connection-failure toast.
			status = HttpUtil.deleteUserDynamic(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		String status = (String) result;
		
		super.onPostExecute(status);
		
		// The dialog is dismissed before any branch, so it closes on success, failure and parse
		// errors alike.
		progressDialog.dismiss();
		
		if (status == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			
			try {
				
				final JSONObject response = new JSONObject(status);
				
				// getString throws JSONException if login_state is missing; that lands in the
				// catch below and shows the generic failure toast.
				if (response.getString("login_state").equals("0") || response.getString("login_state").equals("3") || response.getString("login_state").equals("4")) {
					
					if (response.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (response.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (response.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					
					// The login is cleared before MainActivity starts with CLEAR_TOP, so the next
					// screen sees no saved session; finishing this activity removes it from the
					// back stack too.
					activity.sessionManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
					
				} else if (response.getString("login_state").equals("2")) {
					// Both the stored session and the in-memory userInfo take the new id so later
					// requests use it; this runs before return_code is checked, so it applies even
					// when the delete fails.
					activity.sessionManager.updateSessionId(activity.userInfo.getUserId(), response.getString("session_id"));
					activity.userInfo.setSessionId(response.getString("session_id"));
					if (response.getString("return_code").equals("1")) {
						Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("delete_personal_dynamic");
						intent.putExtra("type", "dynamic");
						intent.putExtra("content_id", contentId);
						// The broadcast carries type dynamic and the content id given to the
						// constructor, not a value read from params.
						activity.sendBroadcast(intent);
						activity.finish();
					} else if (response.getString("return_code").equals("0")) {
						// A return_code of 0 shows the server's own return_msg; any other code
						// gets a fixed retry toast.
						Toast.makeText(activity, response.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Login states other than 0, 2, 3 and 4 skip the session update but treat
					// return_code the same way.
					if (response.getString("return_code").equals("1")) {
						Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("delete_personal_dynamic");
						intent.putExtra("type", "dynamic");
						intent.putExtra("content_id", contentId);
						activity.sendBroadcast(intent);
						activity.finish();
					} else if (response.getString("return_code").equals("0")) {
						Toast.makeText(activity, response.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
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
		// Showing the dialog here puts it on screen before the request starts on the worker
		// thread.
		progressDialog.show();
	}
	
}
