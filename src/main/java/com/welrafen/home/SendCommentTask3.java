/*
 * Posts a comment in the background and handles the server reply on the UI thread. A loading
 * dialog is shown before the request and dismissed before the reply is read. The reply's
 * login_state decides whether the user is sent back to the main screen or the session id is
 * refreshed; its return_code then decides between raising the matching item's comment count and
 * showing an error message.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendCommentTask3 extends AsyncTask {

	private DemandInfoSupplyInfoActivity activity = null;
	private LoadingDialog progressDialog = null;
	private UserSession item = null;
	private String targetId = null;

	/**
	 * The dialog is built here, so the task must be created on the UI thread, and, as an
	 * AsyncTask, each instance runs only once.
	 */
	public SendCommentTask3(DemandInfoSupplyInfoActivity activity,
			UserSession item, String targetId) {
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		this.item = item;
		this.targetId = targetId;
	}

	private String requestSend(String... params) {
		String jsonResult = null;
		try {
			jsonResult = HttpUtil.postUserComments(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String jsonResult = requestSend(java.util.Arrays.copyOf(params, params.length, String[].class));
		return jsonResult;
	}

	@Override
	protected void onPostExecute(Object object) {
		String jsonResult = (String) object;
		super.onPostExecute(jsonResult);
		progressDialog.dismiss();
		// A null result means the request threw or returned nothing; either way the
		// network-failure message is shown.
		if (jsonResult == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonResult);
				// States 0, 3 and 4 clear the stored login, restart at MainActivity with CLEAR_TOP
				// and finish this screen, without reading return_code.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					activity.accountManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a new session id, which is written both to the account store
					// and to the in-memory user so later requests use it.
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountManager
								.updateSessionId(activity.userInfo.getUserId(),
										jsonObject.getString("session_id"));
						activity.userInfo
								.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						if (item.isLoggedIn()) {
							activity.commentInput
									.setHint(activity
											.getResources()
											.getString(
													R.string.making_comment_input_hint_text));
							activity.commentInput.setText("");
						}
						// The loop does not stop at the first match, so every item whose id equals
						// targetId gets its count raised, e.g. "3" becomes "4".
						for (int i = 0; i < activity.items.size(); i++) {
							if (activity.items.get(i).getId().equals(targetId)) {
								activity.items.get(i).setCommentCounts(
										""
												+ (Integer.parseInt(activity.items
														.get(i).getCommentCounts()) + 1));
								activity.listAdapter.notifyDataSetChanged();
							}
						}
					} else if (jsonObject.getString("return_code").equals("0"))
						Toast.makeText(activity,
								jsonObject.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(activity, "发送失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A missing key, bad JSON or a count that is not an int all land here, and a
				// generic access-failure message is shown.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
