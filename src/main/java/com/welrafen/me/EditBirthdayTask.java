/*
 * Sends a new birthday to the server in the background while a loading dialog that ignores outside
 * touches is shown, then reads the JSON reply on the UI thread. The request arguments come from
 * execute's params, and the stored birthday is used only to update the local store once the server
 * reports success. Login states 0, 3 and 4 clear the saved login and go back to the main screen.
 * Return code 1 saves locally and closes the screen, 0 shows the server's message, and any other
 * code shows a generic failure.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class EditBirthdayTask extends AsyncTask{
	private EditBirthdayActivity activity = null;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	private String birthday = null;
	
	public EditBirthdayTask(EditBirthdayActivity context, SessionInfo user,
			String birthday) {
		super();
		this.activity = context;
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在提交...");
		this.userInfo = user;
		this.birthday = birthday;
	}
	
	private String submitBirthday(String... params) {
		String jsonArrayStr = null;
		try {
			// Any exception here becomes a null result, which onPostExecute reports as a
			// connection failure.
			jsonArrayStr = WelraFenApi.edit_user_login_info_birtday(userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArrayStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The array is cast to String[], so its runtime type must be a String array.
		return submitBirthday((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		// Dismissing first closes the dialog on every outcome, including parse errors.
		if(this.progressDialog!=null) {
			this.progressDialog.dismiss();
		}
		if((String)result==null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			try {
				JSONObject jsonObject = new JSONObject((String)result);
				// getString throws if a key is absent, and that throw lands in the catch below as
				// a network failure toast.
				if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") 
						|| jsonObject.getString("login_state").equals("4")) {
					// 登录状态失效
					Toast.makeText(this.activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.userStore.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				}else {
					if(jsonObject.getString("login_state").equals("2")) {
						// State 2 brings a new session id. currentUser is reloaded so the update
						// below uses fresh data.
						activity.userStore.updateSessionId(activity.currentUser.getUserId(), jsonObject.getString("session_id"));
						activity.currentUser = activity.userStore.getLoginInfo();
					}
					
					if(jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
						// This reads currentUser after the possible reload, so the local row is
						// keyed by the current user id.
						activity.userStore.updateBirth(new String[]{activity.currentUser.getUserId(), this.birthday});
						this.activity.finish();
						// Called right after finish so the closing screen uses these enter and
						// exit animations.
						this.activity.overridePendingTransition(R.anim.ac_me_left_in, R.anim.me_right_out);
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
				e.printStackTrace();
				// This catch covers malformed JSON, missing keys and errors thrown by the local
				// store updates above.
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
