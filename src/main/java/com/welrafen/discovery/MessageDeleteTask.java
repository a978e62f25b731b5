/*
 * Deletes one message on the server in the background and updates MessageActivity on success.
 * doInBackground posts six form fields and returns the body only for HTTP 200. onPostExecute
 * dismisses the loading dialog and checks login_state. On return_code 1 it lowers the shared
 * unread counter in MyPushMessageReceiver, broadcasts the two unread-count actions and removes the
 * matching row from the activity's list. Login states 0, 3 and 4 clear the stored login and return
 * to MainActivity.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

final class MessageDeleteTask extends AsyncTask {
	private MessageActivity activity = null;
	/**
	 * Compared with each item's getOtherId() to find the row to remove after the server confirms
	 * the delete.
	 */
	private String messageId = null;
	/**
	 * Numeric string subtracted from the unread counter after a successful delete.
	 */
	private String decrement = null;

	public MessageDeleteTask(final MessageActivity activity, String messageId, String decrement) {
		this.activity = activity;
		this.messageId = messageId;
		this.decrement = decrement;
	}
	
	/**
	 * params must hold six values in this order: account, encrypt_pwd, session_id, android_token,
	 * app_flag and other_id. With fewer, the indexing throws inside the try, and the method
	 * returns null.
	 */
	private static String deleteMessage(String... params) {
		String json = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://www.sampleapp.example/index.php/app/fhappuser1_5/del_message");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair("account", params[0]));
			nameValuePairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			nameValuePairs.add(new BasicNameValuePair("session_id", params[2]));
			nameValuePairs.add(new BasicNameValuePair("android_token", params[3]));
			nameValuePairs.add(new BasicNameValuePair("app_flag", params[4]));
			nameValuePairs.add(new BasicNameValuePair("other_id", params[5]));
			
			HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			httpPost.setEntity(httpEntity);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200 leaves json null, so the caller shows the same
			// connection-failure toast as for a thrown exception.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = httpResponse.getEntity();
				json = EntityUtils.toString(resEntity);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs the array handed to execute to be an actual String[]; an Object[] holding
		// strings would throw ClassCastException.
		return deleteMessage((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String json = (String) result;
		super.onPostExecute(json);
		
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		
		if(json == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// Of all the paths here, only this null one calls onRefreshComplete on the list.
			activity.listView.onRefreshComplete();
		}
		else {
			try {
				JSONObject jobj = new JSONObject(json);
				if(!jobj.getString("login_state").equals("0") && !jobj.getString("login_state").equals("3") && !jobj.getString("login_state").equals("4")) {
					if(jobj.getString("login_state").equals("2")) {
						// On login_state 2 the new session_id is saved through sessionManager
						// under the current user id and copied into userSession.
						activity.sessionManager.updateSessionId(activity.userSession.getUserId(), jobj.getString("session_id"));
						activity.userSession.setSessionId(jobj.getString("session_id"));
					}
					
					if(jobj.getString("return_code").equals("1")) {
						Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
						
						// The counter is clamped at zero: with tagListCount 3 and decrement "5", 3
						// - 5 = -2 becomes 0. A non-numeric decrement throws NumberFormatException
						// here and ends in the catch, after the success toast but before the list
						// changes.
						MyPushMessageReceiver.tagListCount -= Integer.parseInt(decrement);
						MyPushMessageReceiver.tagListCount = (MyPushMessageReceiver.tagListCount < 0) ? 0 : MyPushMessageReceiver.tagListCount;
						Intent intent = new Intent();
						// One Intent is reused, and each sendBroadcast sends it with the action
						// set at that moment, so both unread_count_message and
						// unread_count_discovery go out.
						intent.setAction("unread_count_message");
						activity.sendBroadcast(intent);
						intent.setAction("unread_count_discovery");
						activity.sendBroadcast(intent);
						
						for(int i = 0; i < activity.items.size(); i++) {
							// Only the first item whose other id matches is removed; the break
							// stops the loop before the shifted indexes are read.
							if(activity.items.get(i).getOtherId().equals(messageId)) {
								activity.items.remove(i);
								activity.adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					else if(jobj.getString("return_code").equals("0")) {
						Toast.makeText(activity, jobj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// 未登录或登录超时，请重新登录
					if(jobj.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// 密码已修改，请重新登录
					else if(jobj.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// 已在其他设备登录，请重新登录
					else if(jobj.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					
					// Login states 0, 3 and 4 all clear the stored login, reopen MainActivity with
					// CLEAR_TOP and come_from set to Home, and close this activity.
					activity.sessionManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
			catch(Exception e) {
				// Bad JSON, a missing key or a non-numeric decrement reach this catch.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
