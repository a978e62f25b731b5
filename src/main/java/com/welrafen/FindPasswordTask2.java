/*
 * Runs the first step of password recovery off the UI thread. onPreExecute shows a loading dialog
 * that a touch outside does not cancel, doInBackground sends the execute arguments to
 * WelraFenApi.findpwd_step_one, and onPostExecute dismisses the dialog and acts on the JSON reply.
 * A return_code of "1" opens FindPasswordStep02Activity, "0" shows the server's return_msg, and
 * any other code shows a generic failure dialog.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class FindPasswordTask2 extends AsyncTask {
	private FindPasswordStep01Activity activity = null;
	private LoadingDialog dialog = null;
	private String countryCode = null;
	private String mobile = "";

	public FindPasswordTask2(final FindPasswordStep01Activity activity,
			final String countryCode, final String mobile) {
		this.activity = activity;
		this.dialog = new LoadingDialog(activity);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setLoadingText("正在提交...");
		this.countryCode = countryCode;
		this.mobile = mobile;
	}

	/**
	 * Any exception from the API call is caught here and turned into null, which onPostExecute
	 * reports as a network-connection failure.
	 */
	private static String submitFindPassword(final String... args) {
		try {
			return WelraFenApi.findpwd_step_one(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(final Object... args) {
		return submitFindPassword((String[]) args);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String content = (String) result;
		super.onPostExecute(content);
		this.dialog.dismiss();
		if (content == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				final JSONObject json = new JSONObject(content);
				// getString throws when return_code is missing; that lands in the catch below and
				// shows a toast instead of a dialog.
				if (json.getString("return_code").equals("1")) {
					Intent intent = new Intent();
					// These extras come from the constructor, not from the arguments passed to
					// execute and sent to the server.
					intent.putExtra("country_code", this.countryCode);
					intent.putExtra("mobile", this.mobile);
					intent.setClass(this.activity,
							FindPasswordStep02Activity.class);
					this.activity.startActivity(intent);
				} else if (json.getString("return_code").equals("0")) {
					new AlertDialog.Builder(this.activity).setTitle("提示")
							.setMessage(json.getString("return_msg"))
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(this.activity)
							.setTitle("提示")
							.setMessage("提交失败， 请稍后重试！")
							.setPositiveButton("确定", null).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reached for a reply that is not valid JSON, or for a JSON object that lacks
				// return_code.
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
	}
}
