/*
 * Submits registration data through RequestSender.send off the UI thread, then acts on the JSON
 * reply. return_code 1 moves on to RegisterStep02Activity with the mobile number; 0 shows the
 * server message, with a button chosen by return_data.alert_action; anything else shows a generic
 * failure. activity and mobile are package-visible because GoLoginClickListener reads them from
 * the task.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import com.welrafen.definedview.LoadingDialog;

/**
 * 注册
 */
final class RegisterSubmitTask extends AsyncTask {
	RegisterStep01Activity activity;
	String mobile = "";
	private LoadingDialog loadingDialog = null;
	
	public RegisterSubmitTask(RegisterStep01Activity activity, String mobile) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在提交...");
		this.mobile = mobile;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	/**
	 * 注册提交
	 */
	@Override
	protected final Object doInBackground(Object[] arg0) {
		String params[] = (String[])arg0;
		return submit(params);
	}
	
	/**
	 * Any exception from the send becomes a null result, which onPostExecute shows as a
	 * connection-failure toast.
	 */
	private static String submit(String... params) {
		String result = null;
		try {
			result = RequestSender.send(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 提交结束
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		String registerReturn = (String) result;
		if(registerReturn == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject object = new JSONObject(registerReturn);
				if(object.getString("return_code").equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("mobile", mobile);
					intent.setClass(activity, RegisterStep02Activity.class);
					activity.startActivity(intent);
				} else if(object.getString("return_code").equals("0")) {
					// Without return_data only the message is shown. With it, alert_action picks a
					// set-password or a go-to-login button, and any other action shows no dialog
					// at all.
					if(object.opt("return_data") == null) {
						new AlertDialog
						.Builder(activity)
						.setTitle("提示")
						.setMessage(object.getString("return_msg"))
						.setPositiveButton("确定", null)
						.show();	
					} else {
						JSONObject nextAction = new JSONObject(object.getString("return_data"));
						if(nextAction.getString("alert_action").equals("goto_setpassword")) {
							new AlertDialog
							.Builder(activity)
							.setTitle("提示")
							.setMessage(object.getString("return_msg"))
							.setPositiveButton("设置密码", new SetPasswordClickListener(this))
							.setNegativeButton("取消", null)
							.show();
						} else if(nextAction.getString("alert_action").equals("goto_login")) {
							new AlertDialog
							.Builder(activity)
							.setTitle("提示")
							.setMessage(object.getString("return_msg"))
							.setPositiveButton("直接登录", new GoLoginClickListener(this))
							.setNegativeButton("取消", null)
							.show();
						}
					}
				} else {
					new AlertDialog
					.Builder(activity)
					.setTitle("提示")
					.setMessage("提交失败， 请稍后重试！")
					.setPositiveButton("确定", null)
					.show();
				}
			} catch (Exception e) {
				// Malformed JSON, or a missing return_code, return_msg or alert_action key, ends
				// here.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
