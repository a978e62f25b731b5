/*
 * Fetches a friend's message history off the main thread and merges it into the owning
 * SendMessageActivity. doInBackground hands the caller's strings to
 * WelraFenApi.friend_message_details and yields null on any exception. onPostExecute dismisses the
 * loading dialog and checks login_state and return_code. It then prepends one MessageItem per list
 * entry to activity.messages, refreshes the adapter and passes picture URLs to the avatar loader.
 * All results are written straight into the activity's fields.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MessageItem;
import com.welrafen.model.DaKaRecord;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMessagesTask extends AsyncTask {
	private SendMessageActivity activity;
	private SessionInfo session = null;

	public LoadMessagesTask(SendMessageActivity activity, SessionInfo session) {
		this.activity = activity;
		this.session = session;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast only succeeds when execute was given an actual String[] array; separate string
		// arguments arrive as an Object[] and throw ClassCastException.
		return fetchMessages((String[]) params);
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
				// login_state 0, 3 or 4 goes to the else branch, which wipes stored logins and
				// restarts MainActivity; state 2 also carries a replacement session_id that is
				// saved before the data is used.
				if (!state.equals("0") && !state.equals("3") && !state.equals("4")) {
					if(state.equals("2")){
						activity.database.updateSessionId(activity.currentUser.getUserId(), json.getString("session_id"));
						activity.currentUser = activity.database.getLoginAccount();
					}
					if (json.getString("return_code").equals("1")) {
						JSONObject jsonObject = new JSONObject(json.getString("return_data"));
						JSONArray jsonList = new JSONArray(jsonObject.getString("list"));
						
						ArrayList<String> sz = new ArrayList<String>();
						for(int i = 0; i < jsonList.length(); i++){
							MessageItem msg = new MessageItem();
							msg.setId(jsonList.getJSONObject(i).getString("id"));
							msg.setUserId(jsonList.getJSONObject(i).getString("user_id"));
							msg.setOtherId(jsonList.getJSONObject(i).getString("other_id"));
							msg.setType(jsonList.getJSONObject(i).getString("type"));
							msg.setContent(jsonList.getJSONObject(i).getString("content"));
							msg.setCreateTime(jsonList.getJSONObject(i).getString("create_time"));
							// The values are discarded, but getString throws when a key is
							// missing, so an entry without delete_flag or app_flag sends the parse
							// into the catch block.
							jsonList.getJSONObject(i).getString("delete_flag");
							jsonList.getJSONObject(i).getString("app_flag");

							msg.setMsgType(jsonList.getJSONObject(i).getString("msg_type"));
							msg.setSubType(jsonList.getJSONObject(i).getString("sub_type"));
							msg.setPic(jsonList.getJSONObject(i).getString("pic"));
							msg.setTitle(jsonList.getJSONObject(i).getString("title"));
							if(!jsonList.getJSONObject(i).isNull("pic") && !jsonList.getJSONObject(i).getString("pic").equals("") && !jsonList.getJSONObject(i).getString("pic").equals("null")){
								sz.add(jsonList.getJSONObject(i).getString("pic"));
							}
							
							DaKaRecord dr = new DaKaRecord();
							// An empty params string leaves the DaKaRecord without a bigka id;
							// otherwise it must be a JSON object holding bigka_id.
							if(!jsonList.getJSONObject(i).getString("params").equals(""))
								dr.setBigkaId(new JSONObject(jsonList.getJSONObject(i).getString("params")).getString("bigka_id"));
							msg.setDaKaRecord(dr);
							
							// Inserting at index 0 reverses the server order: for a list [a, b, c]
							// the messages start c, b, a, followed by whatever was already loaded.
							activity.messages.add(0, msg);
						}
						
						activity.adapter.notifyDataSetChanged();
						// Scrolls to the last row of the newly inserted block, e.g. index 2 for
						// three entries.
						activity.messageList.setSelection(jsonList.length()-1);
						activity.avatarLoader.addPictureUrls(sz);
					} else if(json.getString("return_code").equals("0")){
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else {
					activity.database.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			} catch (Exception e) {
				// Entries parsed before the failure are already in messages, so the list is still
				// refreshed to show them.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			activity.messageList.onRefreshComplete();
		}
	}
	
	private String fetchMessages(String... params){
		String aa = null;
		try{
			aa = WelraFenApi.friend_message_details(session, params);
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
