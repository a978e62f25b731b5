/*
 * Posts a reply in the background behind a loading dialog, then handles the JSON answer on the
 * main thread. If the login is gone, it clears the stored login, brings MainActivity back over the
 * stack and closes the details screen. Otherwise it saves any renewed session id. On success it
 * also resets the comment box and reloads the supply page in the activity's WebView with the
 * current credentials.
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

/**
 * Sends a reply to a comment on a supply page (user_reply_comments), then reloads the page.
 *
 */
final class SupplyReplyTask extends AsyncTask {

	private LoadingDialog progressDialog = null;
	private SupplyInfoDetailsActivity activity;
	/**
	 * Only its isLoggedIn() is read. After a successful send, that value decides whether the
	 * comment box is reset to the comment hint and emptied.
	 */
	private UserSession reply = null;
	
	public SupplyReplyTask(SupplyInfoDetailsActivity activity, UserSession reply) {
		super();
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在发送...");
		this.reply = reply;
	}

	/**
	 * 发送评论或回复
	 * 
	 * @param params 请求参数
	 * 
	 */
	private static String requestSendReply(String... params) {
		String result = null;
		try {
			// Any exception from the request is swallowed and becomes null, which onPostExecute
			// shows as a connection failure.
			result = HttpUtil.replyUserComments(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// AsyncTask hands the arguments over as Object[]. Copying them into a String[] gives the
		// request the type it takes, so each argument has to be a String.
		return requestSendReply(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		progressDialog.dismiss();
		if(result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				// States 0, 3 and 4 mean the login is gone. CLEAR_TOP brings MainActivity back
				// with come_from "Home", the details screen finishes, and return_code is not read.
				if(jsonObject.getString("login_state").equals("0")||jsonObject.getString("login_state").equals("3")||jsonObject.getString("login_state").equals("4")){
					activity.accountManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else {
					// The new session id is stored in userInfo here, before the reload below reads
					// it back. That order makes the page request carry the renewed id.
					if(jsonObject.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if(jsonObject.getString("return_code").equals("1")) {
						//重置输入框
						if(reply.isLoggedIn()) {
							activity.commentInput.setHint(activity.getResources().getString(R.string.to_comment));
							activity.commentInput.setText("");
						}
						
						//刷新一遍该帖子
						
						String account = activity.userInfo.getAccount();
				        String encrypt_pwd = activity.userInfo.getEncryptPwd();
				        String session_id = activity.userInfo.getSessionId();
				        String android_token = activity.userInfo.getAndroidToken();
						
						// The reload posts the content id together with the account, encrypted
						// password, token and session id as a form body, the same fields the page
						// was opened with.
						String postData = " content_id=" + activity.contentId + "&account=" + account + "&encrypt_pwd=" + encrypt_pwd + "&app_flag=welrafen&android_token=" + 
				 					      android_token + "&session_id=" + session_id;
						activity.webView.postUrl("https://www.app-host.example/index.php/app/fhappuser/resource_details_android_v101", postData.getBytes());
						
					}
					else if(jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else {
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
		// The dialog shows on the main thread before doInBackground starts. Each path through
		// onPostExecute dismisses it.
		progressDialog.show();
	}
	
}
