/*
 * Posts a demand form and its pictures to the server on a background thread while a loading dialog
 * is shown. It then acts on the JSON reply on the UI thread: it may clear the login and go to the
 * main screen, refresh the session id, or report success, a server message or a generic failure.
 */
package com.welrafen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

final class PublishDemandTask extends AsyncTask {
	
	private PublishDemandInfoActivity activity = null;
	private LoadingDialog progressDialog = null;
	private String token = null;
	private String content = null;
	private String categoryId = null;
	private String phone = null;
	private String address = null;
	private ArrayList pictureNames = null;
	private String pictureUrls = null;
	
	
	public PublishDemandTask(PublishDemandInfoActivity activity, String token, String content, String categoryId, String phone, String address, ArrayList pictureNames, String pictureUrls) {
		super();
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在发布...");
		this.token = token;
		this.content = content;
		this.categoryId = categoryId;
		this.phone = phone;
		this.address = address;
		this.pictureNames = pictureNames;
		this.pictureUrls = pictureUrls;
	}
	
	
	/**
	 * Returns null on any exception from the API call, which onPostExecute reports as a network
	 * failure.
	 */
	private String postResources(String... urls) {
		String response = null;
		
		try
		{
			response = WelraFenApi.user_post_resource(urls, token, content, categoryId, phone, address, pictureNames, pictureUrls);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			response = null;
		}
		
		return response;
	}


	@Override
	protected final Object doInBackground(Object... params) {
		// Every argument given to execute must be a String, because copyOf stores each one in a
		// String array; the resulting array becomes the urls argument.
		return postResources(java.util.Arrays.copyOf(params, params.length, String[].class));
	}


	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		
		// The dialog is dismissed before any branch runs, including the error branches.
		progressDialog.dismiss();
		
		if (result == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try {
				JSONObject jObj = new JSONObject((String)result);
				
				// For login_state 0, 3 or 4, the stored login is cleared and the main activity
				// started, and return_code is not read.
				if ((jObj.getString("login_state")).equals("0") || (jObj.getString("login_state")).equals("3") || (jObj.getString("login_state")).equals("4")){
					Toast.makeText(activity, jObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.sessionManager.clearLoginInfo();
					ImageUtils.startMainActivity(activity);
				} else {
					
					// For login_state 2, the new session_id is saved in both sessionManager and
					// userInfo before return_code is checked.
					if((jObj.getString("login_state")).equals("2") ){

						activity.sessionManager.updateSessionId(activity.userInfo.getUserId(), jObj.getString("session_id"));
						activity.userInfo.setSessionId(jObj.getString("session_id"));
					}
					
					if (jObj.getString("return_code").equals("1"))
					{
						Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
						
						// RESULT_OK is set before finish() so the calling activity receives it.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
						
					}
					else if (jObj.getString("return_code").equals("0")) 
					{ 
						new AlertDialog.Builder(activity).setTitle("提示").setMessage(jObj.getString("return_msg")).setPositiveButton("确定", null).show();
					} 
					else
					{
						new AlertDialog.Builder(activity).setTitle("提示").setMessage("发布失败，请稍后重试！").setPositiveButton("确定", null).show();
					}
				}
			} catch (Exception e) {
				// A malformed reply, or one missing a key such as login_state or return_code, ends
				// here with a generic toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		progressDialog.show();
	}

}
