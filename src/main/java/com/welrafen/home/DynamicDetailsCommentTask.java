/*
 * Posts a new comment off the main thread and applies the server's JSON answer to the
 * dynamic-details screen. onPreExecute shows the loading dialog, and doInBackground passes the
 * String arguments to HttpUtil.replyUserComments. onPostExecute closes the dialog, then does one
 * of three things. It sends the user back to MainActivity when the login is lost, or stores a
 * renewed session id and carries on. On success it resets the comment box and reposts the details
 * page into the activity's WebView.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class DynamicDetailsCommentTask extends AsyncTask {

	private PersonalDynamicDetailsActivity activity = null;
	private LoadingDialog dialog = null;
	/**
	 * Checked only after a successful send, to decide whether the comment input is reset.
	 */
	private UserSession sessionGate = null;
	
	public DynamicDetailsCommentTask(PersonalDynamicDetailsActivity activity, UserSession session) {
		super();
		this.activity = activity;
		this.dialog = new LoadingDialog(activity);
		// Touching outside does not close the dialog, so it stays up until onPostExecute dismisses
		// it.
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setMessage("正在发送...");
		this.sessionGate = session;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Every argument must be a String, or copyOf into a String[] throws ArrayStoreException.
		// That throw happens before doTask, outside its catch.
		return this.doTask(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		// The dialog is dismissed before any branch, so it closes on every outcome, including the
		// failure toasts.
		dialog.dismiss();
		
		// Null means doTask caught an exception, not that the server sent an empty body.
		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else {
			try {
				JSONObject json = new JSONObject(response);
				
				// States 0, 3 and 4 each end the session: a matching toast, cleared login data,
				// then a jump to MainActivity and finishing this screen.
				if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") ||
					json.getString("login_state").equals("4")) {
					
					if (json.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (json.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (json.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
			
					activity.sessionManager.clearLoginInfo();
					
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// CLEAR_TOP closes any activities above an existing MainActivity in the task,
					// so back does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					
					activity.finish();
				}
				else {
					// State 2 carries a new session_id. It is saved to the session manager and to
					// userInfo before the reload below reads getSessionId().
					if (json.getString("login_state").equals("2")) {
						activity.sessionManager.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
						activity.userInfo.setSessionId(json.getString("session_id"));
					}
					
					// Code 1 is success, and 0 shows the server's return_msg. Any other value,
					// such as 2, gets the generic failure toast.
					if (json.getString("return_code").equals("1")) {
						// 刷新页面信息
						if (sessionGate.isLoggedIn()) {
							activity.commentEdit.setHint(activity.getResources().getString(R.string.dynamic_enter_comment));
							activity.commentEdit.setText("");
							// Hint, text and commentMode are reset only when sessionGate reports a
							// login; otherwise the input keeps its text.
							activity.commentMode = "comment";
						}
						String account = activity.userInfo.getAccount();
						String encrypt_pwd = activity.userInfo.getEncryptPwd();
						String session_id = activity.userInfo.getSessionId();
						String android_token = activity.userInfo.getAndroidToken();
						// Values are concatenated without URL encoding, so they go into the form
						// body exactly as userInfo holds them.
						String postArg = " content_id=" + activity.contentId +
										 "&account=" + account + "&encrypt_pwd=" + encrypt_pwd + "&app_flag=welrafen" +
										 "&android_token=" + android_token + "&session_id=" + session_id;
						// Re-requests the details page with the current session so the WebView
						// shows the updated comments.
						activity.webView.postUrl("https://www.service-host.example/index.php/app/fhappuser/dynamic_details_android_v101", postArg.getBytes());
					}
					else if (json.getString("return_code").equals("0")) {
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	
	private String doTask(String... params) {
		String result = null;
		try {
			// Any exception leaves result null, which onPostExecute reports as a network failure.
			result = HttpUtil.replyUserComments(params);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
}
