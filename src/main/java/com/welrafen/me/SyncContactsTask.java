/*
 * Fetches on a background thread; on completion stores the answer, then rebuilds the screen from
 * the local tables rather than from the answer itself.
 */
package com.welrafen.me;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

/**
 * Fetches the friends changed since the given update time (friend_list), stores them and the
 * assistant in the local tables, then rebuilds ContactsActivity's assistant row, letter positions
 * and list from the database.
 */
class SyncContactsTask extends AsyncTask<String, Void, String> {
	ContactsActivity activity = null;
	private SessionInfo session = null;
	private String userId = null;
	private DownloadQueue imageLoader = null;

	SyncContactsTask(ContactsActivity activity, Context context, SessionInfo session, String userId) {
		this.activity = activity;
		this.session = session;
		this.userId = userId;
		// A new DownloadQueue per task, fed the friends' avatar URLs at the end of onPostExecute.
		this.imageLoader = new DownloadQueue(context);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// The strings given to execute, such as the contact update time sent by
			// FriendReceiver, go straight to friend_list.
			return WelraFenApi.friend_list(session, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList avatarUrls = new ArrayList();
		try {
			JSONObject json = new JSONObject(result);
			String loginState = json.getString("login_state");
			// States 0, 3 and 4 end the session: stored logins are cleared, MainActivity is
			// brought up with the stack above it cleared, and nothing is refreshed.
			if (loginState.equals("0") || loginState.equals("3") || loginState.equals("4")) {
				activity.dataManager.clearLoginUsers();
				Intent intent = new Intent();
				intent.putExtra("come_from", "Home");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
				return;
			}
			if (loginState.equals("2")) {
				// State 2 brings a new session id, saved and reloaded into currentUser before the
				// return code is read.
				activity.dataManager.updateSessionToken(userId, json.getString("session_id"));
				activity.currentUser = activity.dataManager.getLoginAccount();
			}
			if (!json.getString("return_code").equals("1")) {
				Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject data = json.getJSONObject("return_data");
			activity.dataManager.saveCustomerService(userId, data.getString("xiaomi_info"));
			// The list is stored as its JSON text, then parsed again only to collect avatar URLs.
			activity.dataManager.saveContacts(userId, data.getString("list"));
			JSONArray list = data.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				avatarUrls.add(list.getJSONObject(i).getString("avatar"));
			}
		} catch (Exception e) {
			// A parse error ends the try early but not the method, so the screen is still rebuilt
			// from the tables with any avatar URLs collected so far.
			e.printStackTrace();
		}

		activity.xiaomiContact = activity.dataManager.getCustomerService(userId);
		if (activity.xiaomiContact != null) {
			activity.inviteRow.setBackgroundResource(R.drawable.list_item_bg);
			activity.xiaomiRow.setVisibility(View.VISIBLE);
			activity.xiaomiName.setText(activity.xiaomiContact.getName());
			String avatar = activity.xiaomiContact.getAvatar();
			// The assistant's avatar loads only when it is non-empty and not the text "null".
			if (avatar != null && !avatar.equals("") && !avatar.equals("null")) {
				activity.avatarTask = new PhotoLoadThread(activity, avatar, activity.avatarWidth, activity.avatarHeight);
				activity.avatarTask.start();
			}
		}
		activity.reloadContacts();
		imageLoader.addPictureUrls(avatarUrls);
	}
}
