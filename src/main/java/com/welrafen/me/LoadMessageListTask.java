/*
 * Loads the first page of a friend conversation and rebuilds the activity's message list from
 * scratch. The request and login_state handling match the incremental fetch. On success, however,
 * it swaps in a new ArrayList for the activity's messages and fills it in reverse server order. It
 * then creates a new MessageAdapter and attaches it to the list view. A null result, a parse
 * failure and a logout all still end with onRefreshComplete.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.MessageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMessageListTask extends AsyncTask {
	/**
	 * Shared with the activity: every UI and session field this task uses lives on it.
	 */
	private SendMessageActivity activity;
	
	public LoadMessageListTask(SendMessageActivity act) {
		super();
		activity = act;
	}

	/**
	 * Returns null on any exception, so the UI side can tell a failed request from a server-side
	 * error code.
	 */
	private static String fetchMessageList(String... params) {
		String result = null;
		try {
			result = HttpUtil.getFriendMessageDetails(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... objs) {
		// Callers must pass a String[] to execute; an Object[] built from separate arguments fails
		// this cast.
		return fetchMessageList((String[]) objs);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	protected final void onPostExecute(final Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);
		// The dialog belongs to the activity and may be absent or already closed, hence the null
		// and isShowing checks.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (jsonString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.messageList.onRefreshComplete();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// States 0, 3 and 4 clear the session and return to MainActivity; the list is left
				// untouched.
				if (jsonObj.getString("login_state").equals("0")
						|| jsonObj.getString("login_state").equals("3")
						|| jsonObj.getString("login_state").equals("4")) {
					activity.dbHelper.clearSession();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					if (jsonObj.getString("login_state").equals("2")) {
						activity.dbHelper.saveSession(activity.accountInfo.getUserId(), jsonObj.getString("session_id"));
						activity.accountInfo.setSessionId(jsonObj.getString("session_id"));
					}
					if (jsonObj.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(jsonObj.getString("return_data"));
						// The field gets a new list instead of the old one being cleared, so
						// anything still holding the previous list keeps the old items.
						activity.messages = new ArrayList();
						JSONArray msgArr = new JSONArray(jsonData.getString("list"));
						for (int i = 0; i < msgArr.length(); i++) {
							MessageItem item = new MessageItem();
							item.setId(msgArr.getJSONObject(i).getString("id"));
							item.setUserId(msgArr.getJSONObject(i).getString("user_id"));
							item.setOtherId(msgArr.getJSONObject(i).getString("other_id"));
							item.setType(msgArr.getJSONObject(i).getString("type"));
							item.setContent(msgArr.getJSONObject(i).getString("content"));
							item.setCreateTime(msgArr.getJSONObject(i).getString("create_time"));
							// Inserting at index 0 reverses server order: a,b,c becomes c,b,a.
							activity.messages.add(0, item);
						}
						// Creates and attaches the adapter that the other tasks in this package
						// later refresh with notifyDataSetChanged.
						activity.messageAdapter = new MessageAdapter(activity);
						activity.messageList.setAdapter(activity.messageAdapter);
						// Selects the last row: for c,b,a that is index 2, row a.
						activity.messageList.setSelection(activity.messages.size()-1);
					} else if (jsonObj.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after the catch, so the refresh ends even when parsing threw.
			activity.messageList.onRefreshComplete();
		}
	}
}
