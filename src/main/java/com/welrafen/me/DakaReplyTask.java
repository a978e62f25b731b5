/*
 * Sends a join request for one reply in the background and applies the outcome on the main thread.
 * doInBackground calls ApiClient.inviteBigka with the current user and the reply ids, returning
 * the raw response, or null if the call throws. On return code "1" the item at the stored position
 * is marked with status "1" and message 1 is sent to the fragment's handler.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.model.DakaReplyItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title DakaReplyTask
 * @Description: 应邀异步任务
 * 
 */
final class DakaReplyTask extends AsyncTask {

	private int position = -1;
	private DakaReplyFragment fragment;

	public DakaReplyTask(DakaReplyFragment dakaFragment, final int position) {
		super();
		this.fragment = dakaFragment;
		this.position = position;
	}

	protected final Object doInBackground(Object... params) {
		String[] ids = (String[]) params;
		String response = null;
		try {
			// The ids array is the one ConfirmDialogListener passes, holding the single reply id.
			response = ApiClient.inviteBigka(fragment.currentUser, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	protected final void onPostExecute(Object res) {
		String response = (String) res;
		// Null here means the request threw an exception, not that the server sent an empty reply.
		if (response == null) {
			Toast.makeText(fragment.context, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			ImageUtils.handleLoginResponse(fragment.context, response, fragment.dataManager, fragment.currentUser);

			try {
				JSONObject json = new JSONObject(response);
				// Codes other than "0" and "1" show nothing, and a missing return_code throws a
				// JSONException that is only logged.
				if ("0".equals(json.getString("return_code"))) {
					// 应邀失败
					Toast.makeText(fragment.context, json.getString("return_msg"),
							Toast.LENGTH_SHORT).show();
				} else if ("1".equals(json.getString("return_code"))) {
					// 应邀成功
					Toast.makeText(fragment.context, json.getString("return_msg"),
							Toast.LENGTH_SHORT).show();
					((DakaReplyItem) fragment.items.get(position)).setStatus("1");

					// The status is changed before the message is sent, so whatever handles what
					// == 1 sees the updated item.
					Message msg = Message.obtain();
					msg.what = 1;
					fragment.handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
