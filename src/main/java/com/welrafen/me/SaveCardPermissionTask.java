/*
 * Saves which business-card fields other users may see, first on the server and then locally.
 * doInBackground sends the params given to execute to the edit API and returns the raw response,
 * or null if the call throws. onPostExecute parses it on the UI thread: a dead login clears the
 * session and returns to the main screen, and a refreshed session is stored. Only return_code 1
 * writes the visibility values to appGlobals and closes the activity.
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

final class SaveCardPermissionTask extends AsyncTask<String, Void, String> {
    private BusinessCardViewPermissionActivity activity;
    
    private LoadingDialog progressDialog = null;
    private SessionInfo loginInfo = null;
    
    /**
     * The ten visibility values are not part of the request; they are kept only so that
     * onPostExecute can save them locally once the server accepts.
     */
    private String mobileVisible = null;
    private String emailVisible = null;
    private String companyVisible = null;
    private String occupationVisible = null;
    private String wechatVisible = null;
    private String addressVisible = null;
    private String websiteVisible = null;
    private String qqVisible = null;
    private String weiboVisible = null;
    private String birthdayVisible = null;

    public SaveCardPermissionTask(BusinessCardViewPermissionActivity activity, SessionInfo loginInfo,
    		String mobileVisible, String emailVisible, String companyVisible, String occupationVisible,
    		String wechatVisible, String addressVisible, String websiteVisible, String qqVisible, String weiboVisible,
    		String birthdayVisible) {
        this.activity = activity;
        
    	// The dialog is built here so that onPreExecute only has to show it; touching outside does
    	// not dismiss it.
    	progressDialog = new LoadingDialog(activity);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.setMessage("正在保存...");
        
        this.loginInfo = loginInfo;
        
        this.mobileVisible = mobileVisible;
        this.emailVisible = emailVisible;
        this.companyVisible = companyVisible;
        this.occupationVisible = occupationVisible;
        this.wechatVisible = wechatVisible;
        this.addressVisible = addressVisible;
        this.websiteVisible = websiteVisible;
        this.qqVisible = qqVisible;
        this.weiboVisible = weiboVisible;
        this.birthdayVisible = birthdayVisible;
    }

    /**
     * Any exception from the API call is logged and leaves result null, which onPostExecute
     * reports as a network connection failure.
     */
    @Override
    protected String doInBackground(String... params) {
        String result = null;
        
        try {
            result = WelraFenApi.edit_user_login_info_visible(loginInfo, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        
        if (result == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // login_state 0, 3 or 4 ends the login: the server's login_msg is shown, the
                // session is cleared and the main screen is started, and nothing is saved locally.
                if (jsonObj.getString("login_state").equals("0") || (jsonObj.getString("login_state").equals("3"))
                        || jsonObj.getString("login_state").equals("4")) {
                    
                    Toast.makeText(activity, jsonObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    
                    activity.appGlobals.clearSession();
                    
                    ImageUtils.startMainActivity(activity);
                } else {
                    // login_state 2 carries a new session_id, which is stored before return_code
                    // is checked, so the local save below is keyed by the reloaded loginInfo.
                    if (jsonObj.getString("login_state").equals("2")) {
                        activity.appGlobals.updateSession(activity.loginInfo.getUserId(), jsonObj.getString("session_id"));
                        activity.loginInfo = activity.appGlobals.getLoginInfo(); 
                    }
                    
                    if (jsonObj.getString("return_code").equals("1")) {
                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                        
                        // Local settings change only after the server has confirmed, so a failed
                        // request leaves the stored visibility as it was.
                        activity.appGlobals.saveVisibleSettings(activity.loginInfo.getUserId(), this.mobileVisible, this.emailVisible,
                        		companyVisible, occupationVisible, wechatVisible, addressVisible, websiteVisible, qqVisible, weiboVisible,
                        		birthdayVisible);
                        
                        activity.finish();        
                    } else if (jsonObj.getString("return_code").equals("0")) {
                        // return_code 0 shows the server's own return_msg; any other code gets a
                        // generic failure dialog, and the activity stays open in both cases.
                        new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(jsonObj.getString("return_msg"))
                        .setPositiveButton("确定", null)
                        .show();
                    } else {
                        new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("保存失败，请稍后重试！")
                        .setPositiveButton("确定", null)
                        .show();
                    }
                }
            } catch (Exception e) {
                // A malformed response or a missing key such as login_state ends here.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
