/*
 * Sends the user's edits for a DaKa application in the background and reports only failures.
 * doInBackground forwards its String arguments with the session to ApiClient.editUserLoginInfo.
 * onPostExecute clears the login on login_state 0, 3 or 4, saves a new session_id on 2, and stays
 * silent on return_code 1. No progress dialog is shown.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提交大咖申请用户信息的异步任务
 */
final class DaKaApplyUserInfoTask extends AsyncTask {

    // 上下文对象
    private DaKaApplyStep01UserInfoActivity activity;
    // 上下文
    private Context context = null;
    // 当前会话
    private SessionInfo session = null;

    /**
     * @param activity 上下文
     * @param session  当前会话
     */
    public DaKaApplyUserInfoTask(DaKaApplyStep01UserInfoActivity activity, Context context, SessionInfo session) {
        super();

        this.activity = activity;
        this.context = context;
        this.session = session;
    }

    private String fetchUserInfo(String... params) {
        String response = null;
        try {
            // Unlike the submit task, the caller's strings are passed on; an exception becomes
            // null, which is reported as a network failure.
            response = ApiClient.editUserLoginInfo(session, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Each argument must be a String, or the copy throws ArrayStoreException.
        return fetchUserInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);

        if (result == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json;
            try {
                json = new JSONObject((String) result);

                if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.dataManager.clearLoginInfo();
                    // context is cast to Activity, so it must be one.
                    ImageUtils.startMainActivity((Activity) context);
                } else if (json.getString("login_state").equals("1") || json.getString("login_state").equals("2")) {
                    if (json.getString("login_state").equals("2")) {
                        // Updates the activity's session; this task's own session field keeps the
                        // value it was built with.
                        activity.dataManager.updateSessionId(activity.session.getUserId(), json.getString("session_id"));
                        activity.session = activity.dataManager.getLoginInfo();
                    }

                    // return_code 0 shows the server's return_msg; any other code except 1 shows a
                    // generic toast.
                    if (!json.getString("return_code").equals("1")) {
                        if (json.getString("return_code").equals("0")) {
                            Toast.makeText(context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Any other login_state only shows login_msg.
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key or non-object text throws above and lands here.
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
