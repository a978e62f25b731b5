/*
 * Sends the user's Weibo contact to the account-info endpoint on a background thread, then handles
 * the JSON reply on the UI thread. The loading dialog appears in onPreExecute, submitForm posts
 * the six execute arguments as a UTF-8 form, and onPostExecute decides the outcome from
 * login_state and then return_code. A null result stands for any request failure or a non-200
 * status. After a confirmed save, the account and bindValue are stored locally and the activity
 * closes.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class SaveWeiboTask extends AsyncTask<String, Void, String> {
    private LoadingDialog progressDialog = null;
    private EditWeiboActivity activity = null;
    /**
     * Persisted only when return_code is "1"; the server receives params[5], not this field.
     */
    private String bindValue = null;
    
    public SaveWeiboTask(EditWeiboActivity activity, String bindValue){
        super();
        this.activity = activity;
        // Created here, shown before the request runs, and dismissed first in onPostExecute
        // whatever the result.
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setLoadingText("正在保存...");
        this.bindValue = bindValue;
    }
    
    @Override
    protected String doInBackground(String... params) {
        return submitForm(params);
    }

    /**
     * Positional arguments, in order: account, encrypted password, session id, token, app flag,
     * Weibo contact. Too few arguments raises an index exception, which the catch turns into a
     * null return.
     */
    private static String submitForm(String... params) {
        String msg = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://api.service.example/index.php/app/appuser1_5/edit_user_login_info");
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("account", params[0]));
            nvps.add(new BasicNameValuePair("encrypt_pwd", params[1]));
            nvps.add(new BasicNameValuePair("session_id", params[2]));
            nvps.add(new BasicNameValuePair("android_token", params[3]));
            nvps.add(new BasicNameValuePair("app_flag", params[4]));
            nvps.add(new BasicNameValuePair("contact_sinaweibo", params[5]));
            post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            // A non-200 reply leaves msg null, so onPostExecute shows the same message as for a
            // network failure.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                msg = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // Null arrives both from a caught exception and from a non-OK status.
        if (result == null){
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }else{
            try {
                JSONObject jo = new JSONObject(result);
                // Login states "0", "3" and "4" force a logout, each with its own toast. A missing
                // login_state throws and falls to the generic toast in the catch.
                if (jo.getString("login_state").equals("0")
                        || jo.getString("login_state").equals("3")
                        || jo.getString("login_state").equals("4")){
                    if (jo.getString("login_state").equals("0")){
                        Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                    }else if (jo.getString("login_state").equals("3")){
                        Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                    }else if (jo.getString("login_state").equals("4")){
                        Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    // Stored login data is cleared, then MainActivity is reopened with CLEAR_TOP
                    // so activities stacked above it are dropped, and this activity finishes.
                    activity.dataManager.clearLogin();
                    Intent it = new Intent();
                    it.putExtra("come_from", "Home");
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.setClass(activity, MainActivity.class);
                    activity.startActivity(it);
                    activity.finish();                    
                }else{
                    // For state "2" the server returns a fresh session id, saved to storage and to
                    // the in-memory session whether or not the save succeeded.
                    if (jo.getString("login_state").equals("2")){
                        activity.dataManager.updateSessionId(activity.userSession.getUserId(), jo.getString("session_id"));
                        activity.userSession.setSessionId(jo.getString("session_id"));
                    }
                    // return_code "1" is success, "0" shows the server's return_msg, and anything
                    // else shows a fixed failure message.
                    if (jo.getString("return_code").equals("1")){
                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                        // The element order {account, bindValue} is what updateWeibo receives.
                        activity.dataManager.updateWeibo(new String[]{activity.userSession.getAccount(), bindValue});
                        activity.finish();
                    }else if(jo.getString("return_code").equals("0")){
                        new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(jo.getString("return_msg"))
                        .setPositiveButton("确定", null).show();
                    }else{
                        new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("保存失败，请稍后重试！")
                        .setPositiveButton("确定", null).show();
                    }
                }
            } catch (Exception e) {
                // Any JSON parsing problem or missing field ends here with a generic failure
                // toast.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
