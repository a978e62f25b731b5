/*
 * Runs the first registration check off the UI thread through HttpUtil.signStepOne and turns the
 * JSON reply into feedback on RegisterStep02Activity. A null result, produced by any exception in
 * the request, becomes a connection toast. A reply with return_code "0" becomes a dialog whose
 * buttons may hand this task to SetPasswordClickListener2 or LoginClickListener, which read the
 * activity back from it.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

final class RegisterCheckTask extends AsyncTask{
	/**
	 * Package-visible so that the dialog listeners given this task can reach the activity and its
	 * mobile value.
	 */
	RegisterStep02Activity activity ; 
	private RegisterCheckTask (RegisterStep02Activity activity){
		this.activity = activity ; 
	}

	RegisterCheckTask (RegisterStep02Activity activity, byte unused){
		this(activity) ; 
	}
	
	private static String postRequest(String... params){
		String result = null ; 
		try {
			result = HttpUtil.signStepOne(params) ; 
		}catch(Exception e){
			e.printStackTrace();
		}
		return result ; 
	}
	@Override
	protected final Object doInBackground(Object... params) {
		// The cast succeeds only if execute was called with a String[] itself; separate String
		// arguments arrive as an Object[] and throw ClassCastException here.
		return postRequest((String[])params); 
	}
	@Override
	protected final void onPostExecute(Object result) {
		String resultString = (String) result ; 
		super.onPostExecute(resultString); 
		if(resultString == null){
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show() ; 
		}else{
			try{
				JSONObject jsonObjectMain = new JSONObject(resultString) ; 
				if(jsonObjectMain.getString("return_code").equals("1")){
					
				}else if(jsonObjectMain.getString("return_code").equals("0")){
					// opt yields null only when the key is absent, so a missing return_data shows
					// just the server's return_msg with a plain button. A JSON null value is not
					// null here, fails to parse below and ends in the catch toast.
					if(jsonObjectMain.opt("return_data") == null){
						new AlertDialog.Builder(activity).setTitle("提示")
														 .setMessage(jsonObjectMain.getString("return_msg"))
														 .setPositiveButton("确定",null)
														 .show();
					}else{
						JSONObject jsonObjectData     = new JSONObject(jsonObjectMain.getString("return_data")) ; 
						if(jsonObjectData.getString("alert_action").equals("goto_setpassword")){
							//修改密码
							new AlertDialog.Builder(activity).setTitle("提示")
															 .setMessage(jsonObjectMain.getString("return_msg"))
															 .setPositiveButton("设置密码", new SetPasswordClickListener2(this))
															 .setNegativeButton("取消", null)
															 .show();
						}
						else if(jsonObjectData.getString("alert_action").equals("goto_login")){
							new AlertDialog.Builder(activity).setTitle("提示")
															 .setMessage(jsonObjectMain.getString("return_msg"))
															 .setPositiveButton("直接登录", new LoginClickListener(this))
															 .setNegativeButton("取消", null)
															 .show();
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
