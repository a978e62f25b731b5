/*
 * Submits registration step two (mobile, code, password, app_flag) as a UTF-8 form POST on a
 * background thread and reacts on the UI thread. onPreExecute shows the loading dialog built in
 * the constructor, and onPostExecute dismisses it before reading the reply. A return_code of "1"
 * moves on to RegisterStep03Activity, "0" shows the server's message, any other code shows a
 * generic failure dialog, and a null or unparsable reply shows a toast.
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

final class RegisterStep02SubmitTask extends
		AsyncTask {

	private RegisterStep02Activity activity;
	private LoadingDialog progressDialog = null;
	
	/**
	 * These three values are forwarded to RegisterStep03Activity on success but are not what gets
	 * posted. The request uses the execute arguments, so the two sets are independent.
	 */
	private String mobile = "" ; 
	private String password = "" ; 
	private String code = "" ; 

	public RegisterStep02SubmitTask(RegisterStep02Activity registerStep02Activity, 
			String mobile,String password,String code) {
		this.activity = registerStep02Activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在提交...");
		this.mobile = mobile ; 
		this.password = password ; 
		this.code = code ; 
	}

	/**
	 * Expects params in the order mobile, code, password, app_flag. Fewer than four throws inside
	 * the try and ends as null, as does any network failure or a status other than 200.
	 */
	private static String requestStepTwo(String... params) {
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://www.app-service.example/index.php/app/fhappuser1_5/sign_step_two");
			List<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
			arrayList.add(new BasicNameValuePair("mobile", params[0]));
			arrayList.add(new BasicNameValuePair("code", params[1]));
		    arrayList.add(new BasicNameValuePair("password", params[2]));
		    arrayList.add(new BasicNameValuePair("app_flag" , params[3]));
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
		// The String[] cast needs execute to receive a String[] itself, not loose arguments.
		return requestStepTwo((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultString = (String)result;
		super.onPostExecute(resultString);
		// The dialog is dismissed before any branch, so it closes on every outcome, including the
		// exception path below.
		progressDialog.dismiss();
		if (resultString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// getString throws if return_code is missing, which lands in the catch and shows
				// the access-failure toast.
				JSONObject jsonObjectMain = new JSONObject(resultString);
				if(jsonObjectMain.getString("return_code").equals("1")){//提交成功
					Intent registerStep03Intent = new Intent(); 
			            registerStep03Intent.putExtra("mobile", mobile) ; 
			            registerStep03Intent.putExtra("password", password) ; 
			            registerStep03Intent.putExtra("code", code) ; 
	            	      registerStep03Intent.setClass(activity, RegisterStep03Activity.class);
	            	      activity.startActivity(registerStep03Intent);
				}else if(jsonObjectMain.getString("return_code").equals("0")){//后台返回错误
					new AlertDialog.Builder(activity).setTitle("提示")
													 .setMessage(jsonObjectMain.getString("return_msg"))
													 .setPositiveButton("确定", null)
													 .show();
				}else{//提交失败
					new AlertDialog.Builder(activity).setTitle("提示")
					 .setMessage("提交失败， 请稍后重试！")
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
		// The dialog is shown here rather than in the constructor, so it appears only once the
		// task is actually executed.
		progressDialog.show();
	}
}
