/*
 * Saves a chosen gender to the server in the background behind a loading dialog, then reads the
 * JSON reply on the UI thread. The request arguments come from execute's params, and the gender
 * field is written locally only after return code 1. Login states 0, 3 and 4 clear the saved login
 * through the data service and go back to the main screen. Return code 0 shows the server's
 * message, and other codes show a fixed failure notice.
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

final class EditGenderTask extends AsyncTask {
	private EditGenderActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	private String gender = null;
	
	public EditGenderTask(EditGenderActivity context, SessionInfo user,
			String gender) {
		super();
		this.activity = context;
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在保存...");
		this.userInfo = user;
		this.gender = gender;
	}
	
	private String submitGender(String... params) {
		String jsonArrayStr = null;
		try {
			// A thrown error is logged and gives null, which the UI reports as a connection
			// failure.
			jsonArrayStr = WelraFenApi.edit_user_login_info_gender(userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArrayStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs the params array to be a String array at runtime.
		return submitGender((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		if(this.progressDialog!=null) {
			// Dismissed before the reply is examined so the dialog closes on every path.
			this.progressDialog.dismiss();
		}
		if((String)result==null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			try {
				JSONObject jsonObject = new JSONObject((String)result);
				// If login_state is absent, getString throws and the catch shows a network error
				// toast.
				if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") 
						|| jsonObject.getString("login_state").equals("4")) {
					// 登录状态失效
					Toast.makeText(this.activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.dataService.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				}else {
					if(jsonObject.getString("login_state").equals("2")) {
						// For state 2, persist the new session id and reload loginInfo.
						activity.dataService.updateSessionId(activity.loginInfo.getUserId(), jsonObject.getString("session_id"));
						activity.loginInfo = activity.dataService.getLoginInfo();
					}
					
					if(jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
						// This runs after the possible reload of loginInfo, so the update uses the
						// current user id.
						activity.dataService.updateSex(new String[]{activity.loginInfo.getUserId(), this.gender});
						// The screen stays open on failure, so the user can pick again.
						this.activity.finish();
					}else if(jsonObject.getString("return_code").equals("0")) {
						new AlertDialog.Builder(this.activity)
	    					.setTitle("提示")
	    					.setMessage(jsonObject.getString("return_msg"))
	    					.setPositiveButton("确定", null)
	    					.show();
					}else {
						new AlertDialog.Builder(this.activity)
        					.setTitle("提示")
        					.setMessage("保存失败，请稍后重试！")
        					.setPositiveButton("确定", null)
        					.show();
					}
				}
			} catch (Exception e) {
				// Malformed JSON or missing keys end here with a generic toast.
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
