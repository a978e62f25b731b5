/*
 * Sends a meeting request off the UI thread and reports the server's verdict on it. The loading
 * dialog is shown in onPreExecute and dismissed first in onPostExecute, and the String params go
 * to ApiClient.orderBigka. Replies are judged by login_state and then return_code. On success the
 * message appears in a dialog whose OK button, through DismissResultListener, ends the activity
 * with RESULT_OK. A refusal appears in a dialog whose button only closes it.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交约见申请
 *
 */
final class SubmitTask extends AsyncTask {

	/**
	 * Package-private so DismissResultListener can set the activity's result and finish it.
	 */
	MeetDaKaStep02SubmitActivity activity = null;
	private Context context = null;
	private SessionInfo request = null;

	private LoadingDialog progressDialog = null;

	public SubmitTask (MeetDaKaStep02SubmitActivity activity, Context context, SessionInfo request) {
		super();
		this.activity = activity;
		this.context = context;
		this.request = request;

		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText(activity.getResources().getString(R.string.action_submitting));
	}

	@Override
	protected final Object doInBackground (Object... params) {

		// All params must be Strings, or Arrays.copyOf throws ArrayStoreException.
		String json = submitApplication(java.util.Arrays.copyOf(params, params.length, String[].class));
		return json;
	}

	@Override
	protected final void onPostExecute (Object result) {
		super.onPostExecute(result);

		// 关闭进度对话框
		this.progressDialog.dismiss();

		// 取得响应数据
		String json = (String) result;
		// Null comes from submitApplication swallowing an exception.
		if (json == null) {
			// 提交失败
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}

		try {

			JSONObject object = new JSONObject(json);
			// States 0, 3 and 4 log the user out: cached logins are cleared and the main activity
			// is started.
			if (object.getString("login_state").equals("0") || object.getString("login_state").equals("3")  || object.getString("login_state").equals("4")) {

				// 身份验证失败
				Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				activity.dataHelper.clearLoginUsers();
				ImageUtils.startMainActivity((Activity) context);
				return;

			} else if (object.getString("login_state").equals("1") || object.getString("login_state").equals("2")) {

				// 身份验证成功
				if (object.getString("login_state").equals("2")) {
					// State 2 supplies a fresh session_id, saved before the submit result is
					// handled; currentUser is then reloaded from the store.
					activity.dataHelper.updateSessionId(activity.currentUser.getUserId(), object.getString("session_id"));
					activity.currentUser = activity.dataHelper.getLoginAccount();
				}

				if (object.getString("return_code").equals("1")) {

					// 提交成功
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(object.getString("return_msg"));
					builder.setPositiveButton("确定", new DismissResultListener(this));
					// show() builds and displays the dialog; outside touches cannot dismiss it, so
					// finishing depends on the button.
					AlertDialog dialog = builder.show();
					dialog.setCanceledOnTouchOutside(false);

				} else if (object.getString("return_code").equals("0")) {

					// 提交失败
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(object.getString("return_msg"));
					// A null listener means the button just closes the dialog, and the activity
					// stays open.
					builder.setPositiveButton("确定", null);
					AlertDialog dialog = builder.show();
					dialog.setCanceledOnTouchOutside(false);

				} else {

					// 提交失败
					Toast.makeText(context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}

			} else {

				// 访问失败
				Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Bad JSON or a missing key falls back to a generic failure toast.
			Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// 启动进度对话框
		this.progressDialog.show();
	}

	/**
	 * 提交约见
	 * 
	 * @param params
	 * @return
	 */
	private String submitApplication(String... params) {
		String result = null;
		try {
			// Any exception leaves result null, which onPostExecute reports as a network failure.
			result = ApiClient.orderBigka(request, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
