/*
 * Sends the friend request off the main thread and turns the server's JSON reply into feedback on
 * the owning AddAsFriendActivity. The loading dialog is built in the constructor, shown in
 * onPreExecute and dismissed first in onPostExecute. login_state is checked before return_code, so
 * an expired login skips the result handling.
 */
package com.welrafen.card;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * <p>
 * Description: 发送添加好友请求
 * </p>
 */
final class AddFriendTask extends AsyncTask {

	/** 添加好友界面 */
	private AddAsFriendActivity activity = null;

	/** 加载对话框 */
	private LoadingDialog loadingDialog = null;

	/** 会话 */
	private SessionInfo session = null;

	/**
	 * 添加好友请求任务构造函数
	 * 
	 * @param owner
	 *            添加好友界面
	 * @param session
	 *            登录会话
	 */
	public AddFriendTask(AddAsFriendActivity owner, SessionInfo session) {

		super();
		this.activity = owner;
		this.loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在发送请求...");
		this.session = session;
	}

	/**
	 * 发送添加好友请求
	 * 
	 * @param params
	 *            对方用户ID、请求内容
	 * @return 服务器返回结果，失败时为 null
	 */
	private String sendFriendRequest(String... params) {

		String result = null;

		try {
			// Any exception ends as null here, and onPostExecute reports null as a connection
			// failure.
			result = WelraFenApi.friend_apply_send_1_2(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {

		// The activity passes a String[] to execute, so the varargs array is that String[] itself
		// and this cast succeeds.
		return sendFriendRequest((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {

		String r = (String) result;
		super.onPostExecute(r);
		loadingDialog.dismiss();

		if (r == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();

		} else {

			try {

				JSONObject e = new JSONObject(r);

				// States 0, 3 and 4 clear the stored logins and return to the main screen.
				// return_code is not read in that case.
				if (e.getString("login_state").equals("0")
						|| e.getString("login_state").equals("3")
						|| e.getString("login_state").equals("4")) {

					// 登录失效，清除登录数据
					Toast.makeText(activity, e.getString("login_msg"),
							Toast.LENGTH_SHORT).show();

					activity.accountManager.clearLoginUsers();
					ImageUtils.startMainActivity(activity);

				} else {

					// State 2 stores the new session_id for the current user and reloads the
					// activity's session. The code then goes on to check return_code as usual.
					if (e.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionToken(
								activity.session.getUserId(),
								e.getString("session_id"));
						activity.session = activity.accountManager
								.getLoginAccount();
					}

					// Code 1 means success and closes the screen, 0 shows the server's return_msg,
					// and any other code shows a generic failure dialog.
					if (e.getString("return_code").equals("1")) {

						Toast.makeText(activity, "发送请求成功",
								Toast.LENGTH_SHORT).show();
						activity.finish();

					} else if (e.getString("return_code").equals("0")) {

						new AlertDialog.Builder(activity)
								.setTitle("提示")
								.setMessage(e.getString("return_msg"))
								.setPositiveButton("确定", null).show();

					} else {

						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage("发送请求失败，请稍后重试！")
								.setPositiveButton("确定", null).show();
					}

				}

			} catch (Exception err) {
				// Reached on malformed JSON or a missing key, because getString throws for a name
				// that is absent.
				err.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
		loadingDialog.show();
	}

}
