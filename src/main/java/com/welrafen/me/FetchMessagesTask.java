/*
 * Fetches one more batch of a friend conversation's messages in the background and merges it into
 * SendMessageActivity on the UI thread. doInBackground passes its string parameters to HttpUtil
 * and returns the raw JSON text, or null after any exception. onPostExecute closes the activity's
 * loading dialog and checks login_state. On success it prepends the items to the activity's
 * messages list and refreshes the existing adapter. Both the null path and the parsed path end
 * with onRefreshComplete on the message list.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.MessageItem;

import org.json.JSONArray;
import org.json.JSONObject;

final class FetchMessagesTask extends AsyncTask {
	/**
	 * Shared with the activity: the task reads and writes the activity's dialog, list view,
	 * adapter, messages, dbHelper and accountInfo fields directly.
	 */
	private SendMessageActivity activity;
	
	public FetchMessagesTask(SendMessageActivity act) {
		super();
		activity = act;
	}

	/**
	 * Swallows every exception and returns null, which onPostExecute reports as a connection
	 * failure rather than a parse error.
	 */
	private static String fetchNewMessages(String... params) {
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
		// The cast succeeds only when execute was handed a real String[]; separate String
		// arguments would arrive in an Object[] and throw ClassCastException.
		return fetchNewMessages((String[]) objs);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	protected final void onPostExecute(final Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (jsonString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.messageList.onRefreshComplete();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// States 0, 3 and 4 drop the stored session, restart MainActivity with CLEAR_TOP
				// and finish this screen; no messages are merged in that case.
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
					// On state 2, the response's session_id replaces both the stored session and
					// the one in accountInfo; other states leave them as they are.
					if (jsonObj.getString("login_state").equals("2")) {
						activity.dbHelper.saveSession(activity.accountInfo.getUserId(), jsonObj.getString("session_id"));
						activity.accountInfo.setSessionId(jsonObj.getString("session_id"));
					}
					if (jsonObj.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(jsonObj.getString("return_data"));
						JSONArray msgArr = new JSONArray(jsonData.getString("list"));
						// Older messages are prepended to the top of the list
						for (int i = 0; i < msgArr.length(); i++) {
							MessageItem item = new MessageItem();
							item.setId(msgArr.getJSONObject(i).getString("id"));
							item.setUserId(msgArr.getJSONObject(i).getString("user_id"));
							item.setOtherId(msgArr.getJSONObject(i).getString("other_id"));
							item.setType(msgArr.getJSONObject(i).getString("type"));
							item.setContent(msgArr.getJSONObject(i).getString("content"));
							item.setCreateTime(msgArr.getJSONObject(i).getString("create_time"));
							// Inserting each item at index 0 reverses the batch: server order
							// a,b,c over existing x,y gives c,b,a,x,y.
							activity.messages.add(0, item);
						}
						activity.messageAdapter.notifyDataSetChanged();
						// msgArr.length()-1 selects the last new row, the one just above the
						// previous first message; in the example, index 2 is a, right above x.
						activity.messageList.setSelection(msgArr.length()-1);
					} else if (jsonObj.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A missing key or malformed JSON anywhere, including inside a single message
				// object, ends up here.
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Placed after the catch so it runs whether parsing succeeded, threw, or took the
			// logout branch.
			activity.messageList.onRefreshComplete();
		}
	}
}
