/*
 * Sends a group join request in the background and reports the server's JSON answer back to the
 * join form screen. It follows the same sequence as the confirmation task: show the dialog, run
 * the request, then dismiss and branch on the reply. It calls ApiClient.userGroupApply instead,
 * and on success it hands the raw join_state back to the caller without interpreting it.
 */
package com.welrafen.group;

import android.app.Activity;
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

final class GroupJoinTask extends AsyncTask<String, Integer, String> {
	private GroupJoinFormActivity activity;
	private Context context = null;// 当前界面上下文
	private SessionInfo userAccount = null;// 当前用户账号
	private ArrayList params = null;// 表单数据
	private LoadingDialog loadingDialog = null;
	
    public GroupJoinTask(GroupJoinFormActivity activity, Context context, SessionInfo userAccount, ArrayList params) {
    	this.activity = activity;
        this.context = context;
        this.userAccount = userAccount;
        this.params = params;
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setLoadingText(activity.getResources().getString(R.string.progress_dialog_content));
    }	
	
	/**
	 * Worker-thread call. The field holds the form data and the varargs are the execute arguments.
	 * Exceptions become a null result, which is shown as a network failure toast.
	 */
	private String request(String... params) {
		String jsonData = null;
		try {
			// 调用api获取返回信息
			jsonData = ApiClient.userGroupApply(userAccount, this.params, this.activity.groupType, params);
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

				// login_state 0, 3 or 4 clears saved logins and jumps to the main screen; this
				// requires context to be an Activity because of the cast.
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
					// State 2 carries a fresh session_id, which is stored and then reloaded into
					// currentUser.
					if (jsonObject.getString("login_state").equals("2")) {
						this.activity.dataHelper.updateSessionId(this.activity.currentUser.getUserId(), 
								jsonObject.getString("session_id"));// 更新session_id
						this.activity.currentUser = this.activity.dataHelper.getLoginAccount();
					}
					// Only return_code 1 finishes the screen, passing join_state back with
					// RESULT_OK. A return_data without join_state throws before setResult, so the
					// screen stays open and the retry toast shows. Code 0 toasts the server
					// message; any other code shows a generic failure toast.
					if(jsonObject.getString("return_code").equals("1")) {
						Toast.makeText(this.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
						JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
						Intent intent = new Intent();
						intent.putExtra("join_state", returnData.getString("join_state"));
				    	this.activity.setResult(Activity.RESULT_OK, intent);
				    	this.activity.finish();
					} else if(jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(this.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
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
