/*
 * Creates an occupation entry for the logged-in user on the server and, on success, stores the
 * returned occup_info locally and closes AddOccupationInfoActivity. doInBackground passes the
 * execute params to the create API and returns the raw response, or null when the call throws.
 * onPostExecute reads login_state and return_code: 0, 3 or 4 clears the session and restarts at
 * the main screen, and 2 stores the new session_id first. return_code 1 saves, 0 shows return_msg,
 * and any other value shows a generic error.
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

final class SaveOccupationInfoTask extends AsyncTask<String, Void, String> {
    private AddOccupationInfoActivity activity;
    
    private LoadingDialog progressDialog = null;
    private SessionInfo loginInfo = null;

    public SaveOccupationInfoTask(AddOccupationInfoActivity activity, SessionInfo loginInfo) {
        this.activity = activity;
        
    	progressDialog = new LoadingDialog(activity);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.setMessage("正在保存...");
        
        this.loginInfo = loginInfo;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        
        try {
            // An exception here is only logged, and the null result is reported as a network
            // connection failure.
            result = WelraFenApi.create_user_login_occup_info(loginInfo, params);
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
                if (jsonObj.getString("login_state").equals("0") || (jsonObj.getString("login_state").equals("3"))
                        || jsonObj.getString("login_state").equals("4")) {
                    
                    Toast.makeText(activity, jsonObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    
                    activity.appGlobals.clearSession();
                    
                    ImageUtils.startMainActivity(activity);
                } else {
                    if (jsonObj.getString("login_state").equals("2")) {
                        // The session is refreshed before the occupation is stored, so the user id
                        // used below comes from the reloaded loginInfo.
                        activity.appGlobals.updateSession(activity.loginInfo.getUserId(), jsonObj.getString("session_id"));
                        activity.loginInfo = activity.appGlobals.getLoginInfo(); 
                    }
                    
                    if (jsonObj.getString("return_code").equals("1")) {
                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                        
                        // The local copy is taken from return_data.occup_info in the response, not
                        // from the params that were sent.
                        JSONObject returnData = new JSONObject(jsonObj.getString("return_data"));
                        activity.appGlobals.updateOccupation(activity.loginInfo.getUserId(), returnData.getString("occup_info"));

                        activity.finish();        
                    } else if (jsonObj.getString("return_code").equals("0")) {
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
                // A malformed response, including a missing return_data or occup_info, ends here
                // and leaves the activity open.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
