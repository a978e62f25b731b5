/*
 * Loads the customer-service chat with two requests in one background call, then renders the
 * result much as LoadMessagesTask does. fetchXiaomiInfo first asks WelraFenApi.welrafen_xiaomi for
 * the account's details. On success it broadcasts them inside this app, so MessageReceiver can
 * retarget the activity and store them, and then requests that account's message history.
 * onPostExecute parses whichever response came back, so its login_state and return_code checks
 * cover both requests. Unlike the message task, it queues no picture URLs, and on an invalid login
 * it shows the server's login_msg before returning to the main screen.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MessageItem;
import com.welrafen.model.DaKaRecord;
import com.welrafen.model.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadXiaomiInfoTask extends AsyncTask {
	private SendMessageActivity activity;
	private SessionInfo session = null;

	public LoadXiaomiInfoTask(SendMessageActivity activity, SessionInfo session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// fetchXiaomiInfo overwrites params[0], so execute must receive a String[] holding at
		// least one element; an empty array ends in an exception caught there and a null result.
		return fetchXiaomiInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String aa = (String) result;
		super.onPostExecute(aa);
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		
		if(aa == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.messageList.onRefreshComplete();
		}
		else {
			try {
				JSONObject json = new JSONObject(aa);
				String state = json.getString("login_state");
				// Same state rules as the first request: 0, 3 and 4 end the session, and 2 brings
				// a new session_id.
				if (!state.equals("0") && !state.equals("3") && !state.equals("4")) {
					if(state.equals("2")){
						activity.database.updateSessionId(activity.currentUser.getUserId(), json.getString("session_id"));
						activity.currentUser = activity.database.getLoginAccount();
					}
					if (json.getString("return_code").equals("1")) {
						JSONObject jsonObject = new JSONObject(json.getString("return_data"));
						JSONArray jsonList = new JSONArray(jsonObject.getString("list"));
						for(int i = 0; i < jsonList.length(); i++){
							MessageItem msg = new MessageItem();

							msg.setId(jsonList.getJSONObject(i).getString("id"));
							msg.setUserId(jsonList.getJSONObject(i).getString("user_id"));
							msg.setOtherId(jsonList.getJSONObject(i).getString("other_id"));
							msg.setType(jsonList.getJSONObject(i).getString("type"));
							msg.setContent(jsonList.getJSONObject(i).getString("content"));
							msg.setCreateTime(jsonList.getJSONObject(i).getString("create_time"));
							jsonList.getJSONObject(i).getString("delete_flag");
							jsonList.getJSONObject(i).getString("app_flag");

							msg.setMsgType(jsonList.getJSONObject(i).getString("msg_type"));
							msg.setSubType(jsonList.getJSONObject(i).getString("sub_type"));
							msg.setPic(jsonList.getJSONObject(i).getString("pic"));
							msg.setTitle(jsonList.getJSONObject(i).getString("title"));
							
							DaKaRecord dr = new DaKaRecord();
							if(!jsonList.getJSONObject(i).getString("params").equals(""))
								dr.setBigkaId(new JSONObject(jsonList.getJSONObject(i).getString("params")).getString("bigka_id"));
							msg.setDaKaRecord(dr);

							activity.messages.add(0, msg);
						}
						activity.adapter.notifyDataSetChanged();
						activity.messageList.setSelection(jsonList.length()-1);
					} else if(json.getString("return_code").equals("0")){
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else {
					// login_msg must be present; if getString throws here, the catch block shows
					// the network toast and the stored logins are left intact.
					Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.database.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			activity.messageList.onRefreshComplete();
		}
	}
	
	private String fetchXiaomiInfo(String... params){
		String aa = null;
		try{
			String response = WelraFenApi.welrafen_xiaomi(session);
			JSONObject json = new JSONObject(response);
			String state = json.getString("login_state");
			// The first response is parsed here only to decide whether the second request is made;
			// otherwise it is returned untouched so onPostExecute can report its state.
			if (!state.equals("0") && !state.equals("3") && !state.equals("4")) {
				if (json.getString("return_code").equals("1")) {
					JSONObject jsonObject = new JSONObject(json.getString("return_data"));
					JSONObject xiaomi = new JSONObject(jsonObject.getString("xiaomi_info"));
					
					Intent intent = new Intent();
					intent.setAction("load_welrafen_xiaomi_info");
					// Restricting the package keeps the broadcast inside this app, where
					// MessageReceiver copies these extras into the activity.
					intent.setPackage(activity.getPackageName());
					intent.putExtra("user_id", xiaomi.getString("user_id"));
					intent.putExtra("avatar", xiaomi.getString("avatar"));
					intent.putExtra("name", xiaomi.getString("name"));
					intent.putExtra("summary", xiaomi.getString("summary"));
					intent.putExtra("xiaomi_info", jsonObject.getString("xiaomi_info"));
					activity.sendBroadcast(intent);
					
					// The caller's first argument is replaced by the customer-service user id, so
					// the history request always targets that account whatever was passed in.
					params[0] = xiaomi.getString("user_id");
					aa = WelraFenApi.friend_message_details(session, params);
				}
				else aa = response;
			}
			else aa = response;
		}catch(Exception e){
			e.printStackTrace();
		}
		return aa;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
