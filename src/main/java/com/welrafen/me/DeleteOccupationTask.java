/*
 * Asks the server to delete one of the user's occupation entries. On success it removes the entry
 * from the local store and closes EditOccupationInfoActivity. A blocking loading dialog is shown
 * in onPreExecute and dismissed first thing in onPostExecute. The JSON reply is read in two
 * stages: login_state decides whether the session has ended or has a new session id, then
 * return_code chooses between success, a server message and a generic failure dialog.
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

final class DeleteOccupationTask extends AsyncTask {
	
	private EditOccupationInfoActivity activity;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	/**
	 * Id of the entry removed locally after a successful reply; the request itself sends the
	 * strings passed to execute.
	 */
	private String occupationId = null;
	
	public DeleteOccupationTask(EditOccupationInfoActivity activity, SessionInfo userInfo, String occupationId) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在删除...");
		
		this.userInfo = userInfo;
		this.occupationId = occupationId;
	}
	
	/**
	 * Exceptions are swallowed into a null result, which onPostExecute shows as a network-failure
	 * toast.
	 */
	private String deleteOccupation(String... params) {
        String result = null;
        try {
        	result = WelraFenApi.del_user_login_occup_info(this.userInfo, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected String doInBackground(Object... args) {
        // args must be a String[] at run time for this cast to work.
        return deleteOccupation((String[]) args);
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
                // States 0, 3 and 4 end the session: stored login users are cleared and the app
                // goes back to the main activity, and return_code is never read.
                if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
                    Toast.makeText(activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    this.activity.dataHelper.clearLoginUsers();
                    ImageUtils.startMainActivity(activity);
                } else {
                	if (jsonObject.getString("login_state").equals("2")) {
                		// State 2 carries a replacement session id. It is saved and
                		// activity.userInfo is reloaded before the local delete below reads the
                		// user id.
                		this.activity.dataHelper.updateSessionToken(this.activity.userInfo.getUserId(), jsonObject.getString("session_id"));
                		this.activity.userInfo = this.activity.dataHelper.getLoginAccount();
                	}
                	if (jsonObject.getString("return_code").equals("1")) {
                		// 提交成功
                		Toast.makeText(this.activity, "删除成功", Toast.LENGTH_SHORT).show();
                		// The local row is removed only after the server confirms, so a failed
                		// request leaves the stored entry in place.
                		this.activity.dataHelper.deleteOccupation(this.activity.userInfo.getUserId(), this.occupationId);
                		this.activity.finish();
            		} else if (jsonObject.getString("return_code").equals("0")) {
            			// Code 0 shows the server's own return_msg; any other code falls through
            			// to a fixed failure message.
            			new AlertDialog.Builder(this.activity)
            						   .setTitle("提示")
            						   .setMessage(jsonObject.getString("return_msg"))
            						   .setPositiveButton("确定", null)
            						   .show();
            		} else {
            			// 发送失败
            			new AlertDialog.Builder(this.activity)
            						   .setTitle("提示")
            						   .setMessage("删除失败，请稍后重试！")
            						   .setPositiveButton("确定", null)
            						   .show();
            		}
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	// Any exception ends up here, including a reply that lacks login_state or
            	// return_code.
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
