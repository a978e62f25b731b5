package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

/**
 * Second step of password recovery: checks the code sent to the mobile number; return_code "1"
 * opens step 3 with the number and the code.
 */
final class FindPasswordVerifyTask extends AsyncTask<String, Void, String> {

	private LoadingDialog loadingDialog = null;
	private FindPasswordStep02Activity activity;
	private String mobile = "";
	private String code = "";

	public FindPasswordVerifyTask(FindPasswordStep02Activity activity, String mobile, String code) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在提交...");
		this.mobile = mobile;
		this.code = code;
	}

	/**
	 * params: mobile, code. Recovery asks for no region code, so it goes empty.
	 */
	private static String verify(String... params) {
		String responseString = null;
		try {
			responseString = WelraFenApi.findpwd_step_two("", params[0], params[1]);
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
		return verify(params);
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
				if (jsonResponse.getString("return_code").equals("1")) {
					Intent i = new Intent();
					i.putExtra("mobile", mobile);
					i.putExtra("code", code);
					i.setClass(activity, FindPasswordStep03Activity.class);
					activity.startActivity(i);
				} else if (jsonResponse.getString("return_code").equals("0")) {
					new AlertDialog.Builder(activity).setTitle("提示").setMessage(jsonResponse.getString("return_msg")).setPositiveButton("确定", null).show();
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
