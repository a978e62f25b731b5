/*
 * Sends the request that removes the user's follow of a group, with a loading dialog shown while
 * the request runs in the background. onPostExecute parses the JSON reply. Login states 0, 3 and 4
 * sign the user out and return to the main screen, and state 2 refreshes the stored session token.
 * After that, return_code selects success, a message from the server, or a generic failure. On
 * success the task marks the group as not followed, broadcasts the change, deletes the group from
 * the account store and swaps the follow and unfollow layouts.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * 取消关注社群后台任务
 */
final class CancelFollowGroupTask extends AsyncTask {

	private GroupInfoActivity activity = null;

	/**
	 * 进度对话框
	 */
	private LoadingDialog progressDialog = null;
	
	/**
	 * 当前会话信息
	 */
	private SessionInfo session = null;

	/**
	 * 构造方法，确定显示进度对话框
	 */
	public CancelFollowGroupTask(GroupInfoActivity activity,
			SessionInfo session, String userId) {
		super();
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		// Touches outside the dialog do not close it; only onPostExecute dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在取消收藏...");
		this.session = session;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	/**
	 * 后台服务，针对社群请求接口
	 */
	private String cancelFollowGroup(String... params) {
		String resultStr = null;
		try {
			// Any exception is printed and leaves null, which onPostExecute reports as a network
			// failure.
			resultStr = WelraFenApi.cancel_user_follow_group(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Callers pass a String[] to execute, so params is that same array and the cast holds; an
		// array of another type would throw ClassCastException.
		return cancelFollowGroup((String[]) params);
	}

	/**
	 * 后台服务回调
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		if (resultStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject jsonResult = new JSONObject(resultStr);
				// States 0, 3 and 4 clear every stored login and leave the screen, and the
				// return_code is not checked in that case.
				if (jsonResult.getString("login_state").equals("0")
						|| jsonResult.getString("login_state").equals("3")
						|| jsonResult.getString("login_state").equals("4")) {
					Toast.makeText(activity,
							jsonResult.getString("login_msg"), Toast.LENGTH_SHORT)
							.show();
					activity.accountManager.clearLoginUsers();
					ImageUtils.startMainActivity(activity);
				}else{
					if (jsonResult.getString("login_state").equals("2")) {
						// State 2 carries a new session id; currentUser is reloaded afterwards so
						// that later requests use the refreshed account.
						activity.accountManager.updateSessionToken(
								activity.currentUser.getUserId(), jsonResult
										.getString("session_id"));
						activity.currentUser = activity.accountManager
								.getLoginAccount();
					}

					// Only "1" counts as success; "0" shows the server's return_msg and any other
					// code shows a generic failure.
					if (jsonResult.getString("return_code").equals("1")) {// 取消成功！
						Toast.makeText(activity,
								"取消收藏成功！", Toast.LENGTH_SHORT).show();
						activity.groupInfo.setFollowState("N");
						Intent followIntent = new Intent();
						followIntent
								.setAction("cancel_attent_group");
						activity.sendBroadcast(followIntent);
						
						activity.accountManager.deleteGroup(activity.groupInfo.getGroupId());
						
						activity.followLayout.setVisibility(View.VISIBLE);
						activity.unfollowLayout.setVisibility(View.GONE);
					} else if (jsonResult.getString("return_code").equals("0")) {
						Toast.makeText(activity,
								jsonResult.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity,
								"取消收藏失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
