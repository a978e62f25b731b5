/*
 * Submits a changed email address in the background while a loading dialog is shown, then acts on
 * the JSON reply on the UI thread. The request arguments come from execute's params, and the email
 * field only feeds the local database update after success. An expired login (states 0, 3 or 4)
 * clears the stored user and opens the main screen. State 2 saves the new session id before the
 * return code is checked, and return code 0 shows the server's own message.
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

final class EditEmailTask extends AsyncTask{
	private EditEMailActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	private String email = null;
	
	public EditEmailTask(EditEMailActivity context, SessionInfo user, String email) {
		super();
		this.activity = context;
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在保存...");
		this.email = email;
		this.userInfo = user;
	}
	
	private String submitEmail(String... params) {
		String jsonArrayStr = null;
		try {
			// Errors are logged and turned into null, so onPostExecute shows the connection
			// failure toast.
			jsonArrayStr = WelraFenApi.edit_user_login_info_email(userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArrayStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs the params array to be a String array at runtime.
		return submitEmail((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		// Closing the dialog first means every later branch runs with it gone.
		if(this.progressDialog!=null) {
			this.progressDialog.dismiss();
		}
		if((String)result==null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			try {
				JSONObject jsonObject = new JSONObject((String)result);
				// Missing login_state makes getString throw, which ends in the generic failure
				// toast below.
				if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") 
						|| jsonObject.getString("login_state").equals("4")) {
					// 登录状态失效
					Toast.makeText(this.activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.dbHelper.clearLoginUser();
					ImageUtils.startMainActivity(this.activity);
				}else {
					if(jsonObject.getString("login_state").equals("2")) {
						activity.dbHelper.updateSessionId(activity.loginUser.getUserId(), jsonObject.getString("session_id"));
						// Reloaded so the update below keys on the user record that holds the new
						// session.
						activity.loginUser = activity.dbHelper.getLoginUser();
					}
					if(jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so on failure the user can correct
						// the address and retry.
						activity.dbHelper.updateEmail(new String[]{activity.loginUser.getUserId(), email});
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
				// Covers malformed replies and any error thrown while updating the local data.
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
