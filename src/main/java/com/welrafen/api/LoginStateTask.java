/*
 * Fetches the index unread counts through ApiClient in the background, then on the main thread
 * re-enables the VisibilityFlag and branches on login_state. States 0, 3 and 4 log the user out
 * and restart MainActivity, state 2 saves the new session_id, and other states fall through to the
 * unread check. Any network or JSON failure is only printed.
 */
package com.welrafen.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.data.AppDao;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * 未开启推送时，主页面恢复时查询登录状态与首页未读数（user_index_unread_counts）。
 * 有未读时置推送的提醒标识并广播 "group"，主页面据此刷新提醒；账号在别处登录或已失效时
 * 提示后注销并回到起始页。
 */
public final class LoginStateTask extends AsyncTask<String, Void, String> {
	private Context context = null;
	private SessionInfo sessionInfo = null;
	private VisibilityFlag flag = null;

	public LoginStateTask(Context context, SessionInfo sessionInfo, VisibilityFlag flag) {
		this.context = context;
		this.sessionInfo = sessionInfo;
		this.flag = flag;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return ApiClient.getUserIndexUnreadCounts(this.sessionInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.flag.setEnabled(true);
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String loginState = json.getString("login_state");
			// States 0, 3 and 4 return here, so an invalid login never updates sendStatus or
			// broadcasts group.
			if (loginState.equals("0") || loginState.equals("3") || loginState.equals("4")) {
				Toast.makeText(this.context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
				// 注销当前用户，回到起始页
				new AppDao(this.context).clearLoginUsers();
				Intent intent = new Intent(this.context, MainActivity.class);
				intent.putExtra("come_from", "Home");
				// NEW_TASK lets the context start an activity outside an activity stack, and
				// CLEAR_TOP closes the screens above an existing MainActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.context.startActivity(intent);
				return;
			}
			if (loginState.equals("2")) {
				new AppDao(this.context).updateSessionToken(this.sessionInfo.getUserId(),
						json.getString("session_id"));
			}
			if (json.getString("return_code").equals("1")) {
				JSONObject data = new JSONObject(json.getString("return_data"));
				// For example, a count of 3 sets sendStatus to Y and a count of 0 sets N; a
				// non-numeric count throws, and no broadcast is sent.
				int unread = Integer.parseInt(data.getString("unread_index_counts"));
				MyPushMessageReceiver.sendStatus = unread > 0 ? "Y" : "N";
				Intent intent = new Intent();
				intent.setAction("group");
				this.context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
