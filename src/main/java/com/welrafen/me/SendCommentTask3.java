/*
 * Posts a comment through HttpUtil.postUserComments off the UI thread behind a loading dialog,
 * then handles the JSON reply on the UI thread. A login_state of 0, 3 or 4 clears the stored login
 * info and returns to MainActivity, while 2 saves a new session id first. On return_code 1, the
 * matching item's comment count grows by one and the list is redrawn.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.HttpUtil;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

/**
 * 他人动态列表的提交评论异步任务
 * 
 */
final class SendCommentTask3 extends AsyncTask<String, Void, String> {

	private OtherDynamicActivity activity = null;
	private LoadingDialog progressDialog = null;
	private UserSession comment = null;
	private String itemId = null;

	public SendCommentTask3(OtherDynamicActivity activity, UserSession comment, String itemId) {
		this.activity = activity;
		// The dialog is shown in onPreExecute and dismissed at the top of onPostExecute, whatever
		// the outcome.
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		this.comment = comment;
		this.itemId = itemId;
	}

	/**
	 * 执行添加评论的请求
	 * 
	 * @return String 执行请求的结果
	 */
	private static String requestInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.postUserComments(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (result == null) { // 如果返回值为null，则说明网络请求有异常
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!jsonObject.getString("login_state").equals("0") && !jsonObject
						.getString("login_state").equals("3") && !jsonObject
						.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.helper.updateSessionId(
								activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
						activity.sessionInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						// The input box is reset to the second hint and emptied only when
						// comment.isLoggedIn() is true.
						if (comment.isLoggedIn()) {
							activity.inputEdit.setHint(activity.getResources().getString(R.string.me_comment_hint2));
							activity.inputEdit.setText("");
						}
						// Every item is checked, so duplicate ids each gain one. Counts are text:
						// "4" becomes 5 and is stored back as "5", while a non-numeric count
						// throws into the catch.
						for (int i = 0; i < activity.dataList.size(); i++) {
							if (activity.dataList.get(i).getId().equals(itemId)) {
								int commentNum = Integer.parseInt(activity.dataList.get(i).getCommentCounts());
								commentNum++;
								activity.dataList.get(i).setCommentCounts(commentNum + "");
								activity.listAdapter.notifyDataSetChanged();
							}
						}
					} else if (jsonObject
							.getString("return_code").equals("0")) {
						// return_code 0 shows the server's message; other codes show a generic
						// failure and leave the counts unchanged.
						Toast.makeText(activity, jsonObject
								.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity, "发送失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					activity.helper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			} catch (Exception e) {
				// Missing keys or bad JSON end here with a toast; the dialog was already
				// dismissed.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

}
