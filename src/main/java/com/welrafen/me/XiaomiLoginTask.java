/*
 * Runs a login request and, when it succeeds, fetches the conversation for the user it returns,
 * all within one background call. A first response in logout state 0, 3 or 4, or with a
 * return_code other than 1, is passed through unchanged. A successful one is broadcast as user
 * info, and its user_id is written into the parameters for the message-details request.
 * onPostExecute handles whichever JSON comes back the same way the incremental fetch does,
 * prepending messages. The exception is that each logout state first shows its own toast.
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

final class XiaomiLoginTask extends AsyncTask {
	/**
	 * Shared with the activity; the background method also uses it to send the broadcast.
	 */
	private SendMessageActivity activity;
	
	public XiaomiLoginTask(SendMessageActivity act) {
		super();
		activity = act;
	}

	/**
	 * Not static, because the broadcast needs the activity. Any exception, including a first
	 * response that isn't JSON, gives null.
	 */
	private String loginWithXiaomi(final String... params) {
		String result = null;
		try {
			String jsonRegResponse = HttpUtil.getXiaomi(params);
			JSONObject jsonRegObj = new JSONObject(jsonRegResponse);
			// Logout states return the first response, so onPostExecute can show the matching
			// toast and redirect.
			if (jsonRegObj.getString("login_state").equals("0")
					|| jsonRegObj.getString("login_state").equals("3")
					|| jsonRegObj.getString("login_state").equals("4")) {
				result = jsonRegResponse;
			} else {
				// Any other failure code also passes the first response through; onPostExecute
				// then shows return_msg for 0, or a generic toast for anything else.
				if (!jsonRegObj.getString("return_code").equals("1")) {
					result = jsonRegResponse;
				} else {
					JSONObject jsonData = new JSONObject(jsonRegObj.getString("return_data"));
					// The user object is itself a JSON string inside return_data and is parsed
					// separately; the same raw string also goes on the broadcast.
					JSONObject jsonUser = new JSONObject(jsonData.getString("xiaomi_info"));
					Intent intent = new Intent();
					intent.setAction("load_welrafen_xiaomi_info");
					intent.putExtra("user_id", jsonUser.getString("user_id"));
					intent.putExtra("avatar", jsonUser.getString("avatar"));
					intent.putExtra("name", jsonUser.getString("name"));
					intent.putExtra("summary", jsonUser.getString("summary"));
					intent.putExtra("xiaomi_info", jsonData.getString("xiaomi_info"));
					// The broadcast is sent before the details request, so receivers get the user
					// info even if loading messages fails afterwards.
					activity.sendBroadcast(intent);
					// Load the conversation with the returned user id
					params[5] = jsonUser.getString("user_id");
					// The details request sees the caller's array with index 5 replaced, so it
					// needs at least six elements; a shorter array throws, is caught, and shows up
					// as a connection failure.
					result = HttpUtil.getFriendMessageDetails(params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... objs) {
		// The cast requires execute to have been given a String[].
		return loginWithXiaomi((String[]) objs);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	protected final void onPostExecute(final Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);
		// Closes the activity's dialog only if it exists and is still showing.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (jsonString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.messageList.onRefreshComplete();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				if (jsonObj.getString("login_state").equals("0")
						|| jsonObj.getString("login_state").equals("3")
						|| jsonObj.getString("login_state").equals("4")) {
					// Each logout state shows its own toast first; all three then take the same
					// session-clearing redirect.
					if (jsonObj.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObj.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObj.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					activity.dbHelper.clearSession();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 stores the new session_id both in dbHelper and in accountInfo.
					if (jsonObj.getString("login_state").equals("2")) {
						activity.dbHelper.saveSession(activity.accountInfo.getUserId(), jsonObj.getString("session_id"));
						activity.accountInfo.setSessionId(jsonObj.getString("session_id"));
					}
					if (jsonObj.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(jsonObj.getString("return_data"));
						JSONArray msgArr = new JSONArray(jsonData.getString("list"));
						for (int i = 0; i < msgArr.length(); i++) {
							MessageItem item = new MessageItem();
							item.setId(msgArr.getJSONObject(i).getString("id"));
							item.setUserId(msgArr.getJSONObject(i).getString("user_id"));
							item.setOtherId(msgArr.getJSONObject(i).getString("other_id"));
							item.setType(msgArr.getJSONObject(i).getString("type"));
							item.setContent(msgArr.getJSONObject(i).getString("content"));
							item.setCreateTime(msgArr.getJSONObject(i).getString("create_time"));
							// Index 0 insertion reverses the batch: a,b,c over existing x gives
							// c,b,a,x.
							activity.messages.add(0, item);
						}
						activity.messageAdapter.notifyDataSetChanged();
						// Selects the last new row; in the example, index 2 is a, just above x.
						activity.messageList.setSelection(msgArr.length()-1);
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
			// Runs after the catch, so the refresh ends even after a parse failure.
			activity.messageList.onRefreshComplete();
		}
	}
}
