/*
 * Marks the activity's supply or demand post as solved through a background request and handles
 * the JSON reply on the UI thread. The loading dialog is shown in onPreExecute and dismissed first
 * in onPostExecute. login_state is checked before return_code, and HttpUtil failures come back as
 * null. Unlike DeleteCommentTask and SendReplyTask3, each rejected login state gets its own toast
 * before credentials are cleared, and success sets activity.solveType before the details page is
 * reloaded.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

/**
 * 将供求信息标记为已解决
 *
 */
final class MarkSolvedTask2 extends AsyncTask{

	private LoadingDialog progressDialog = null;
	private SupplyInfoDetailsActivity activity;
	
	public MarkSolvedTask2(SupplyInfoDetailsActivity activity) {
		super();
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog ignores outside touches, so it stays until the response arrives and
		// onPostExecute dismisses it.
		progressDialog.setLoadingText("正在标记为已解决...");
	}

	/**
	 * 请求标记为已解决
	 * 
	 * @param params 请求参数
	 * 
	 */
	private static String requestMarkSolved(String... params) {
		String result = null;
		try {
			result = HttpUtil.resolveUserResource(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Parameters are copied into a String[] for HttpUtil, and a non-String argument throws
		// ArrayStoreException.
		return requestMarkSolved(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		progressDialog.dismiss();
		// A null result comes from requestMarkSolved swallowing an exception, not from a server
		// reply.
		if(result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				// For states 0, 3 and 4 the stored login is cleared and MainActivity is started
				// with CLEAR_TOP, which removes activities above an existing MainActivity, and
				// then this activity finishes.
				if(jsonObject.getString("login_state").equals("0")||jsonObject.getString("login_state").equals("3")||jsonObject.getString("login_state").equals("4")){
					if(jsonObject.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if(jsonObject.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if(jsonObject.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					activity.accountManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else {
					// State 2 carries a replacement session_id. It is written to both the account
					// store and userInfo before the reload reads getSessionId.
					if(jsonObject.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if(jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "标记为已解决成功", Toast.LENGTH_SHORT).show();
					    
						// The activity's shared solveType changes to Y only on success, and
						// failures leave it unchanged.
						activity.solveType = "Y";
						
						String account = activity.userInfo.getAccount();
				        String encrypt_pwd = activity.userInfo.getEncryptPwd();
				        String session_id = activity.userInfo.getSessionId();
				        String android_token = activity.userInfo.getAndroidToken();
						
						String postData = " content_id=" + activity.contentId + "&account=" + account + "&encrypt_pwd=" + encrypt_pwd + "&app_flag=welrafen&android_token=" + 
			 					   android_token + "&session_id=" + session_id;
						activity.webView.postUrl("https://www.app-host.example/index.php/app/fhappuser/resource_details_android_v101", postData.getBytes());
					}
					else if(jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(activity, "标记为已解决失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
		        
			} catch (Exception e) {
				// Also reached when the reply is not valid JSON or lacks a key read above.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

}
