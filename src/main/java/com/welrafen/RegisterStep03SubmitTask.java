/*
 * Submits the final registration step (mobile, code, name, password, android_token, app_flag) as a
 * UTF-8 form POST in the background, with a loading dialog shown from onPreExecute until
 * onPostExecute. On return_code "1" it stores the returned profile through the activity's
 * dataHelper, opens MainActivity and finishes the registration screen. A "0" shows the server's
 * message, other codes show a generic dialog, and a null or unparsable reply shows a toast.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class RegisterStep03SubmitTask extends
		AsyncTask {

	private RegisterStep03Activity activity;
	private LoadingDialog progressDialog = null;
	/**
	 * Used only for saveLoginInfo after success; the name actually posted is params[2].
	 */
	private String name = "" ; 

	public RegisterStep03SubmitTask(RegisterStep03Activity registerStep03Activity,
			String name) {
		this.activity = registerStep03Activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在注册...");
		this.name = name ; 
	}

	/**
	 * Reads six params by position. Fewer than six throws inside the try and returns null, as does
	 * any network failure or a non-200 status.
	 */
	private static String requestStepThree(String... params) {
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://www.app-service.example/index.php/app/fhappuser1_5/sign_step_three");
			List<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
			arrayList.add(new BasicNameValuePair("mobile", params[0]));
			arrayList.add(new BasicNameValuePair("code", params[1]));
			arrayList.add(new BasicNameValuePair("name", params[2]));
		    arrayList.add(new BasicNameValuePair("password", params[3]));
		    arrayList.add(new BasicNameValuePair("android_token", params[4]));
		    arrayList.add(new BasicNameValuePair("app_flag" , params[5]));
		    httppost.setEntity(new UrlEncodedFormEntity(arrayList, HTTP.UTF_8));
		    HttpResponse responsePost = httpclient.execute(httppost);
			StatusLine statusLine = responsePost.getStatusLine();
			int resultCode = statusLine.getStatusCode();
			if (resultCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = responsePost.getEntity();
				result = EntityUtils.toString(httpEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Needs execute to receive a String[] itself, or the cast throws.
		return requestStepThree((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultString = (String) result;
		super.onPostExecute(resultString);
		// The dialog is dismissed before branching, so every outcome, including a thrown
		// exception, closes it.
		progressDialog.dismiss();
		if(resultString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObjectMain = new JSONObject(resultString);
				if(jsonObjectMain.getString("return_code").equals("1")){//注册成功
					//保存个人信息
					Toast.makeText(activity, "注册成功", 0).show() ; 
					// return_data is read as a string and parsed again, while session_id comes
					// from the top-level object, not from return_data.
					JSONObject jsonObject = new JSONObject(jsonObjectMain.getString("return_data")) ; 
					// The saves run in order. If a later getString throws, the earlier saves have
					// already happened, and the catch shows a toast without opening MainActivity.
					activity.dataHelper.saveLoginInfo(jsonObject.getString("base_info"), jsonObjectMain.getString("session_id") , name) ; 
	            activity.dataHelper.saveBaseInfo(jsonObject.getString("base_info")) ; 
	            activity.dataHelper.saveOccupList(jsonObject.getString("base_info"), jsonObject.getString("occup_list")) ; 
	            activity.dataHelper.saveGroupList(jsonObject.getString("base_info"), jsonObject.getString("group_list")) ; 
	            activity.dataHelper.updateGroupList(jsonObject.getString("base_info") , jsonObject.getString("group_list")) ; 
	            
		        Intent goMainintent = new Intent();
		        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in
		        // the task.
		        goMainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        goMainintent.putExtra("come_from", "RegisterStep03") ; 
	    	    goMainintent.setClass(activity,MainActivity.class);
	    	    activity.startActivity(goMainintent) ; 
	    	    // Finishing also removes this screen when MainActivity was not already in the task
	    	    // to clear it.
	    	    activity.finish();
				}else if(jsonObjectMain.getString("return_code").equals("0")){//后台返回错误
					new AlertDialog.Builder(activity).setTitle("提示")
													 .setMessage(jsonObjectMain.getString("return_msg"))
													 .setPositiveButton("确定", null)
													 .show();
				}else{//提交失败
					new AlertDialog.Builder(activity).setTitle("提示")
					 .setMessage("注册失败，请稍后重试！")
					 .setPositiveButton("确定", null)
					 .show();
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
