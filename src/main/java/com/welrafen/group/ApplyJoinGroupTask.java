/*
 * Submits a group-join application on a background thread and handles the JSON reply on the UI
 * thread. The constructor builds a loading dialog that touches outside cannot dismiss, and
 * onPreExecute shows it. doInBackground turns the nine string arguments into a UTF-8 form POST.
 * onPostExecute dismisses the dialog, then branches first on login_state and then on return_code.
 * It reads and updates the owning activity's userSession and accountInfo, and on success finishes
 * that activity with a join_state result.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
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

final class ApplyJoinGroupTask extends AsyncTask {
	
	/**
	 * Built in the constructor, shown in onPreExecute and dismissed in onPostExecute, so one task
	 * instance drives one dialog.
	 */
	private LoadingDialog progressDialog = null;
	private ApplyJoinGroupActivity activity;
	
	public ApplyJoinGroupTask(ApplyJoinGroupActivity activity) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在提交...");
	}
	
	/* 提交入群申请请求 */
	private static String postJoinRequest(String... params) {
		// Stays null unless the server answers HTTP 200, so null stands for a network error, a
		// non-200 status or any exception alike.
		String responseText = null;
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
	        HttpPost postRequest = new HttpPost("https://api.example/index.php/app/fhappuser2_1/user_group_apply");
			
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // params must hold at least nine strings, in the order of the fields below; with
	        // fewer, indexing throws ArrayIndexOutOfBoundsException, which the catch turns into a
	        // null result.
	        nameValuePairs.add(new BasicNameValuePair("account", params[0]));
	        nameValuePairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
	        nameValuePairs.add(new BasicNameValuePair("session_id", params[2]));
	        nameValuePairs.add(new BasicNameValuePair("android_token", params[3]));
	        nameValuePairs.add(new BasicNameValuePair("app_flag", params[4]));
	        nameValuePairs.add(new BasicNameValuePair("group_id", params[5]));
	        nameValuePairs.add(new BasicNameValuePair("occup_industry", params[6]));
	        nameValuePairs.add(new BasicNameValuePair("occup_company", params[7]));
	        nameValuePairs.add(new BasicNameValuePair("occup_position", params[8]));
	        
	        // The form is encoded as UTF-8 so that non-ASCII occupation text reaches the server
	        // intact.
	        postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	        
	        HttpResponse response = httpClient.execute(postRequest);
	        if (response.getStatusLine().getStatusCode() == 200) {
	        	responseText = EntityUtils.toString(response.getEntity());
	        }
		} catch (Exception e) {
			// Failures are only logged; the caller sees them as a null result.
			e.printStackTrace();
		}
		
		return responseText;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask hands over Object varargs, and Arrays.copyOf with String[].class retypes them;
		// a non-String argument throws ArrayStoreException here.
		return postJoinRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String text = (String) result;
		super.onPostExecute(text);
		// Dismisses only a dialog that is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null result from postJoinRequest covers every failure, so one generic network toast is
		// shown for all of them.
		if (text == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject object = new JSONObject(text);
				// For login_state 0, 3 or 4 the server's login_msg is shown, the stored login is
				// cleared and the main activity is started; return_code is not examined on this
				// path.
				if (object.getString("login_state").equals("0") || 
					object.getString("login_state").equals("3") || 
					object.getString("login_state").equals("4")) {
					Toast.makeText(activity, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.userSession.clearLoginInfo();
					ImageUtils.startMainActivity(activity);
				} else {
					// login_state 2 carries a new session_id, which is saved to both the session
					// store and the in-memory account before return_code is handled.
					if (object.getString("login_state").equals("2")) {
						activity.userSession.updateSessionId(activity.accountInfo.getUserId(), object.getString("session_id"));
						activity.accountInfo.setSessionId(object.getString("session_id"));
					}
					// For return_code 1, return_data is itself a JSON string and is parsed
					// separately. Its join_state goes back to the caller with RESULT_OK. For 0 the
					// server's message is shown. For any other code a generic retry toast is
					// shown.
					if (object.getString("return_code").equals("1")) {
						Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
						JSONObject data = new JSONObject(object.getString("return_data"));
						Intent intent = new Intent();
						intent.putExtra("join_state", data.getString("join_state"));
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					} else if (object.getString("return_code").equals("0")) {
						Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key throws JSONException from the parse or
				// getString, and ends here with a generic failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
		// request.
		this.progressDialog.show();
	}

}
