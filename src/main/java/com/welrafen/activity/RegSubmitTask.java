/*
 * Submits the activity registration form in the background and acts on the server's JSON reply.
 * onPreExecute shows a loading dialog. doInBackground passes the login strings to requestSubmit,
 * which either hands the fields to HttpUtil.uploadRegActivity or builds a UTF-8 form post itself.
 * onPostExecute dismisses the dialog and branches on login_state and return_code. Any failure
 * during the request yields null, which the UI reports as a connection problem.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.ShareInfo;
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

final class RegSubmitTask extends AsyncTask {
	private ActivityRegFormActivity activity = null;
	private boolean offline = false;
	private ArrayList fields = null;
	private LoadingDialog progressDialog = null;
	
	public RegSubmitTask(ActivityRegFormActivity activity, boolean offline, ArrayList fields) {
		super();
		this.activity = activity;
		this.offline = offline;
		this.fields = fields;
		this.progressDialog = new LoadingDialog(activity);
		// Touches outside the dialog do not close it, so the form stays covered while the request
		// runs.
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在提交...");
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// The argument array is cast to String[], so it must really be a String array with at
		// least six items, which requestSubmit reads by position.
		String[] loginInfo = (String[]) args;
		return requestSubmit(loginInfo);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String stringResult = (String) result;
		super.onPostExecute(stringResult);
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null result covers every request failure: an exception, a non-200 status, or a null
		// from the offline upload.
		if (stringResult == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject object = new JSONObject(stringResult);
				// login_state 0, 3 or 4 goes to the else branch below and logs the user out. Every
				// other state counts as logged in.
				if (!object.getString("login_state").equals("0")
						&& !object.getString("login_state").equals("3")
						&& !object.getString("login_state").equals("4")) {
					// State 2 carries a new session id, which is saved both in the account store
					// and in the in-memory user info.
					if (object.getString("login_state").equals("2")) {
						activity.accountManager.saveSession(activity.userInfo.getUserId(), object.getString("session_id"));
						activity.userInfo.setSessionId(object.getString("session_id"));
					}
					if (object.getString("return_code").equals("1")) {  
						Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
						// return_data is itself a JSON string, so it is parsed a second time to
						// reach share_summary.
						JSONObject shareSummaryObject = new JSONObject(object.getString("return_data"));
						// 将 share_summary 返回给调用方
						Intent data = new Intent();
						data.putExtra("share_summary", shareSummaryObject.getString("share_summary"));
						// On success, share_summary goes back to the calling screen with RESULT_OK
						// and the form closes.
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
		    		} else if (object.getString("return_code").equals("0")) {  
		    			Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();  
		    		} else {
		    			// Any return_code other than 1 or 0 gets a generic failure toast.
		    			Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();  
		    		}
				} else {
					// Clears the stored login and opens MainActivity with come_from=Home.
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
					// MainActivity instance.
					activity.accountManager.clearLogin();
        			Intent intent = new Intent();
    				intent.putExtra("come_from", "Home");
    		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      				intent.setClass(activity, MainActivity.class);
      				activity.startActivity(intent);
      				activity.finish();
				}
			} catch (Exception e) {
				// A missing key or unparsable JSON throws a JSONException and ends here, showing a
				// different toast from the null case.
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

	private String requestSubmit(String ...params) {
		String result = null;
		try {
			// In offline mode the fields go to WelraFenApi and the HTTP post below is skipped.
			if (offline) {
				result = HttpUtil.uploadRegActivity(fields, params);
			} else {
				ArrayList list = fields;
				HttpClient client = new DefaultHttpClient();
				HttpPost httpPost = null;
				httpPost = new HttpPost("https://www.signup.example/index.php/app/fhappuser1_5/user_reg_activity_new");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// The login fields come from params at fixed positions 0 to 5: account, encrypted
				// password, session id, token, app flag and activity id.
				pairs.add(new BasicNameValuePair("account", params[0]));
				pairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
				pairs.add(new BasicNameValuePair("session_id", params[2]));
				pairs.add(new BasicNameValuePair("android_token", params[3]));
				pairs.add(new BasicNameValuePair("app_flag", params[4]));
				pairs.add(new BasicNameValuePair("activity_id", params[5]));
				
				for (int i = 0; i < list.size(); i++) {
					String name = ((ShareInfo) list.get(i)).getTitle();
					String style = ((ShareInfo) list.get(i)).getUrl();
					String common = ((ShareInfo) list.get(i)).getSource();
					String[] values = ((ShareInfo) list.get(i)).getLinks();
					String[] names = ((ShareInfo) list.get(i)).getTags();
					// Fields with a non-blank url always send a key: the first value, or an empty
					// string when there is none.
					if (style != null && !style.equals("") && !style.equals("null")) {
						if (values != null && values.length > 0 && values[0] != null && !values[0].equals("")) {
							pairs.add(new BasicNameValuePair("signup[" + name + "]", values[0]));
						} else {
							pairs.add(new BasicNameValuePair("signup[" + name + "]", ""));
						}
					} else if (common.equals("2")) {
						// Source "2" sends the first tag rather than a value, and the key is left
						// out entirely when no usable tag exists.
						if (names != null && names[0] != null && !names[0].equals("") && !names[0].equals("null")) {
							pairs.add(new BasicNameValuePair("signup[" + name + "]", names[0]));
						}
					} else if (common.equals("4")) {
						// Source "4" sends every value under an indexed key. For example, values
						// {"a","b"} for name pic give signup[pic][0]=a and signup[pic][1]=b. Null
						// values still send one empty signup[pic][0].
						if (values != null) {
							for (int j = 0; j < values.length; j++) {
								pairs.add(new BasicNameValuePair("signup[" + name + "][" + j + "]", values[j]));
							}
						} else {
							pairs.add(new BasicNameValuePair("signup[" + name + "][0]", ""));
						}
					} else {
						// All other fields send the first value, treating the text "null" as
						// empty.
						if (values != null && values.length > 0 && values[0] != null 
								&& !values[0].equals("") && !values[0].equals("null")) {
							pairs.add(new BasicNameValuePair("signup[" + name + "]", values[0]));
						} else {
							pairs.add(new BasicNameValuePair("signup[" + name + "]", ""));
						}
					}
				}
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				HttpResponse response = client.execute(httpPost);
				// A non-200 status leaves result null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				    String strResult = EntityUtils.toString(response.getEntity());
				    result = strResult;
				}
			}
		} catch (Exception e) {
			// Any exception is printed and the method returns null. This includes a short params
			// array or a ShareInfo whose source is null reaching the equals checks.
			e.printStackTrace();
		}
		
		return result;
	}
}
