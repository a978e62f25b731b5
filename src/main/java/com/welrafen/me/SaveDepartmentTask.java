/*
 * Sends an edited education department value to the server and applies the reply on the UI thread.
 * The constructor prepares a loading dialog, and onPreExecute shows it. doInBackground posts the
 * credentials and the new value through requestUpdate, which returns the raw body or null.
 * onPostExecute closes the dialog and checks login_state first, returning to MainActivity when the
 * login is no longer valid. Only after that does it read return_code to decide whether to store
 * the value locally and close EditDepartmentActivity.
 */
package com.welrafen.me;

import android.app.AlertDialog;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class SaveDepartmentTask extends AsyncTask{

	private EditDepartmentActivity activity = null;
	private LoadingDialog progressDialog = null;
	/**
	 * This is the department written to local storage once the server accepts the change; the
	 * request takes its own copy from the task parameters.
	 */
	private String value = null;
	
	public SaveDepartmentTask(EditDepartmentActivity activity, String value){
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		// The dialog can't be closed by touching outside it, so it stays up until onPostExecute
		// dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在保存...");
		this.value = value;
	}
	
	/**
	 * Expects six strings in this order: account, encrypted password, session id, token, app flag
	 * and the new department. Any caught exception, including fewer than six params, or any status
	 * other than 200 yields null.
	 */
	private static String requestUpdate(String... params){
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
		        String uri = "https://www.app-server.example/index.php/app/fhappuser1_5/edit_user_login_info";
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("account", params[0]));
			nvpList.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			nvpList.add(new BasicNameValuePair("session_id", params[2]));
			nvpList.add(new BasicNameValuePair("android_token", params[3]));
			nvpList.add(new BasicNameValuePair("app_flag", params[4]));
			nvpList.add(new BasicNameValuePair("edu_department", params[5]));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works only if the array given to execute really is a String[]; otherwise it
		// throws here, outside requestUpdate's catch.
		return requestUpdate((String[])params);
	}
	
	@Override
    protected final void onPostExecute(Object result){
		String temp = (String) result;
		super.onPostExecute(temp);
		// Dismissed before any branch runs, so the dialog also closes when parsing fails or the
		// activity finishes below.
		progressDialog.dismiss();
		
		if (temp == null)
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		else{
			try {
				// A body that isn't JSON, or that lacks login_state or return_code, throws and is
				// handled by the catch below.
				JSONObject resultJson = new JSONObject(temp);
				// login states 0, 3 and 4 require logging in again
				if (resultJson.getString("login_state").equals("0") 
						|| resultJson.getString("login_state").equals("3") 
						|| resultJson.getString("login_state").equals("4")){
					if (resultJson.getString("login_state").equals("0"))
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					else if (resultJson.getString("login_state").equals("3"))
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					else if (resultJson.getString("login_state").equals("4"))
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					// return_code is never read on this path, so the edit is not stored locally.
					// CLEAR_TOP drops any activities sitting above an existing MainActivity.
					activity.dataService.clearLoginInfo();
					Intent intent = new Intent();
			    	intent.putExtra("come_from", "Home");
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.setClass(activity, MainActivity.class);
			    	activity.startActivity(intent);
			    	activity.finish();
				}
				else{
					// login state 2 carries a new session id
					if (resultJson.getString("login_state").equals("2"))
		        			activity.dataService.updateSessionId(activity.loginInfo.getUserId()
		        					, resultJson.getString("session_id"));
					 // Example: {"login_state":"2","session_id":"s9","return_code":"1"} writes s9
					 // to storage and to loginInfo, then stores the department and closes the
					 // screen.
					 if (resultJson.getString("login_state").equals("2"))
		        			activity.loginInfo.setSessionId(resultJson.getString("session_id"));
					if (resultJson.getString("return_code").equals("1")){
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						// The local copy changes only after return_code 1, so a rejected save
						// leaves the stored department untouched.
						activity.dataService.updateEduDepartment(new String[]{activity.loginInfo.getUserId(), value});
						activity.finish();
					}
					else if (resultJson.getString("return_code").equals("0"))
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage(resultJson.getString("return_msg"))
    							.setPositiveButton("确定", null).show();
					else
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage("保存失败，请稍后重试！")
    							.setPositiveButton("确定", null).show(); 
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
		progressDialog.show();
	}
}
