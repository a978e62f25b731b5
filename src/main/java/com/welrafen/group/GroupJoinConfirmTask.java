/*
 * Submits a completed group join form in the background and turns the server's JSON reply into
 * outcomes on the form screen. The constructor prepares a loading dialog that cannot be dismissed
 * from outside. onPreExecute shows it, request runs off the UI thread, and onPostExecute dismisses
 * it before branching on login_state, then return_code, then join_state. It reads and writes the
 * form activity's dataHelper, currentUser, groupType and allAuth. On success it ends that activity
 * with RESULT_OK and tells the caller whether the user joined or is awaiting review.
 */
package com.welrafen.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class GroupJoinConfirmTask extends AsyncTask<String, Integer, String> {
	private GroupJoinFormActivity activity;
	private Context context = null;// 当前界面上下文
	private SessionInfo userAccount = null;// 当前用户账号
	private ArrayList params = null;// 表单数据
	private LoadingDialog loadingDialog = null;
	
    public GroupJoinConfirmTask(GroupJoinFormActivity activity, Context context, SessionInfo userAccount, ArrayList params) {
    	this.activity = activity;
        this.context = context;
        this.userAccount = userAccount;
        this.params = params;
        this.loadingDialog = new LoadingDialog(context);
        // Touching outside cannot close the dialog, so the user stays blocked until onPostExecute
        // dismisses it.
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setLoadingText(activity.getResources().getString(R.string.progress_dialog_content));
    }	
	
	/**
	 * Runs on the worker thread. The varargs params shadow the field: this.params is the form data
	 * and params are the execute arguments, and both go to the API. Any exception is printed and
	 * becomes a null result, which onPostExecute reports as a network failure.
	 */
	private String request(String... params) {
		String jsonData = null;
		try {
			// 调用api获取返回信息
			jsonData = ApiClient.userGroupApplyFromActivity(userAccount, this.params, this.activity.groupType, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonData;
	}
	
	@Override
	protected final String doInBackground(String... params) {

		return this.request(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		this.loadingDialog.dismiss();
		if(result == null) {
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// login_state 0, 3 or 4 clears saved logins and returns to the main screen, which
				// needs context to be an Activity because of the cast. Values other than 0 to 4
				// only toast login_msg. A missing key throws JSONException and reaches the retry
				// toast below.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {// 未登录状态或帐号被停用
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					
					// 清除已保存的登录用户信息
					this.activity.dataHelper.clearLoginUsers();
					
			    	// 跳转到首页
	                ImageUtils.startMainActivity((Activity)this.context);				
				} else if (jsonObject.getString("login_state").equals("1")
						|| jsonObject.getString("login_state").equals("2")) {// 登录状态或自动登录状态	
					// State 2 carries a new session_id, so the stored session id is replaced and
					// currentUser reloaded before the result is handled.
					if (jsonObject.getString("login_state").equals("2")) {
						this.activity.dataHelper.updateSessionId(this.activity.currentUser.getUserId(), 
								jsonObject.getString("session_id"));// 更新session_id
						this.activity.currentUser = this.activity.dataHelper.getLoginAccount();
					}
					
					if(jsonObject.getString("return_code").equals("1")) {
						JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));	
						// join_state Y means joined at once: the caller gets
						// is_joined_or_verifying true plus the current allAuth. W means waiting
						// for approval and sends false without allAuth. Any other value keeps the
						// form open and shows return_msg.
						if(returnData.getString("join_state") != null && returnData.getString("join_state").equals("Y")) {
							Toast.makeText(this.context, this.activity.getResources().getString(R.string.group_join_success_msg), Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.putExtra("is_joined_or_verifying", true);
							intent.putExtra("all_auth", this.activity.allAuth);
							this.activity.setResult(Activity.RESULT_OK, intent);
					    	this.activity.finish();
					    	this.activity.overridePendingTransition(R.anim.groupjoinformprevactivity, R.anim.groupjoinformnextactivity);
						} else if(returnData.getString("join_state") != null && returnData.getString("join_state").equals("W")) {
							Toast.makeText(this.context, this.activity.getResources().getString(R.string.group_join_apply_msg), Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.putExtra("is_joined_or_verifying", false);
							this.activity.setResult(Activity.RESULT_OK, intent);
							this.activity.finish();		
					    	this.activity.overridePendingTransition(R.anim.groupjoinformprevactivity, R.anim.groupjoinformnextactivity);
						} else {
							new AlertDialog.Builder(this.context).setTitle("提示")
							.setMessage(jsonObject.getString("return_msg"))
							.setPositiveButton("确定", null).show();
						}			
					} else if(jsonObject.getString("return_code").equals("0")) {
						// return_code 0, and every code other than 1, shows the server's
						// return_msg in the same dialog and leaves the form open for another try.
						new AlertDialog.Builder(this.context).setTitle("提示")
						.setMessage(jsonObject.getString("return_msg"))
						.setPositiveButton("确定", null).show();
					} else {
						new AlertDialog.Builder(this.context).setTitle("提示")
						.setMessage(jsonObject.getString("return_msg"))
						.setPositiveButton("确定", null).show();
					}
				} else {// 异常状态的处理
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.loadingDialog.show();
	}
	
}
