/*
 * Submits the user's chosen province and city to the server. On success it stores them locally and
 * closes EditLocateDistrictActivity with a slide-out animation. onPreExecute shows a loading
 * dialog that outside taps cannot close, and doInBackground sends the request with the userInfo
 * given at construction. onPostExecute dismisses the dialog and reads the reply. login_state is
 * checked before return_code, so an ended session never reaches the save branch.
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

final class SaveDistrictTask extends AsyncTask {
	
	private EditLocateDistrictActivity activity;
	private LoadingDialog progressDialog = null;
	private SessionInfo userInfo = null;
	/**
	 * province and city are kept here for the local update; the values sent to the server come
	 * from the execute arguments.
	 */
	private String province = null;
	private String city = null;
	
	public SaveDistrictTask(EditLocateDistrictActivity activity, SessionInfo userInfo, String province, String city) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("正在提交...");
		
		this.userInfo = userInfo;
		this.province = province;
		this.city = city;
	}
	
	/**
	 * A thrown exception becomes a null result, which is reported as a network failure.
	 */
	private String submitDistrict(String... params) {
        String result = null;
        try {
        	result = WelraFenApi.edit_user_login_info_locatedistrict(this.userInfo, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected String doInBackground(Object... args) {
        // The execute arguments must be a String[] at run time for this cast to succeed.
        return submitDistrict((String[]) args);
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
                // States 0, 3 and 4 mean the login is no longer valid: login_msg is shown, stored
                // users are cleared and the app returns to the main activity.
                if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
                    Toast.makeText(this.activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    this.activity.dataHelper.clearLoginUsers();
                    ImageUtils.startMainActivity(this.activity);
                } else {
                	// State 2 supplies a new session id. It is stored and userInfo is reloaded
                	// before updateProvinceCity reads the user id.
                	if (jsonObject.getString("login_state").equals("2")) {
                		this.activity.dataHelper.updateSessionToken(this.activity.userInfo.getUserId(), jsonObject.getString("session_id"));
                		this.activity.userInfo = this.activity.dataHelper.getLoginAccount();
                	}
                	if (jsonObject.getString("return_code").equals("1")) {
                		// 提交成功
                		Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
                		// The stored province and city change only on return_code 1, so on any
                		// failure they stay as they were.
                		this.activity.dataHelper.updateProvinceCity(this.activity.userInfo.getUserId(), this.province, city);
                		this.activity.finish();
                		// Called right after finish so the closing activity slides out to the
                		// right.
                		this.activity.overridePendingTransition(R.anim.translate_nochange, R.anim.translate_right_out);
            		} else if (jsonObject.getString("return_code").equals("0")) {
            			// Code 0 shows the server's return_msg; every other non-1 code gets the
            			// fixed message in the next branch.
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
            	// Any exception lands here, including a missing key or a reply that is not JSON.
            	Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown before the request starts and stays up until onPostExecute dismisses
        // it.
        this.progressDialog.show();
    }
}
