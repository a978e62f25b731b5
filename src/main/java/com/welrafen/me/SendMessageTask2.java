/*
 * Sends one chat message in the background and appends the server's copy of it to the end of the
 * conversation. The constructor builds a LoadingDialog. onPreExecute shows it and onPostExecute
 * closes it before anything else, so it covers exactly the request. On success the input box may
 * be cleared and the returned message is appended; server refusals appear in an AlertDialog
 * instead of a toast. Login states 0, 3 and 4 take the same session-clearing redirect as the
 * loading tasks.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.MessageItem;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendMessageTask2 extends AsyncTask {
	/**
	 * Owned by this task, unlike the activity-level loadingDialog that the loading tasks close.
	 */
	private LoadingDialog progressDialog = null;
	/**
	 * Consulted only on success, to decide whether to clear the input field.
	 */
	private UserSession request = null;
	private SendMessageActivity activity;

	public SendMessageTask2(SendMessageActivity act, UserSession session) {
		super();
		activity = act;
		progressDialog = new LoadingDialog(activity);
		// Touches outside the dialog don't close it, so it stays up until onPostExecute dismisses
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		request = session;
	}

	private static String sendMessage(String... params) {
		String result = null;
		try {
			// Any thrown exception becomes a null result, which is shown as a connection-failure
			// toast.
			result = HttpUtil.sendFriendMessage(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... objs) {
		// Needs a String[] passed to execute, or this cast throws.
		return sendMessage((String[]) objs);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	protected final void onPostExecute(final Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);
		// Dismissed before any branch, so the dialog closes on success, failure, logout and parse
		// exceptions alike.
		progressDialog.dismiss();

		if (jsonString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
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
						// The input is cleared only when the session reports a login; otherwise
						// the typed text stays in the box.
						if (request.isLoggedIn()) {
							activity.messageInput.setText("");
						}
						JSONObject jsonData = new JSONObject(jsonObj.getString("return_data"));
						// The sent message is a JSON string nested under return_data.msg, so it is
						// parsed in two steps.
						JSONObject jsonInfo = new JSONObject(jsonData.getString("msg"));
						MessageItem item = new MessageItem();
						// System notices carry only type and content
						if (jsonInfo.getString("type") != null
								&& jsonInfo.getString("type").equals("sys")) {
							item.setType(jsonInfo.getString("type"));
							item.setContent(jsonInfo.getString("content"));
						} else {
							// Ordinary messages need all six keys; if one is missing, the
							// exception goes to the catch and nothing is appended.
							item.setId(jsonInfo.getString("id"));
							item.setUserId(jsonInfo.getString("user_id"));
							item.setOtherId(jsonInfo.getString("other_id"));
							item.setType(jsonInfo.getString("type"));
							item.setContent(jsonInfo.getString("content"));
							item.setCreateTime(jsonInfo.getString("create_time"));
						}
						// Appended at the end, unlike the loading tasks, which prepend; with 5
						// items already shown, the new one becomes index 5 and the selection below
						// scrolls to it.
						activity.messages.add(item);
						activity.messageAdapter.notifyDataSetChanged();
						activity.messageList.setSelection(activity.messages.size()-1);
					} else if (jsonObj.getString("return_code").equals("0")) {
						// Return code 0 shows the server's return_msg in a dialog the user must
						// dismiss, rather than a toast.
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage(jsonObj.getString("return_msg"))
								.setPositiveButton("确定", null).show();
					} else {
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage("发送失败，请稍后重试！")
								.setPositiveButton("确定", null).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
