/*
 * Posts a reply in the background while a modal loading dialog shows, then reads the JSON answer
 * on the main thread. A lost login sends the user back to the main screen. A renewed session id is
 * saved in both the database and the activity's user info. A success bumps the comment count of
 * the matching rows and refreshes the list. The task reaches straight into the activity's
 * dbHelper, userInfo, inputEdit, supplyList and adapter, so those must be set before it runs.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

/**
 * Sends a reply to one supply of the group's resource list and counts it on that row. The input
 * is cleared only while the send flag it was given is still on.
 */
final class SupplyReplyTask extends AsyncTask<Object, Void, Object> {
	private final GroupSupplyInfoActivity activity;
	private final LoadingDialog progressDialog;
	private final UserSession sendFlag;
	private final String itemId;

	SupplyReplyTask(GroupSupplyInfoActivity activity, UserSession sendFlag, String itemId) {
		this.activity = activity;
		this.sendFlag = sendFlag;
		this.itemId = itemId;
		progressDialog = new LoadingDialog(activity);
		// Touching outside cannot close the dialog, so it stays up until onPostExecute dismisses
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			// The params array itself must be a String[] for this cast. A failed cast or a failed
			// post returns null, which onPostExecute reports as a lost connection.
			return HttpUtil.postUserComments((String[]) params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject reply = new JSONObject((String) result);
			String state = reply.getString("login_state");
			// States 0, 3 and 4 end the login: the stored login is cleared, the main screen opens
			// and return_code is never read.
			if (state.equals("0") || state.equals("3") || state.equals("4")) {
				Toast.makeText(activity, reply.getString("login_msg"), Toast.LENGTH_SHORT).show();
				activity.dbHelper.clearLoginInfo();
				ImageUtils.startMainActivity(activity);
				return;
			}
			// State 2 carries on after saving the new session id, so one answer can both renew the
			// session and confirm the send.
			if (state.equals("2")) {
				activity.dbHelper.updateSessionId(activity.userInfo.getUserId(), reply.getString("session_id"));
				activity.userInfo.setSessionId(reply.getString("session_id"));
			}
			if (reply.getString("return_code").equals("1")) {
				if (sendFlag.isLoggedIn()) {
					activity.inputEdit.setText("");
				}
				for (Object row : activity.supplyList) {
					SupplyInfo supply = (SupplyInfo) row;
					if (supply.getId().equals(itemId)) {
						// Counts are kept as strings, so "4" is parsed, raised to 5 and stored as
						// "5". A count that is not a number throws and ends in the catch's failure
						// toast.
						supply.setCommentCounts(Integer.parseInt(supply.getCommentCounts()) + 1 + "");
						activity.adapter.notifyDataSetChanged();
					}
				}
			} else if (reply.getString("return_code").equals("0")) {
				Toast.makeText(activity, reply.getString("return_msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
