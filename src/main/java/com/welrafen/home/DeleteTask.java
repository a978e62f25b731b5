/*
 * Runs a delete request for the details screen off the UI thread and applies the JSON reply on the
 * UI thread. onPreExecute shows the loading dialog, doInBackground passes the string parameters to
 * HttpUtil.deleteOwnContentComment, and onPostExecute closes the dialog and branches on
 * login_state and then return_code. It reads and writes the accountManager, userInfo, contentId
 * and webView fields of the DemandInfoDetailsActivity it was built with. On success it reloads
 * that activity's webView with the user's current credentials.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class DeleteTask extends AsyncTask {

	/**
	 * Every UI effect and every piece of user state comes from this screen's fields.
	 */
	private DemandInfoDetailsActivity activity =  null; // 主Activity	
	private LoadingDialog progressDialog = null;


	// 构造方法
	public DeleteTask(DemandInfoDetailsActivity a) {
		activity = a;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在删除...");		
	}

	// 请求
	private static String request(String... params) {	
		// Stays null when the call throws, and onPostExecute treats null as a connection failure.
		String response = null;
		try {
			response = HttpUtil.deleteOwnContentComment(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	// ---------------------------------------------------------------------------------------------------
	// AsyncTask
	// ---------------------------------------------------------------------------------------------------	
	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask hands in raw Objects, so they are copied into a String[] for the varargs
		// helper; a non-String argument raises ArrayStoreException here.
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		// Dismissed before any branch, so the dialog closes whatever the outcome.
		progressDialog.dismiss();
		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);	
				// States 0, 3 and 4 drop the stored login, open MainActivity with come_from=Home
				// and FLAG_ACTIVITY_CLEAR_TOP, and finish this screen.
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					activity.accountManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
			    	activity.startActivity(intent);
			    	activity.finish();					
				} else {
					// State 2 carries a new session_id, which is saved to storage and to userInfo
					// before the reload below reads it.
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						String account = activity.userInfo.getAccount();
						String encrypt_pwd = activity.userInfo.getEncryptPwd();
						String session_id = activity.userInfo.getSessionId();
						String android_token = activity.userInfo.getAndroidToken();
						String reuqestText = " content_id=" + activity.contentId + "&account=" + account + "&encrypt_pwd=" + encrypt_pwd + "&app_flag=portal&android_token=" + android_token + "&session_id=" + session_id;
						activity.webView.postUrl("https://www.portal.example/index.php/app/appuser/resource_details_android_v101", reuqestText.getBytes());
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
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
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
