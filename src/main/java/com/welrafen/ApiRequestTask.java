/*
 * Sends the given strings through HttpUtil.findPwdStepOne on a background thread, then handles the
 * reply on the UI thread of the activity it was given. onPostExecute parses the reply as JSON and,
 * when return_code is "0", shows return_msg in a dialog; a null reply shows nothing.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

final class ApiRequestTask extends AsyncTask {
	private FindPasswordStep02Activity activity;
	
	private ApiRequestTask(FindPasswordStep02Activity activity) {
		super();
		this.activity = activity;
	}

	ApiRequestTask(FindPasswordStep02Activity activity, byte marker) {
		this(activity);
	}

	/**
	 * Any exception from the call is printed and turned into a null result.
	 */
	private static String postRequest(String... params) {
		String returnStr = null;
		try {
			returnStr = HttpUtil.findPwdStepOne(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {		
		return postRequest((String[]) params);
	}	
	
	@Override
	protected final void onPostExecute(Object result) {
		String resultStr = (String)result;
		
		super.onPostExecute(resultStr);
		
		if (resultStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(resultStr);
				String returnCode = jsonObj.getString("return_code");
				String returnMsg = "";
				// Code "1", and any code other than "0" or "1", leads to no UI at all.
				if (returnCode.equals("1")) {
				} else if (returnCode.equals("0")) {
					returnMsg = jsonObj.getString("return_msg");
					new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage(returnMsg).setPositiveButton("确定", null).show();
				}
			} catch (Exception exp) {
				// Reached when the reply is not JSON or lacks a key read above, so a malformed
				// reply shows the network-failure toast.
				exp.printStackTrace();
				// 网络访问失败
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
