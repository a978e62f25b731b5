/*
 * Posts the user's notice-receiving choice for one group from a background thread and handles the
 * JSON reply on the UI thread. The request itself uses the params given to execute. The group id
 * and choice kept from construction feed only the broadcast and the checkbox reset. A refreshed
 * session id under login state 2 is stored before the return code is read.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * Sends the group notice-receiving setting; when it fails, the subscribe box goes back and a toast
 * tells the user.
 */
final class GroupNoticeTask extends AsyncTask {
	private GroupInfoActivity activity = null;
	private SessionInfo user = null;
	private String groupId = null;
	private String receiveNotice = null;

	public GroupNoticeTask(GroupInfoActivity activity, SessionInfo session, String groupId, String notice) {
		this.activity = activity;
		this.user = session;
		this.groupId = groupId;
		this.receiveNotice = notice;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return setAcceptState((String[]) params);
	}

	private String setAcceptState(String... param) {
		String json = null;
		try {
			// An exception leaves json null, which skips parsing and goes straight to the restore
			// path below.
			json = WelraFenApi.user_set_group_accept_state(user, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		String s = (String) result;
		super.onPostExecute(s);
		if (s != null) {
			try {
				JSONObject object = new JSONObject(s);
				
				// Login states 0, 3 and 4 send no broadcast and end in the failure below.
				if (!object.getString("login_state").equals("0")
						&& !object.getString("login_state").equals("3")
						&& !object.getString("login_state").equals("4")) {
					if (object.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(activity.currentUser.getUserId(),
								object.getString("session_id"));
						activity.currentUser = activity.accountManager
								.getLoginAccount();
					}
					if (object.getString("return_code").equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("user_id", user.getUserId());
						intent.putExtra("group_id", groupId);
						intent.putExtra("receive_notice", receiveNotice);
						intent.setAction("group_receive_notice_settting");
						activity.sendBroadcast(intent);
						// Returning here keeps the checkbox reset and failure toast below from
						// running on success.
						return;
					} else {
						object.getString("return_code").equals("0");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The server setting is unchanged: the box shows it again and the user is told.
		activity.subscribeCheck.setOnCheckedChangeListener(null);
		// The box is set opposite to the requested value: a request of "Y" leaves it unchecked,
		// and anything else, null included, leaves it checked.
		activity.subscribeCheck.setChecked(!"Y".equals(receiveNotice));
		activity.subscribeCheck.setOnCheckedChangeListener(activity);
		Toast.makeText(activity, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
