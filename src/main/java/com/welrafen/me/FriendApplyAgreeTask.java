/*
 * Sends the acceptance of one friend apply to the server off the main thread and applies the
 * answer to the invite screen. onPreExecute shows a loading dialog, doInBackground posts the form
 * and returns the raw body, and onPostExecute closes the dialog and branches on login_state and
 * then return_code. When the session is rejected, the stored login is cleared and the user is sent
 * to MainActivity. A fresh session id is saved before the result is read. On success the task
 * broadcasts added_new_friend and marks the matching row in the activity's list.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.FriendApply;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

final class FriendApplyAgreeTask extends AsyncTask<String, Void, String> {
	private FriendInviteActivity activity;
	private LoadingDialog progressDialog = null;
	private FriendApply friend = null;
	
	/**
	 * The dialog is built when the task is created, so it exists before onPreExecute shows it.
	 * Touches outside it do not close it while the request runs.
	 */
	public FriendApplyAgreeTask(FriendInviteActivity activity, FriendApply friend){
		this.activity = activity;
		progressDialog = new LoadingDialog(this.activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在接受...");
		this.friend = friend;
	}
	
	/**
	 * Expects seven strings in this order: account, encrypted password, session id, Android token,
	 * app flag, apply id and from id. Fewer throw inside the try and give null. The body is
	 * returned only for HTTP 200; any other status or any exception gives null, which
	 * onPostExecute reports as a connection failure.
	 */
	private static String requestAgree(String... params) {
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://www.api-server.example/index.php/app/fhappuser1_5/friend_apply_agree");    
			List<NameValuePair> httpparams = new ArrayList<NameValuePair>();
			httpparams.add(new BasicNameValuePair("account", params[0]));
			httpparams.add(new BasicNameValuePair("encrypt_pwd", params[1]));
            httpparams.add(new BasicNameValuePair("session_id", params[2]));
            httpparams.add(new BasicNameValuePair("android_token", params[3]));
            httpparams.add(new BasicNameValuePair("app_flag", params[4]));
            httpparams.add(new BasicNameValuePair("apply_id", params[5]));
            httpparams.add(new BasicNameValuePair("from_id", params[6]));
            // Form fields are URL-encoded as UTF-8 so that non-ASCII values are sent intact.
            httppost.setEntity(new UrlEncodedFormEntity(httpparams, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = requestAgree(params);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// Null covers both a non-200 status and an exception during the request.
		if(result == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else {
			// Malformed JSON or any missing key throws here and lands in the catch below, which
			// shows a generic failure toast.
			try {
                JSONObject tempResult = new JSONObject(result);
                // login_state 0, 3 and 4 mean the session is no longer valid
                if (tempResult.getString("login_state").equals("0")
                        || tempResult.getString("login_state").equals("3")
                        || tempResult.getString("login_state").equals("4")) {
                    if (tempResult.getString("login_state").equals("0")) {
                        Toast.makeText(this.activity, "未登录或登录超时，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if (tempResult.getString("login_state").equals("3")) {
                        Toast.makeText(this.activity, "密码已修改，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if (tempResult.getString("login_state").equals("4")) {
                        Toast.makeText(this.activity, "已在其他设备登录，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    }

                    // The stored login is cleared before MainActivity starts.
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity,
                    // and finish closes this screen.
                    this.activity.accountManager.clearLogin();

                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this.activity,
                            MainActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();

                } else {
                    // login_state 2: the server issued a new session id
                    if (tempResult.getString("login_state").equals("2")) {
                        // The new id is written both to accountManager and to the in-memory
                        // loginInfo. For example, login_state 2 with return_code 1 first saves the
                        // session id and then runs the success branch.
                        this.activity.accountManager.updateSessionId(this.activity.loginInfo.getUserId(),
                                tempResult.getString("session_id"));
                        this.activity.loginInfo.setSessionId(tempResult.getString("session_id"));
                    }

                    if (tempResult.getString("return_code").equals("1")) {
                    	Toast.makeText(this.activity, "已添加对方为好友", Toast.LENGTH_SHORT).show();
                    	
                    	Intent intent = new Intent();
                		intent.setAction("added_new_friend");
                		this.activity.sendBroadcast(intent);
                		
                    	// Only the first row whose user id matches the accepted friend is set to
                    	// not_pass Y and redrawn. If no row matches, the list is left unchanged.
                    	for(int i = 0; i < this.activity.items.size(); i++){
                    		if(this.activity.items.get(i).getUserId().equals(this.friend.getUserId())){
                    			this.activity.items.get(i).setNotPass("Y");
                    			this.activity.adapter.notifyDataSetChanged();
                    			break;
                    		}
                    	}
                    } else if (tempResult.getString("return_code").equals("0")) {
                        Toast.makeText(this.activity,
                                tempResult.getString("return_msg"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(this.activity, "加载失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This runs on the main thread before doInBackground starts. onPostExecute dismisses the
		// dialog first, before any branch.
		progressDialog.show();
	}
}
