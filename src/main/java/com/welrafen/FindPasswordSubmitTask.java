/*
 * Sends the first password-recovery step to the server off the UI thread and acts on the reply.
 * The constructor builds a non-dismissable loading dialog and keeps the mobile number.
 * onPreExecute shows the dialog, doInBackground passes the task's params to
 * HttpUtil.findPwdStepOne, and onPostExecute closes the dialog and then opens step two, shows the
 * server's message, or shows a failure notice.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class FindPasswordSubmitTask extends AsyncTask<String, Void, String> {

	private LoadingDialog loadingDialog = null;
	private FindPasswordStep01Activity activity;
	private String mobile = "";

	public FindPasswordSubmitTask(FindPasswordStep01Activity activity, String mobile) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在提交...");
		this.mobile = mobile;
	}

	/**
	 * Any exception from the request is printed and turned into null, which onPostExecute reports
	 * as a network failure.
	 */
	private static String submitForm(String... params) {
		String responseString = null;
		try {
			responseString = HttpUtil.findPwdStepOne(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseString;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	@Override
	protected final String doInBackground(String... params) {
		return submitForm(params);
	}

	@Override
	protected final void onPostExecute(String response) {
		super.onPostExecute(response);

		loadingDialog.dismiss();

		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonResponse = new JSONObject(response);

				// return_code "1" opens step two carrying the mobile, "0" shows the server's
				// return_msg, and any other code shows a generic retry message.
				if (jsonResponse.getString("return_code").equals("1")) {
					Intent i = new Intent();
					i.putExtra("mobile", mobile);
					i.setClass(activity, FindPasswordStep02Activity.class);
					activity.startActivity(i);
				} else if (jsonResponse.getString("return_code").equals("0")) {
					new AlertDialog.Builder(activity).setTitle("提示").setMessage(jsonResponse.getString("return_msg")).setPositiveButton("确定",
							null).show();
				} else {
					new AlertDialog.Builder(activity).setTitle("提示").setMessage("提交失败， 请稍后重试！").setPositiveButton("确定", null).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
