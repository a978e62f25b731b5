/*
 * Sends a delete request for the detail screen off the main thread and handles the server's JSON
 * reply back on it. onPreExecute shows a loading dialog that a touch outside cannot dismiss,
 * doInBackground passes the task's string arguments to HttpUtil.deleteOwnContentComment, and
 * onPostExecute dismisses the dialog and branches on login_state and then return_code. Login
 * states 0, 3 and 4 clear the stored login and return to MainActivity; state 2 stores a new
 * session id first. On success, the activity's WebView reloads the detail page by POST with the
 * current credentials and the activity's contentId.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class DeleteDynamicTask4 extends AsyncTask<String, Void, String> {
	
	private LoadingDialog progressDialog = null;
	private PersonalDynamicDetailsActivity activity;
	
	public DeleteDynamicTask4(PersonalDynamicDetailsActivity activity) {
		super();
		this.activity = activity;
		// The dialog is built here, on the thread that creates the task, so that onPreExecute can
		// show it before the request starts.
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在删除...");
	}

	@Override
	protected String doInBackground(String... params) {
	
		String result = null;
		
		try{
			result = HttpUtil.deleteOwnContentComment(params);
		}catch(Exception e) {
			
			// Any exception leaves result null, which onPostExecute reports as a network
			// connection failure.
			e.printStackTrace();
		}
		
        return result;
	}
	
	@Override
    protected void onPreExecute() {
		
		super.onPreExecute();
		
		this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
    	
        super.onPostExecute(result);
        
        this.progressDialog.dismiss();
        
        if(result == null) {
        	
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		
		} else {
			
			try {
			
				JSONObject json = new JSONObject(result);
				
				// States 0, 3 and 4 each show their own message, then all three share the logout
				// path below.
				if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
					
					if(json.getString("login_state").equals("0")) {
						
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if(json.getString("login_state").equals("3")) {
						
						Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if(json.getString("login_state").equals("4")) {
						
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					
					this.activity.sessionManager.clearLoginInfo();
					
					Intent intent = new Intent();                                   
					intent.putExtra("come_from", "Home");
					// CLEAR_TOP removes any activities above an existing MainActivity, and
					// finish() also closes this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				} else {
					
					if (json.getString("login_state").equals("2")) {
						
						// State 2 carries a new session_id, so it is saved to both the session
						// store and userInfo before the reload below reads it.
						this.activity.sessionManager.updateSessionId(this.activity.userInfo.getUserId(), json.getString("session_id"));
						this.activity.userInfo.setSessionId(json.getString("session_id"));
					}
					
					if (json
						.getString("return_code").equals(
								"1")) {
						
						String account = this.activity.userInfo.getAccount();
						String pwd = this.activity.userInfo.getEncryptPwd();;
						String sessionId = this.activity.userInfo.getSessionId();
						String deviceToken = this.activity.userInfo.getAndroidToken();
						
						String param = " content_id=" + this.activity.contentId + "&account=" + account + "&encrypt_pwd=" + pwd
								+ "&app_flag=sampleapp&android_token=" + deviceToken + "&session_id=" + sessionId;
						this.activity.webView.postUrl(
								"https://www.app.example/index.php/app/fhappuser/dynamic_details_android_v101",
								param.getBytes());
					} else if(json.getString("return_code").equals("0")) {
							
						// A return_code of 0 shows the server's own return_msg, and any code other
						// than 0 or 1 falls through to a generic message.
						Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
						
					} else {
						
						Toast.makeText(this.activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e) {
				
				// A malformed reply or a missing key such as login_state throws JSONException and
				// ends here.
				e.printStackTrace();
				
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}     	
	    }
    }

}
