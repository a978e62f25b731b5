/*
 * Sends a user's new education start and end times to a server as a form POST on a background
 * thread, with a loading dialog shown meanwhile, and handles the JSON reply on the UI thread.
 * doInBackground passes the caller's strings to submitEduTime, which returns the response body or
 * null. onPostExecute then does one of three things: clears stored login data and returns to the
 * main screen, saves the period locally and closes the activity, or reports an error.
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

final class EditEduTimeTask extends AsyncTask {
	private EditInschoolTimeActivity activity = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Used only for the local save after success; the posted times come from the execute arguments
	 * instead.
	 */
	private String startTime = null, endTime = null;
	
	public EditEduTimeTask(EditInschoolTimeActivity act, String starttime, String endtime) {
		super();
		activity = act;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在保存...");
		startTime = starttime;
		endTime = endtime;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects at least seven strings, in the order submitEduTime reads them.
		return submitEduTime((String[])params);
	}
	
	/**
	 * Builds a UTF-8 form from params 0 to 6 in a fixed order. Any thrown exception, including one
	 * from fewer than seven params, is caught and yields null.
	 */
	private static String submitEduTime(String... params ) {
		String result = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://www.server.example/index.php/app/fhappuser1_5/edit_user_login_info");
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("account", params[0]));
			postParams.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			postParams.add(new BasicNameValuePair("session_id", params[2]));
			postParams.add(new BasicNameValuePair("android_token", params[3]));
			postParams.add(new BasicNameValuePair("app_flag", params[4]));
			postParams.add(new BasicNameValuePair("edu_start", params[5]));
			postParams.add(new BasicNameValuePair("edu_end", params[6]));
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200 leaves result null, which onPostExecute reports as a
			// network failure.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected void onPostExecute(Object rs) {
		String resultString = (String)rs;
		super.onPostExecute(resultString);
		progressDialog.dismiss();
		if (resultString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject resultObject = new JSONObject(resultString);
				// States 0, 3 and 4 all end the login: not logged in or timed out, password
				// changed, or logged in on another device. A missing key throws and is caught at
				// the end.
				if (resultObject.getString("login_state").equals("0")
						|| resultObject.getString("login_state").equals("3")
						|| resultObject.getString("login_state").equals("4")) {
					if (resultObject.getString("login_state").equals("0"))
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					else if (resultObject.getString("login_state").equals("3"))
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					else if (resultObject.getString("login_state").equals("4"))
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					// Stored login is cleared first. Then MainActivity is started with CLEAR_TOP
					// and come_from set to Home, which drops the activities above it, and this
					// editor is closed.
					activity.dataManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 still goes on to the save result. The new session id is written to
					// storage and to the in-memory session before return_code is read.
					if (resultObject.getString("login_state").equals("2")) {
						// 强制更新session_id
						activity.dataManager.updateSessionId(activity.userSession.getUserId(), resultObject.getString("session_id"));
						activity.userSession.setSessionId(resultObject.getString("session_id"));
					}
					// Only return_code 1 updates the stored period, using the constructor times. A
					// code of 0 shows the server's own message, and any other code shows a generic
					// retry message.
					if (resultObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						activity.dataManager.updateEduPeriod(activity.userSession.getUserId(), startTime, endTime);
						activity.finish();
					} else if (resultObject.getString("return_code").equals("0")){
						// 其他已知Error
						new AlertDialog.Builder(activity).setTitle("提示")
							.setMessage(resultObject.getString("return_msg"))
							.setPositiveButton("确定", null).show();
					} else {
						// 未知Error
						new AlertDialog.Builder(activity).setTitle("提示")
							.setMessage("保存失败，请稍后重试！")
							.setPositiveButton("确定", null).show();
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key ends here.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
