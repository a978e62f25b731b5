/*
 * Publishes a supply-info post off the main thread and handles the server's JSON reply. The
 * constructor builds a loading dialog that onPreExecute shows and onPostExecute dismisses.
 * doInBackground hands the execute arguments and the stored form fields to
 * HttpUtil.uploadUserPost. onPostExecute checks login_state first: on 0, 3 or 4 it sends the user
 * back to MainActivity to log in, and on 2 it stores a new session id. Only after that does it
 * read return_code to finish, show the server message or show a generic failure.
 */
package com.welrafen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

final class PublishSupplyInfoTask extends AsyncTask {
	private PublishSupplyInfoActivity activity = null;

	private LoadingDialog progressDialog = null;

	private String userId = null, token = null, title = null,
			description = null, contact = null;

	private ArrayList imagePaths = null;

	private String typeId = null;

	public PublishSupplyInfoTask(PublishSupplyInfoActivity activity,
			String userId, String token, String title, String description,
			String contact, ArrayList imagePaths, String typeId) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		// Touching outside cannot close the dialog while the upload runs.
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在发布...");
		this.userId = userId;
		this.token = token;
		this.title = title;
		this.description = description;
		this.contact = contact;
		this.imagePaths = imagePaths;
		this.typeId = typeId;
	}

	/**
	 * Any exception from the upload is printed and turned into null, which onPostExecute reports
	 * as a network failure.
	 */
	private String postSupplyInfo(String... params) {
		String postResult = null;
		try {
			postResult = HttpUtil.uploadUserPost(params, userId, token, title,
					description, contact, imagePaths, typeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return postSupplyInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String postSupplyInfoResult = (String) result;
		super.onPostExecute(postSupplyInfoResult);
		progressDialog.dismiss();
		if (postSupplyInfoResult == null) {
			// 网络访问失败
			Toast
					.makeText(activity, "网络连接失败，请检查网络配置",
							Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject resultObject = new JSONObject(
						postSupplyInfoResult);
				// getString throws JSONException when login_state or a later key is absent; that
				// lands in the catch below and shows the network-failure toast.
				if (resultObject.getString("login_state").equals("0")
						|| resultObject.getString("login_state").equals("3")
						|| resultObject.getString("login_state").equals("4")) {
					// 登录状态失效，重新登录
					if (resultObject.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (resultObject.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (resultObject.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					// Saved login data is cleared before MainActivity starts, and this screen
					// finishes so it is not left on the back stack.
					activity.dataManager.clearLoginInfo();
					Intent toLoginIntent = new Intent();
					toLoginIntent.putExtra("come_from", "Home");
					// CLEAR_TOP closes any activities above an existing MainActivity in the task.
					toLoginIntent
							.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					toLoginIntent.setClass(activity, MainActivity.class);
					activity.startActivity(toLoginIntent);
					activity.finish();
				} else {
					// The session id is updated on login_state 2 even when the publish itself then
					// fails.
					if (resultObject.getString("login_state").equals("2")) {
						// 更新会话
						activity.dataManager.updateSessionId(activity.userSession
								.getUserId(), resultObject
								.getString("session_id"));
						activity.userSession
								.setSessionId(resultObject
										.getString("session_id"));
					}
					if (resultObject.getString("return_code").equals("1")) {
						// 发布成功
						Toast
								.makeText(activity, "发布成功", Toast.LENGTH_SHORT)
								.show();
						// RESULT_OK goes to the activity that started this screen for a result.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					} else if (resultObject.getString("return_code").equals("0")) {
						// 发布失败
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage(
										resultObject.getString("return_msg"))
								.setPositiveButton("确定", null)
								.show();
					} else {
						// 发布失败
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage("发布失败，请稍后重试！").setPositiveButton("确定",
										null).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
