/*
 * Marks the current demand as solved on the server and then reloads the details page. A loading
 * dialog is shown from onPreExecute until onPostExecute. The request passes the caller's six
 * strings to HttpUtil.resolveUserResource, and any exception becomes null. The JSON reply is
 * handled like DeleteDemandTask's, except that logout states show a reason first. On success
 * solveType is set to "Y" and the credentials and content id are posted to the details URL, which
 * reloads the page in the WebView.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class MarkSolvedTask extends AsyncTask<String, Void, String> {

	public MarkSolvedTask(DemandInfoDetailsActivity activity) {
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在标记为已解决...");
	}

	private DemandInfoDetailsActivity activity;

	private LoadingDialog progressDialog = null;

	private static String requestMarkSolved(String... params) {
		String result = null;
		try {
			result = HttpUtil.resolveUserResource(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... params) {
		return requestMarkSolved(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Each logout state first shows its own reason: 0 a login timeout, 3 a changed
				// password, and 4 a login on another device.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					activity.accountManager.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(
								activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(activity, "标记为已解决成功", Toast.LENGTH_SHORT)
								.show();
						// The reload reads userInfo after the session renewal above, so after a
						// login_state 2 reply it posts the new session id.
						activity.solveType = "Y";
						String account = activity.userInfo.getAccount();
						String encryptPwd = activity.userInfo.getEncryptPwd();
						String sessionId = activity.userInfo.getSessionId();
						String androidToken = activity.userInfo.getAndroidToken();
						String appFlag = "sampleapp";
						// Builds a form-style body of key=value pairs joined by &, and getBytes()
						// encodes it in the platform's default charset for postUrl, which sends it
						// as a POST.
						String args = " content_id=" + activity.contentId
								+ "&account=" + account + "&encrypt_pwd="
								+ encryptPwd + "&app_flag=" + appFlag
								+ "&android_token=" + androidToken
								+ "&session_id=" + sessionId;
						activity.webView
								.postUrl(
										"https://www.sampleapp.example/index.php/app/fhappuser/resource_details_android_v101",
										args.getBytes());
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity,
								jsonObject.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "标记为已解决失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (final Exception e) {
				// Also reached when a key is missing or the reply cannot be parsed.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
