/*
 * Sends a new display name to the server. On success it stores the name locally and hands it back
 * to the caller of EditNameActivity before closing it. The loading dialog spans the request. The
 * reply's login_state is handled before return_code, so an ended session clears stored users
 * instead of saving.
 */
package com.welrafen.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class SaveNameTask extends AsyncTask {
	
	private EditNameActivity activity;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	/**
	 * Name used for the local update and the result intent; the request itself sends the execute
	 * arguments.
	 */
	private String name = null;
	
	public SaveNameTask(EditNameActivity activity, SessionInfo userInfo, String name) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在保存...");
		
		this.userInfo = userInfo;
		this.name = name;
	}
	
	/**
	 * Exceptions are swallowed into a null result, reported as a network failure.
	 */
	private String submitName(String... params) {
        String result = null;
        try {
        	result = WelraFenApi.edit_user_login_info_name(this.userInfo, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected String doInBackground(Object... args) {
        // args must be a String[] at run time for this cast to succeed.
        return submitName((String[]) args);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        
        super.onPostExecute(response);
        this.progressDialog.dismiss();

        if (response == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // 登录状态失效
                JSONObject jsonObject = new JSONObject(response);
                // States 0, 3 and 4 mean the login is no longer valid: login_msg is shown, login
                // users are cleared and the main activity is started.
                if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
                    Toast.makeText(activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    this.activity.dataHelper.clearLoginUsers();
                    ImageUtils.startMainActivity(activity);
                } else {
                	// State 2 brings a new session id. It is stored and userInfo is reloaded
                	// before updateName reads the user id.
                	if (jsonObject.getString("login_state").equals("2")) {
                		this.activity.dataHelper.updateSessionToken(this.activity.userInfo.getUserId(), jsonObject.getString("session_id"));
                		this.activity.userInfo = this.activity.dataHelper.getLoginAccount();
                	}
                	if (jsonObject.getString("return_code").equals("1")) {
                		// 提交成功
                		Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
                		// The local name changes only after return_code 1 confirms the server
                		// accepted it.
                		this.activity.dataHelper.updateName(new String[]{this.activity.userInfo.getUserId(), name});
                		
                		Intent intent = new Intent();
                		intent.putExtra("name", this.name);
                		// The result is set before finish, so the caller receives RESULT_OK with
                		// the new name under "name".
                		this.activity.setResult(Activity.RESULT_OK, intent);
                		
                		this.activity.finish();
            		} else if (jsonObject.getString("return_code").equals("0")) {
            			// Code 0 shows the server's own return_msg; any other code falls to a
            			// fixed message.
            			new AlertDialog.Builder(this.activity)
            						   .setTitle("提示")
            						   .setMessage(jsonObject.getString("return_msg"))
            						   .setPositiveButton("确定", null)
            						   .show();
            		} else {
            			// 发送失败
            			new AlertDialog.Builder(this.activity)
            						   .setTitle("提示")
            						   .setMessage("保存失败，请稍后重试！")
            						   .setPositiveButton("确定", null)
            						   .show();
            		}
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	// Any exception ends here, such as a missing login_state or return_code, or a
            	// reply that is not JSON.
            	Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }
}
