/*
 * Publishes a demand post in the background and turns the server's JSON reply into actions on the
 * owning activity. onPreExecute shows a loading dialog, and doInBackground sends the form fields,
 * image paths and String arguments through HttpUtil.uploadUserPost. onPostExecute dismisses the
 * dialog and branches first on login_state, then on return_code. The activity's sessionManager and
 * userInfo are shared state that is cleared or updated here depending on the login result.
 */
package com.welrafen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

final class DemandPublishTask extends AsyncTask {
	
	private PublishDemandInfoActivity activity = null;
	
	private LoadingDialog dialog = null;
	
	private String demandType = null;
	
	private String title = null;
	
	private String description = null;
	
	private String contact = null;
	
	private String price = null;
	
	private ArrayList imagePaths = null;
	
	private String extraInfo = null;
	
	public DemandPublishTask(PublishDemandInfoActivity activity, String demandType,
			String title, String description, String contact, String price, ArrayList imagePaths,
			String extraInfo) {
		super();
		this.activity = activity;
		this.dialog = new LoadingDialog(activity);
		// Outside touches do not dismiss the dialog, so it stays up until onPostExecute dismisses
		// it.
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setMessage("正在发布...");
		this.demandType = demandType;
		this.title = title;
		this.description = description;
		this.contact = contact;
		this.price = price;
		this.imagePaths = imagePaths;
		this.extraInfo = extraInfo;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// All execute arguments must be Strings, because Arrays.copyOf into String[] throws
		// ArrayStoreException for any other element type.
		return this.doTask(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		dialog.dismiss();
		
		// A null response means doTask caught an exception, so it is reported as a connection
		// failure.
		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else {
			try {
				JSONObject json = new JSONObject(response);
				// login_state 0, 3 or 4 each show their own toast. All three then clear the stored
				// login and bring MainActivity to the front with CLEAR_TOP before this screen
				// finishes.
				if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) {
					
					if (json.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (json.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (json.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
			
					activity.sessionManager.clearLoginInfo();
					
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					
					activity.finish();
				}
				else {
					// State 2 carries a renewed session id, which is saved to both sessionManager
					// and userInfo before return_code is checked, so it is kept even when
					// publishing fails.
					if (json.getString("login_state").equals("2")) {
						activity.sessionManager.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
						activity.userInfo.setSessionId(json.getString("session_id"));
					}
					
					if (json.getString("return_code").equals("1")) {
						Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
						// The activity that started this screen for a result receives RESULT_OK.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
					else if (json.getString("return_code").equals("0")) {
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(json.getString("return_msg"))
						.setPositiveButton("确定", null)
						.show();
					}
					else {
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("发布失败，请稍后重试！")
						.setPositiveButton("确定", null)
						.show();
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key ends here, because getString throws
				// JSONException; the user sees a generic failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}
	
	private String doTask(String... params) {
		String result = null;
		try {
			result = HttpUtil.uploadUserPost(params, this.demandType, this.title, this.description,
					this.contact, this.price, this.imagePaths, this.extraInfo);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
}
