/*
 * Sends the ImageUtils.cancelRegistration request in the background and applies the JSON reply on
 * the UI thread, with a non-cancellable status-updating dialog around the call. login_state
 * handling matches ActivityDetailsLoadTask. 0, 3 or 4 clears the login users and opens the main
 * screen, and 2 also stores a new session id. On return_code 1 the task shows return_msg and may
 * start an ActivityDetailsTask to reload the activity.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityRefreshTask extends AsyncTask<String, Void, String> {
	private ActivityDetailsActivity activity;
	private Context context = null;
	private SessionInfo session = null;
	private LoadingDialog loadingDialog = null;

	public ActivityRefreshTask(ActivityDetailsActivity activity, Context context, SessionInfo session) {
		this.activity = activity;
		this.context = context;
		this.session = session;
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText(activity.getResources().getString(R.string.in_status_updating));
	}

	/**
	 * Exceptions are swallowed and return null, which onPostExecute reports as a network failure.
	 */
	private String requestData(String... params) {
		String response = null;
		try {
			response = ImageUtils.cancelRegistration(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	protected final String doInBackground(String... params) {
		return requestData(params);
	}

	@Override
	protected final void onPostExecute(String response) {
		super.onPostExecute(response);
		loadingDialog.dismiss();
		if (response == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (!jsonObject.getString("login_state").equals("0") && !jsonObject.getString("login_state").equals("3") && !jsonObject.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
						// login_state 2 carries a new session id
						if (jsonObject.getString("login_state").equals("2")) {
							activity.accountManager.updateSessionId(activity.account.getUserId(), jsonObject.getString("session_id"));
							activity.account = activity.accountManager.getLoginAccount();
						}
						if (jsonObject.getString("return_code").equals("1")) {
							// A long toast for success, unlike the short ones used for errors.
							Toast.makeText(context, jsonObject.getString("return_msg"), Toast.LENGTH_LONG).show();
							// Runs only while the current settings flag is enabled. It swaps in a
							// disabled VisibilityFlag, so a second success starts no further
							// reload until something enables the flag again.
							if (activity.settings != null && activity.settings.isEnabled()) {
								activity.settings = new VisibilityFlag();
								activity.settings.setEnabled(false);
								activity.detailsTask = new ActivityDetailsTask(activity, context, activity.account, activity.settings, "ActivityDeleted");
								activity.detailsTask.execute(new String[]{activity.activityId});
							}
						} else if (jsonObject.getString("return_code").equals("0")) {
							new AlertDialog.Builder(context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
						} else {
							new AlertDialog.Builder(context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
						}
					} else {
						Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.accountManager.clearLoginUsers();
					// The cast needs the context passed to the constructor to be an Activity.
					ImageUtils.startMainActivity((Activity) context);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
