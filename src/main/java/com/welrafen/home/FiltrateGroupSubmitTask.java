/*
 * Submits the groups the user chose on the filter screen. A loading dialog made in the constructor
 * is shown before the request and dismissed once it returns. postFilterGroups posts six form
 * fields and yields the body only for status 200. The reply's login_state decides between a forced
 * return to MainActivity and normal handling. A return_code of "1" broadcasts
 * "filtrate_group_success" and closes the filter screen.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class FiltrateGroupSubmitTask extends AsyncTask{
	
	private FiltrateGroupActivity activity;
	private LoadingDialog loadingDialog = null;
	
	public FiltrateGroupSubmitTask(FiltrateGroupActivity activity){
		this.activity = activity;
		// The dialog is bound to the activity and ignores outside touches, so it stays up until
		// onPostExecute dismisses it.
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在筛选...");
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	protected final Object doInBackground(Object... params) {
		// execute must receive a String array of at least six entries, which postFilterGroups
		// reads by position.
		return postFilterGroups((String []) params);
	}

	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		
		if (resultStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else{		
			try {
    			JSONObject jsonObject = new JSONObject(resultStr);
    			
    			// Each expired state first shows its own toast, and only then is the saved login
    			// cleared and MainActivity restarted with FLAG_ACTIVITY_CLEAR_TOP.
    			if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")){
        			if(jsonObject.getString("login_state").equals("0")){
        				Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();	
    		    	}else if(jsonObject.getString("login_state").equals("3")){
    		    		Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
    		    	}else if(jsonObject.getString("login_state").equals("4")){
    		    		Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
    		    	}
    				
        			activity.accountHelper.clearLoginInfo();
    				
    	    		Intent intent = new Intent();
    	    		intent.putExtra("come_from", "Home");
    	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    		intent.setClass(activity, MainActivity.class);
    				activity.startActivity(intent);
    				activity.finish();
    			}else{
	    			if(jsonObject.getString("login_state").equals("2")){
	        			 // State "2" stores the new session id both through accountHelper and on
	        			 // activity.userInfo.
	        			 activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
	        			 
	        			 activity.userInfo.setSessionId(jsonObject.getString("session_id"));
	        		 }
	    			
    				if (jsonObject.getString("return_code").equals("1")) {
    					// Success is broadcast with action "filtrate_group_success" before the
    					// screen finishes, and return_data is never read.
    					Intent intent = new Intent();
    	    			intent.setAction("filtrate_group_success");
    	    			activity.sendBroadcast(intent);
    					
    					activity.finish();
    				} else if (jsonObject.getString("return_code").equals("0")) {
    					Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
    				} else {
    					Toast.makeText(activity, "筛选失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    				}
    			}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private static String postFilterGroups(String... params) {
		String result = null;
		
		try {
			// Create a new HttpClient and Post Header
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://www.server.example/index.php/app/appuser1_5/set_user_filter_groups_list");

			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Field order is fixed: params 0 to 5 are account, encrypt_pwd, session_id,
			// android_token, app_flag and group_ids. Fewer than six entries throw
			// ArrayIndexOutOfBoundsException, which is caught below and yields null.
			nameValuePairs.add(new BasicNameValuePair("account", params[0]));
			nameValuePairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			nameValuePairs.add(new BasicNameValuePair("session_id", params[2]));
			nameValuePairs.add(new BasicNameValuePair("android_token", params[3]));
			nameValuePairs.add(new BasicNameValuePair("app_flag", params[4]));
			nameValuePairs.add(new BasicNameValuePair("group_ids", params[5]));
			
			// Fields are URL-encoded as UTF-8, so account text or group ids outside ASCII survive
			// in the form body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httpPost);
			
			// Any status other than 200 leaves result null, and onPostExecute reports that as a
			// connection failure, the same as a thrown exception.
			if(response.getStatusLine().getStatusCode() == 200){
				result= EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
    		e.printStackTrace();
		}
		
		return result;
	}
}
