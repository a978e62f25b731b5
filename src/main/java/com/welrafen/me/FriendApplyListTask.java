/*
 * Loads the list of friend applies for the invite screen off the main thread and rebuilds the
 * screen from the reply. doInBackground posts the credentials and returns the raw body.
 * onPostExecute closes the activity's progress dialog if it is showing and handles login_state
 * through userStore and userInfo. On success it replaces the activity's applyList and adapter and
 * queues the avatar URLs. The pull-to-refresh list is told the refresh is complete on the null
 * path and again after the reply has been handled.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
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
import org.json.JSONArray;
import org.json.JSONObject;

final class FriendApplyListTask extends AsyncTask<String, Void, String> {
	private FriendInviteActivity activity;
	
	/**
	 * The task keeps no state of its own; every result is written into fields of this activity.
	 */
	public FriendApplyListTask(FriendInviteActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Takes five strings in this order: account, encrypted password, session id, Android token and
	 * app flag. The body is returned only for HTTP 200; any other status or an exception gives
	 * null.
	 */
	private static String requestApplyList(String... params) {
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://www.api-server.example/index.php/app/fhappuser1_5/friend_apply_list");    
			List<NameValuePair> httpparams = new ArrayList<NameValuePair>();
			httpparams.add(new BasicNameValuePair("account", params[0]));
			httpparams.add(new BasicNameValuePair("encrypt_pwd", params[1]));
            httpparams.add(new BasicNameValuePair("session_id", params[2]));
            httpparams.add(new BasicNameValuePair("android_token", params[3]));
            httpparams.add(new BasicNameValuePair("app_flag", params[4]));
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
		String result = requestApplyList(params);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog belongs to the activity and may be absent or already closed, so it is checked
		// before dismissing.
		if (this.activity.progressDialog != null
                && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
		if(result == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// The refresh indicator is stopped here because this path skips the call at the end of
			// the else branch.
			this.activity.friendListView.onRefreshComplete();
		}
		else {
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

                    // Stored login is cleared through userStore, and then the user is sent to
                    // MainActivity with FLAG_ACTIVITY_CLEAR_TOP while this screen finishes.
                    this.activity.userStore.clearLoginInfo();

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
                        // The new session id is saved in userStore and in userInfo, so that the
                        // in-memory copy matches what was stored.
                        this.activity.userStore.updateSessionId(this.activity.userInfo.getUserId(),
                                tempResult.getString("session_id"));
                        this.activity.userInfo.setSessionId(tempResult.getString("session_id"));
                    }

                    if (tempResult.getString("return_code").equals("1")) {
                        JSONObject returnData = new JSONObject(tempResult
                                .getString("return_data"));
                        ArrayList<String> avatarUrl = new ArrayList<String>();
                        // applyList is replaced rather than appended to, so each refresh holds
                        // only the entries from this reply.
                        this.activity.applyList = new ArrayList<FriendApply>();
                        JSONArray comments = new JSONArray(returnData
                                .getString("list"));
                        // Each entry must hold apply_id, name, avatar, user_id, other_id, not_pass
                        // and apply_text. A missing key throws and sends the reply to the catch,
                        // leaving applyList with only the entries read so far.
                        for (int i = 0; i < comments.length(); i++) {
                            FriendApply appInfo = new FriendApply();
                            appInfo.setApplyId(comments.getJSONObject(i).getString("apply_id"));
                            appInfo.setName(comments.getJSONObject(i).getString("name"));
                            appInfo.setImagePath(comments.getJSONObject(i).getString("avatar"));
                            appInfo.setUserId(comments.getJSONObject(i).getString("user_id"));
                            comments.getJSONObject(i).getString("other_id");
                            appInfo.setNotPass(comments.getJSONObject(i).getString("not_pass"));
                            appInfo.setApplyText(comments.getJSONObject(i).getString("apply_text"));
                            this.activity.applyList.add(appInfo);
                            // Avatar URLs are collected in the same order as the entries and
                            // passed to downloadQueue below.
                            avatarUrl.add(comments.getJSONObject(i).getString(
                                    "avatar"));
                        }

                        // A new adapter is created from the activity once applyList is complete,
                        // and it is set on the list view.
                        this.activity.adapter = new FriendInviteAdapter(this.activity);
                        this.activity.friendListView
                                .setAdapterWithUpdateTime(this.activity.adapter);

                        this.activity.downloadQueue
                                .addPictureUrls(avatarUrl);

                        // A reply whose list is [] gives size 0 and shows chatLinearLayout; one or
                        // more entries hide it.
                        if (this.activity.applyList.size() == 0) {
                        	this.activity.chatLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                        	this.activity.chatLinearLayout.setVisibility(View.GONE);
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
                // This is reached on malformed JSON or a missing key, and the adapter is asked to
                // redraw the data it already has.
                ex.printStackTrace();
                // Refresh the list
                this.activity.adapter.notifyDataSetChanged();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
			// This runs after any reply that reaches this point, including the expired-session
			// branch.
			this.activity.friendListView.onRefreshComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
