package com.welrafen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.data.LocalUserStore;

import org.json.JSONObject;

/**
 * Started by MyPushMessageReceiver when a push message arrives: refreshes the unread count, keeps
 * it in the receiver's counters and broadcasts "group" so the main screen redraws its badges.
 */
final class UnreadCountTask2 extends AsyncTask<String, Void, String> {

	private MyPushMessageReceiver receiver;
	private Context context;

	UnreadCountTask2(MyPushMessageReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	protected final String doInBackground(String... paras) {
		try {
			return HttpUtil.getUserIndexUnreadCounts(paras);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String result) {
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String state = json.getString("login_state");
			if (state.equals("0") || state.equals("3") || state.equals("4")) {
				return;
			}
			if (state.equals("2")) {
				LocalUserStore store = new LocalUserStore(context);
				store.updateSessionId(store.getLoginInfo().getUserId(), json.getString("session_id"));
			}
			if (json.getString("return_code").equals("1")) {
				JSONObject data = new JSONObject(json.getString("return_data"));
				int unread = Integer.parseInt(data.getString("unread_index_counts"));
				MyPushMessageReceiver.clickCount = unread;
				MyPushMessageReceiver.sendStatus = unread > 0 ? "Y" : "N";
				Intent intent = new Intent();
				intent.setAction("group");
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
