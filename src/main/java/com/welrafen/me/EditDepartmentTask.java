/*
 * Saves an edited department on the server in the background behind a loading dialog, then handles
 * the JSON reply on the UI thread. The request arguments come from execute's params, while the
 * department field is written to the local database only after the server returns code 1. Login
 * states 0, 3 or 4 wipe the stored login user and restart at the main screen. State 2 first saves
 * the new session id and reloads loginUser, so the later update uses fresh data.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class EditDepartmentTask extends AsyncTask {
	private EditDepartmentActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	private String department = null;
	
	public EditDepartmentTask(EditDepartmentActivity context, SessionInfo user,
			String department) {
		super();
		this.activity = context;
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在保存...");
		this.userInfo = user;
		this.department = department;
	}
	
	private String submitDepartment(String... params) {
		String jsonArrayStr = null;
		try {
			// An exception from the request is logged and yields null, shown later as a connection
			// failure.
			jsonArrayStr = WelraFenApi.edit_user_login_info_department(userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArrayStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs params to be a String array at runtime.
		return submitDepartment((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		// Closed before any branch so no outcome leaves the dialog on screen.
		if(this.progressDialog!=null) {
			this.progressDialog.dismiss();
		}
		if((String)result==null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			try {
				JSONObject jsonObject = new JSONObject((String)result);
				if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") 
						|| jsonObject.getString("login_state").equals("4")) {
					// 登录状态失效
					Toast.makeText(this.activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					// The local login is cleared before navigating away, so the main screen starts
					// signed out.
					this.activity.dbHelper.clearLoginUser();
					ImageUtils.startMainActivity(this.activity);
				}else {
					if(jsonObject.getString("login_state").equals("2")) {
						activity.dbHelper.updateSessionId(activity.loginUser.getUserId(), jsonObject.getString("session_id"));
						activity.loginUser = activity.dbHelper.getLoginUser();
					}
					
					if(jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
						// Updated only after success, keyed by the possibly reloaded user id, so
						// the local copy matches what the server accepted.
						activity.dbHelper.updateDepartment(new String[]{activity.loginUser.getUserId(), this.department});
						this.activity.finish();
					}else if(jsonObject.getString("return_code").equals("0")) {
						new AlertDialog.Builder(this.activity)
	    					.setTitle("提示")
	    					.setMessage(jsonObject.getString("return_msg"))
	    					.setPositiveButton("确定", null)
	    					.show();
					}else {
						// Codes other than 0 and 1 get a fixed retry message instead of text from
						// the server.
						new AlertDialog.Builder(this.activity)
        					.setTitle("提示")
        					.setMessage("保存失败，请稍后重试！")
        					.setPositiveButton("确定", null)
        					.show();
					}
				}
			} catch (Exception e) {
				// Parse failures and missing keys end here with a generic toast.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if(progressDialog!=null) {
			progressDialog.show();
		}
	}
}
