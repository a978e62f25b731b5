/*
 * Saves edited occupation details off the UI thread and handles the server's reply on it.
 * onPreExecute shows a loading dialog that ignores outside touches. doInBackground passes the
 * String params to ApiClient.editUserLoginOccupInfo. onPostExecute dismisses the dialog, then
 * branches on login_state and afterwards on return_code. On success it updates two cached records
 * through the activity's dataHelper and finishes the activity with RESULT_OK carrying occup_id.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存职业信息
 * 
 */
final class EditOccupationTask extends AsyncTask {

	private EditOccupationActivity activity = null;
	private Context context = null;
	private SessionInfo request = null;
	private OccupationInfo occupation = null;

	private LoadingDialog progressDialog = null;

	public EditOccupationTask(EditOccupationActivity activity, Context context, SessionInfo request, OccupationInfo occ) {
		super();
		this.activity = activity;
		this.context = context;
		this.request = request;
		this.occupation = occ;

		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText(activity.getResources().getString(R.string.action_submitting));
	}

	@Override
	protected final Object doInBackground(Object... params) {

		// Every execute() argument must be a String; Arrays.copyOf into String[] throws
		// ArrayStoreException for anything else.
		String json = submitOccupation(java.util.Arrays.copyOf(params, params.length, String[].class));
		return json;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		// 关闭进度对话框
		this.progressDialog.dismiss();

		// 取得响应数据
		String json = (String) result;
		// Null means submitOccupation caught an exception, so every request error is reported as a
		// network failure.
		if (json == null) {
			// 提交失败
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}

		try {

			JSONObject object = new JSONObject(json);
			// login_state 0, 3 and 4 mean authentication failed: cached logins are wiped and the
			// main activity is started. A missing key makes getString throw and lands in the catch
			// below.
			if (object.getString("login_state").equals("0") || object.getString("login_state").equals("3")  || object.getString("login_state").equals("4")) {

				// 身份验证失败
				Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				activity.dataHelper.clearLoginUsers();
				ImageUtils.startMainActivity((Activity) context);
				return;

			} else if (object.getString("login_state").equals("1") || object.getString("login_state").equals("2")) {

				// 身份验证成功
				if (object.getString("login_state").equals("2")) {
					// State 2 carries a new session_id. It is stored first and currentUser is
					// reloaded, so the cache updates below use the refreshed account.
					activity.dataHelper.updateSessionId(activity.currentUser.getUserId(), object.getString("session_id"));
					activity.currentUser = activity.dataHelper.getLoginAccount();
				}

				if (object.getString("return_code").equals("1")) {

					// 保存成功
					Toast.makeText(context, object.getString("return_msg"), Toast.LENGTH_SHORT).show();

					// 更新数据库缓存
					activity.dataHelper.updateOccupation(activity.currentUser.getUserId(), activity.currentUser.getUserId(), occupation);
					// The local cache changes only after the server reports return_code 1, so a
					// failed save leaves it untouched.
					activity.dataHelper.updateDakaOccupation(activity.currentUser.getUserId(), occupation);

					// 返回到上一个页面
					Intent data = new Intent();
					// The edited entry's id goes back in the result Intent alongside RESULT_OK.
					data.putExtra("occup_id", occupation.getOccupId());
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();

				} else if (object.getString("return_code").equals("0")) {

					// 保存失败
					Toast.makeText(context, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
					return;

				} else {

					// 保存失败
					Toast.makeText(context, "保存失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}

			} else {

				// 访问失败
				Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (JSONException e) {
			// Malformed JSON or a missing key ends here; the dialog was already dismissed before
			// parsing.
			e.printStackTrace();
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
	 * 提交职业信息
	 * 
	 * @param params
	 * @return
	 */
	private String submitOccupation(String... params) {
		String result = null;
		try {
			// Any exception leaves result null, which onPostExecute treats as a network failure.
			result = ApiClient.editUserLoginOccupInfo(request, params);
			System.out.println("+++edit_user_login_occup_info --> result==" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
