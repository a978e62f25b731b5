/*
 * Sends a friend request for one contact on a background thread, with the same dialog, login_state
 * and return_code handling as the occupation save task. On success it marks the contact's entry in
 * contactIndexMap as "V" and refreshes the search list, so the row is redrawn with the new status.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class SendFriendRequestTask extends AsyncTask {

	private AddMobileContactsActivity activity = null;

	private LoadingDialog progressDialog = null;

	private String userId = null;

	public SendFriendRequestTask(AddMobileContactsActivity callingActivity,
			String uId) {
		activity = callingActivity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在发送好友请求...");
		userId = uId;
	}


	/**
	 * 发送好友请求
	 */
	private static String postFriendRequest(String... args) {
		try {
			// HttpUtil.sendFriendApply receives the argument array unchanged; any exception it
			// throws becomes a null result.
			String result = HttpUtil.sendFriendApply(args);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Requires execute to be given a String[], as SendRequestClickListener does.
		return postFriendRequest((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String res = (String) result;
		super.onPostExecute(res);
		progressDialog.dismiss();
		if (res == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject obj = new JSONObject(res);
			if (!obj.getString("login_state").equals("0")
					&& !obj.getString("login_state").equals("3")
					&& !obj.getString("login_state").equals("4")) {
				if (obj.getString("login_state").equals("2")) {
					// 服务器返回新的session_id，重新保存
					activity.session.updateSessionId(activity.credentials.getUserId(),
							obj.getString("session_id"));
					activity.credentials
							.setSessionId(obj.getString("session_id"));
				}

				if (obj.getString("return_code").equals("1")) {
					Toast.makeText(activity, "好友请求发送成功",
							Toast.LENGTH_SHORT).show();
					
					//修改该用户的好友状态
					activity.contactIndexMap.put(userId, "V");
					
					//刷新列表数据
					if(activity.searchAdapter != null && activity.cursor != null && !activity.cursor.isClosed()) {
						activity.searchAdapter.notifyDataSetChanged();
					}
				} else if(obj.getString("return_code").equals("0")) {
					// Unlike the save task, the server message is read from "msg", not
					// "return_msg".
					Toast.makeText(activity, obj.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "好友请求发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// No toast explains the logout here: login_state 0, 3 or 4 goes straight to
				// clearing login data and returning to MainActivity.
				activity.session.clearLoginInfo();
				Intent intent = new Intent();
				intent.putExtra("come_from", "Home");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
