/*
 * Submits a DaKa application in the background and reports the reply on the UI thread.
 * onPreExecute shows the loading dialog, doInBackground calls ApiClient.applyBigka with the
 * session and applicant info, and onPostExecute dismisses the dialog, then branches on login_state
 * and return_code. A refreshed session is written back to the activity's apiClient and account. On
 * success, ApplySuccessClickListener reads the package-visible activity field to finish it.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提交大咖申请的异步任务
 */
final class DaKaApplySubmitTask extends AsyncTask {

    // 上下文对象
    DaKaApplyGuideActivity activity;
    private Context context = null;
    // 当前会话
    private SessionInfo session = null;

    //  申请人信息
    private DakaInfo applyInfo = null;

    // 加载进度框对象
    private LoadingDialog progressDialog = null;

    /**
     * @param activity 上下文
     * @param session  当前会话
     */
    public DaKaApplySubmitTask(DaKaApplyGuideActivity activity, Context context, SessionInfo session, DakaInfo applyInfo) {
        super();

        this.activity = activity;
        this.context = context;
        this.session = session;
        this.applyInfo = applyInfo;

        this.progressDialog = new LoadingDialog(context);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(activity.getResources().getString(R.string.dialog_submitting_text));
    }

    /**
     * Only session and applyInfo reach the request, not params; an exception is printed and
     * becomes null, which is reported as a network failure.
     */
    private String submitApply(String... params) {
        String response = null;
        try {
            response = ApiClient.applyBigka(session, applyInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Copies the Object varargs into a String[]; an argument that is not a String throws
        // ArrayStoreException here.
        return submitApply(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
        // Dismissed before any branch, so null, malformed and rejected replies all close it.
        progressDialog.dismiss();

        if (result == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json;
            try {
                json = new JSONObject((String) result);

                // login_state 0, 3 or 4 clears the stored login and calls
                // ImageUtils.startMainActivity with context cast to Activity, so context must be
                // an Activity.
                if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.apiClient.clearLoginInfo();
                    ImageUtils.startMainActivity((Activity) context);
                } else if (json.getString("login_state").equals("1") || json.getString("login_state").equals("2")) {
                    if (json.getString("login_state").equals("2")) {
                        // The reply carries a new session_id, which is saved for the current user
                        // before account is reloaded from apiClient.
                        activity.apiClient.updateSessionId(activity.account.getUserId(), json.getString("session_id"));
                        activity.account = activity.apiClient.getLoginInfo();
                    }

                    // return_code 1 opens a dialog whose OK button finishes the activity; 0 shows
                    // return_msg in a dialog that only closes; any other code gives a generic
                    // toast.
                    if (json.getString("return_code").equals("1")) {
                        new AlertDialog.Builder(context)
                                .setMessage(json.getString("return_msg"))
                                .setPositiveButton("确定", new ApplySuccessClickListener(DaKaApplySubmitTask.this))
                                .show().setCanceledOnTouchOutside(false);
                    } else if (json.getString("return_code").equals("0")) {
                        new AlertDialog.Builder(context)
                                .setMessage(json.getString("return_msg"))
                                .setPositiveButton("确定", null)
                                .show().setCanceledOnTouchOutside(false);
                    } else {
                        Toast.makeText(context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other login_state only shows login_msg.
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A missing key, or text that is not a JSON object, throws above and ends in this
                // toast.
                e.printStackTrace();
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
