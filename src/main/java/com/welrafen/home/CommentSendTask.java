/*
 * Sends a comment or reply in the background and then updates the content detail screen. The
 * constructor prepares a loading dialog that a touch outside cannot close; onPreExecute shows it,
 * doInBackground hands the string arguments and the session to WelraFenApi, and onPostExecute
 * dismisses it and reads the JSON reply. Login states 0, 3 and 4 end the login and return to the
 * main screen, while state 2 stores a new session id before the return code is checked. On success
 * the input box may be reset to plain comment mode, and the details page is reloaded in the
 * WebView with a POST.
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

final class CommentSendTask extends AsyncTask {
	private DynamicDetailsActivity activity;
	private LoadingDialog progressDialog = null;
	private VisibilityFlag inputState = null;
	private SessionInfo params = null;

	public CommentSendTask(DynamicDetailsActivity activity, VisibilityFlag inputState, SessionInfo params) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(this.activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在发送...");
		this.inputState = inputState;
		this.params = params;
	}

	/**
	 * Returns null when the API call throws, and onPostExecute reports null as a network
	 * connection failure.
	 */
	private String postComment(String... values) {
		String strResult = null;
		try {
			strResult = WelraFenApi.user_post_comments_reply(this.params, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return this.postComment(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		this.progressDialog.dismiss();
		if ((String) result == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject data = new JSONObject((String) result);
				// States 0, 3 and 4 all end the session: the server message is shown, the stored
				// login is cleared and the main screen is opened, so the return code is not read
				// at all.
				if (data.getString("login_state").equals("0") || data.getString("login_state").equals("3")
				        || data.getString("login_state").equals("4")) {
					Toast.makeText(this.activity, data.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.userSession.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				} else {
					// The session id must be saved and userInfo re-read before the success branch,
					// because the request body below is built from userInfo and would otherwise
					// carry the old values.
					if (data.getString("login_state").equals("2")) {
						this.activity.userSession.updateSessionId(this.activity.userInfo.getUserId(),
						        data.getString("session_id"));
						this.activity.userInfo = this.activity.userSession.getLoginAccount();
					}
					if (data.getString("return_code").equals("1")) {
						// The input box is reset only while the flag passed in is enabled; with it
						// disabled the typed text, hint and commentType stay as they were.
						if (this.inputState.isEnabled()) {
							this.activity.commentInput.setHint(this.activity.getResources().getString(R.string.comment_input_hint));
							this.activity.commentInput.setText("");
							this.activity.commentType = "comment";
						}
						// Builds a form-encoded body from the content id and the account fields of
						// the refreshed userInfo, which postUrl sends as raw bytes to the content
						// details URL.
						final String strBody = " content_id=" + this.activity.contentId + "&region_code="
						        + this.activity.userInfo.getSessionId() + "&account="
						        + this.activity.userInfo.getToken() + "&encrypt_pwd="
						        + this.activity.userInfo.getDeviceId() + "&app_flag="
						        + this.activity.userInfo.getTimestamp() + "&android_token="
						        + this.activity.userInfo.getAppKey() + "&session_id="
						        + this.activity.userInfo.getClientVersion();
						// Reloads the details page in the WebView so that it is fetched again
						// after the comment is sent.
						this.activity.webView.postUrl(ApiClient.getContentDetailsUrl(), strBody.getBytes());
					} else if (data.getString("return_code").equals("0")) {
						Toast.makeText(this.activity, data.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}
}
