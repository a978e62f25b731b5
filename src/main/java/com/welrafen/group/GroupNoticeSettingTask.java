package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

/**
 * Submits one group's notice-receiving setting in the background and broadcasts the new setting
 * when the server accepts it; otherwise the checkbox goes back and the user is told.
 */
final class GroupNoticeSettingTask extends AsyncTask {
	private GroupNoticeSettingActivity activity;
	private SessionInfo user = null;
	private String groupId = null;
	private String receiveNotice = null;

	public GroupNoticeSettingTask(GroupNoticeSettingActivity activity,
			SessionInfo user, String groupId, String receiveNotice) {
		super();
		this.user = null;
		this.groupId = null;
		this.receiveNotice = null;

		this.activity = activity;
		this.user = user;
		this.groupId = groupId;
		this.receiveNotice = receiveNotice;
	}

	/*
	 * 向服务器提交社团通知接收设置
	 */
	private String sendNoticeSetting(String... params) {
		// Stays null when the API call throws, and onPostExecute then reports the failure.
		String noticeSettingResult = null;
		try {
			noticeSettingResult = WelraFenApi.user_set_group_accept_state(user,
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noticeSettingResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Callers must execute with a String array, or this cast fails; the values go to the
		// request unchanged.
		return sendNoticeSetting((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String noticeSettingResult = (String) result;
		super.onPostExecute(noticeSettingResult);
		JSONObject json = null;
		try {
			if (noticeSettingResult != null) {
				json = new JSONObject(noticeSettingResult);
				// Login states 0, 3 and 4 send no broadcast and end in the failure below.
				if (!json.getString("login_state").equals("0")
						&& !json.getString("login_state").equals("3")
						&& !json.getString("login_state").equals("4")) {
					// State 2 carries a new session id, which is stored and reloaded before the
					// return code is checked.
					if (json.getString("login_state").equals("2")) {
						activity.dataHelper.updateSessionId(activity.currentUser.getUserId(), json.getString("session_id"));
						activity.currentUser = activity.dataHelper.getLoginAccount();
					}

					if (json.getString("return_code").equals("1")) {
						Intent intent = new Intent();
						// The broadcast repeats the requested value rather than one read back from
						// the server.
						intent.putExtra("user_id", user.getUserId());
						intent.putExtra("group_id", groupId);
						intent.putExtra("receive_notice", receiveNotice);
						intent.setAction("group_receive_notice_settting");
						activity.sendBroadcast(intent);
						return;
					} else {
						json.getString("return_code").equals("0");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The server setting is unchanged: the box shows it again and the user is told.
		activity.noticeCheckBox.setOnCheckedChangeListener(null);
		activity.noticeCheckBox.setChecked(!"Y".equals(receiveNotice));
		activity.noticeCheckBox.setOnCheckedChangeListener(activity);
		Toast.makeText(activity, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
