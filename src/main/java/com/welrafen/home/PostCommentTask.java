/*
 * Sends a new comment or reply through WelraFenApi while a loading dialog is shown. When the
 * server accepts it, the post detail page is reloaded in the web view. onPreExecute shows the
 * dialog, and doInBackground posts the String arguments with the session passed in. onPostExecute
 * dismisses the dialog and handles the JSON reply by login_state, then by return_code.
 */
package com.welrafen.home;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.api.ApiClient;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class PostCommentTask extends AsyncTask {

	private DynamicDetailsActivity activity = null;
	private LoadingDialog progressDialog = null;
	private VisibilityFlag commentInfo = null;
	private SessionInfo user = null;
	
	public PostCommentTask(DynamicDetailsActivity a, VisibilityFlag commentInfo,
			SessionInfo user) {
		this.activity = a;
		this.progressDialog = new LoadingDialog(this.activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在发送...");
		this.commentInfo = commentInfo;
		this.user = user;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.postComment(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		String jsonStr = (String) result;
		super.onPostExecute(jsonStr);
		this.progressDialog.dismiss();
		if (jsonStr == null) {
			Toast.makeText(
					this.activity,
					"网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// login_state 0, 3 or 4 ends the session: login_msg is shown, saved login data is
				// cleared and the main activity is started. return_code is not checked on this
				// path.
				if (jsonObj.getString("login_state").equals("0")
						|| jsonObj.getString("login_state").equals("3")
						|| jsonObj.getString("login_state").equals("4")) {
					Toast.makeText(this.activity, jsonObj.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					this.activity.userSession.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				} else {
					// login_state 2 returns a fresh session_id. It is stored and userInfo is
					// reloaded first, so the reload request built below reads the updated values.
					if (jsonObj.getString("login_state").equals("2")) {
						this.activity.userSession.updateSessionId(this.activity.userInfo.getUserId(),
								jsonObj.getString("session_id"));
						// 从配置中重新获取用户信息
						this.activity.userInfo = this.activity.userSession.getLoginAccount();
					}
					if (jsonObj.getString("return_code").equals("1")) {
						// 清空edittext的文本
						if (this.commentInfo.isEnabled()) {
							this.activity.commentInput.setHint(this.activity.getResources()
									.getString(R.string.dynamic_comment_write));
							this.activity.commentInput.setText("");
						}
						// 刷新评论列表
						String postData = " content_id=" + this.activity.contentId
								+ "&region_code=" + this.activity.userInfo.getSessionId()
								+ "&account=" + this.activity.userInfo.getToken()
								+ "&encrypt_pwd=" + this.activity.userInfo.getDeviceId()
								+ "&app_flag=" + this.activity.userInfo.getTimestamp() 
								+ "&android_token=" + this.activity.userInfo.getAppKey() 
								+ "&session_id=" + this.activity.userInfo.getClientVersion();
						// The form body is posted to ApiClient.getContentDetailsUrl, which reloads
						// the whole page in the web view. getBytes encodes with the platform
						// default charset, which is UTF-8 on Android.
						this.activity.webView.postUrl(
								ApiClient.getContentDetailsUrl(),
								postData.getBytes());
					} else if (jsonObj.getString("return_code").equals("0")) {
						// return_code "0" shows the server's return_msg. Any other code except "1"
						// shows a generic failure toast.
						Toast.makeText(this.activity,
								jsonObj.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this.activity, "发送失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Missing keys or invalid JSON end here with a network-failure toast. The dialog
				// was already dismissed above.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}
	
	// 发表评论
	private String postComment(String... params) {
		String ret = null;
		try {
			// Exceptions are logged and become a null result, which onPostExecute reports as a
			// connection failure.
			ret = WelraFenApi.user_post_comments_comment(this.user, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
