/*
 * Sends the last registration step to the server on a background thread. On success it stores the
 * returned session and profile data, then opens the main screen. onPreExecute shows a loading
 * dialog. doInBackground posts seven form values and returns the response body or null.
 * onPostExecute closes the dialog and acts on return_code. The caller must pass the seven values
 * to execute as a String[], in the order the form fields are built.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

@SuppressWarnings("all")
final class RegisterTask extends AsyncTask { 
	private RegisterStep03Activity activity = null; 
	private LoadingDialog progressDialog = null; 
	/**
	 * Not sent in the request; it is stored on the session record after a successful registration.
	 */
	private String mobileNumber="";
	public RegisterTask(RegisterStep03Activity activity,String mobileNumber) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		// Touching outside does not close the dialog, so it stays up until onPostExecute dismisses
		// it.
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在注册...");
		this.mobileNumber = mobileNumber;
	} 
	   
	/**
	 * Returns null for any non-200 status and for any exception. That includes passing fewer than
	 * seven params, which throws inside the try. The caller treats null as a network failure.
	 */
	private static String requestRegister(String... params) { 
		String result = null;
	    try { 
	      HttpClient client = new DefaultHttpClient();  
	      HttpPost post = new HttpPost("https://www.service.example/index.php/app/fhappuser2_1/sign_step_three"); 
	      
	      List<NameValuePair> nvps = new ArrayList<NameValuePair>(); 
	      nvps.add(new BasicNameValuePair("region_code", params[0]));
	      nvps.add(new BasicNameValuePair("mobile", params[1]));
	      nvps.add(new BasicNameValuePair("code", params[2]));
	      nvps.add(new BasicNameValuePair("name", params[3]));
	      nvps.add(new BasicNameValuePair("password", params[4]));
	      nvps.add(new BasicNameValuePair("android_token", params[5]));
	      nvps.add(new BasicNameValuePair("app_flag", params[6])); 
	      
	      // The form body is URL-encoded as UTF-8, so non-ASCII names and passwords reach the
	      // server intact.
	      post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8)); 
	      
	      HttpResponse response = client.execute(post);  
	      if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	        result = EntityUtils.toString(response.getEntity());
	      }
	      
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return result;
	}
	 
	@Override
	protected final Object doInBackground(Object... params) { 
		// The cast works only if execute was given an actual String[]. A plain Object[] throws
		// ClassCastException here, outside requestRegister's catch.
		return requestRegister((String[])params);
	}
	  
	@Override
	protected final void onPostExecute(Object result) { 
		String jsonData = (String)result;
		super.onPostExecute(jsonData);
		
		// Null: Network Error
		// 1: Success
		this.progressDialog.dismiss();
		
		// A null result means either no 200 response or an exception inside requestRegister.
		if (jsonData == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();;
		} else {
			try { 
				JSONObject jsonObject = new JSONObject(jsonData);
				// A return_code of "1" is success. "0" is a refusal whose return_msg is shown. Any
				// other code gets a generic failure dialog.
				if (jsonObject.getString("return_code").equals("1")) { 
					Toast.makeText(this.activity, "注册成功", Toast.LENGTH_SHORT).show();
					
					// getString returns text whether the value is a nested object or a JSON
					// string, so re-parsing works for both forms.
					JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
					JSONObject baseInfo = new JSONObject(returnData.getString("base_info"));
					SessionInfo item = new SessionInfo();
					// The fields are filled by the code's own mapping, not by matching names.
					// sessionId gets region_code, token gets mobile, deviceId gets password,
					// clientVersion gets session_id, appKey gets the mobile number passed in, and
					// timestamp gets a fixed tag. Anything that reads this SessionInfo must use
					// the same mapping.
					item.setUserId(baseInfo.getString("id"));
					item.setSessionId(baseInfo.getString("region_code"));
					item.setToken(baseInfo.getString("mobile"));
					item.setDeviceId(baseInfo.getString("password"));
					item.setClientVersion(jsonObject.getString("session_id")); 
					item.setAppKey(this.mobileNumber); 
					item.setTimestamp("welrafen");
					activity.pushHelper.saveLoginAccount(item);
					activity.pushHelper.saveUserInfoJson(returnData.getString("base_info"));
					// Each of these saves receives the base_info text alongside its own list.
					activity.pushHelper.saveOccupationList(returnData.getString("base_info"), returnData.getString("occup_list"));
					activity.pushHelper.saveGroupsJson(returnData.getString("base_info"), returnData.getString("group_list"));
					activity.pushHelper.saveGroupSwitch(returnData.getString("base_info"), returnData.getString("index_last_group"));
					
					Intent intent = new Intent();
					// CLEAR_TOP removes any activities above an existing MainActivity in the task.
					// The come_from extra tells it the launch followed registration.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					intent.putExtra("come_from", "RegisterStep03");
					intent.setClass(this.activity, MainActivity.class);
					activity.startActivity(intent); 
					// Finishing removes this registration step, so Back from the main screen does
					// not return to it.
					activity.finish(); 
				} else if (jsonObject.getString("return_code").equals("0")) {
					new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
				}else {
					new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("注册失败，请稍后重试！").setPositiveButton("确定", null).show();
				}
			} catch (Exception ex) { 
				// Reached when a key is missing or the body is not JSON. On the success path this
				// can happen after the success toast was already shown.
				ex.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();; 
			} 
		}
	}
	  
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog shows on the UI thread before the background request starts.
		this.progressDialog.show();
	}
	  
}
