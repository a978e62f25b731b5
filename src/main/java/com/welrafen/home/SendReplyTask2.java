/*
 * Posts a reply to a comment through HttpUtil.replyUserComments off the UI thread and handles the
 * JSON result for a DynamicDetailsActivity. The constructor creates a loading dialog that
 * onPreExecute shows and onPostExecute dismisses before parsing. login_state is handled first: 0,
 * 3 and 4 clear the login and go to MainActivity, and 2 stores the returned session id in storage
 * and in accountInfo. When return_code is 1 the input box is reset for a logged-in session, and
 * the details page is reloaded into the activity's WebView using the possibly refreshed account
 * fields.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendReplyTask2 extends AsyncTask {
    private DynamicDetailsActivity activity;
    private LoadingDialog progressDialog = null;
    /**
     * Session object whose isLoggedIn result decides, after a successful reply, whether the input
     * box is reset.
     */
    private UserSession group = null;

    @Override
    protected final Object doInBackground(Object... params) {
        // Each argument to execute must be a String; the copy into a String array throws
        // otherwise, before any request is sent.
        return postRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * A failed request is printed and yields null, shown in onPostExecute as a connection failure.
     */
    private static String postRequest(final String... params) {
        String responseString = null;
        try {
            responseString = HttpUtil.replyUserComments(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseString;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String resultString = (String) result;
        super.onPostExecute(resultString);

        // Dismissed ahead of all branches so the dialog never stays open after the reply.
        progressDialog.dismiss();

        if (resultString == null) {
            Toast toast = Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            try {
                JSONObject resultJSON = new JSONObject(resultString);

                // Logout codes are tested before return_code; 0, 3 and 4 show distinct toasts and
                // then run the same logout steps.
                if (resultJSON.getString("login_state").equals("0")
                        || resultJSON.getString("login_state").equals("3")
                        || resultJSON.getString("login_state").equals("4")) {
                    if (resultJSON.getString("login_state").equals("0")) {
                        Toast toast = Toast.makeText(activity,
                                "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (resultJSON.getString("login_state").equals("3")) {
                        Toast toast = Toast.makeText(activity, "密码已修改，请重新登录",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (resultJSON.getString("login_state").equals("4")) {
                        Toast toast = Toast.makeText(activity,
                                "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // Stored login is cleared and MainActivity is brought up with CLEAR_TOP,
                    // dropping activities above it; this screen finishes itself.
                    activity.accountHelper.clearLoginInfo();
                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // A refreshed session id is saved to storage and accountInfo before the reload
                    // below reads accountInfo, so the reload sends the current id.
                    if (resultJSON.getString("login_state").equals("2")) {
                        activity.accountHelper.updateSessionId(activity.accountInfo.getUserId(),
                                resultJSON.getString("session_id"));
                        activity.accountInfo
                                .setSessionId(resultJSON.getString("session_id"));
                    }

                    if (resultJSON.getString("return_code").equals("1")) {

                        // On success the input gets the default comment hint and is emptied;
                        // unlike the comment task, mode is not changed here.
                        if (group.isLoggedIn()) {
                            activity.commentInput.setHint(activity
                                    .getResources().getString(
                                            R.string.dynamic_comment_write));
                            activity.commentInput.setText("");
                        }

                        String account = activity.accountInfo.getAccount();
                        String encryptPassword = activity.accountInfo.getEncryptPassword();
                        String sessionId = activity.accountInfo.getSessionId();
                        String androidToken = activity.accountInfo.getAndroidToken();

                        // Body for the reload is built from accountInfo and contentId after any
                        // session update.
                        String postData = " content_id="
                                + activity.contentId + "&account="
                                + account + "&encrypt_pwd="
                                + encryptPassword + "&app_flag=welrafen"
                                + "&android_token=" + androidToken + "&session_id="
                                + sessionId;
                        activity.webView.postUrl(
                                "https://www.appserver.example/index.php/app/fhappuser1_5/content_details_for_android",
                                postData.getBytes());
                    } else if (resultJSON.getString("return_code").equals("0")) {
                        // return_code 0 shows the server's return_msg; any other code besides 1
                        // gets a fixed failure toast.
                        Toast toast = Toast.makeText(activity,
                                resultJSON.getString("return_msg"),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(activity, "发送失败，请稍后重试！",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } catch (Exception e) {
                // Reached when the reply is not valid JSON or lacks a key that getString reads,
                // such as return_code or session_id.
                e.printStackTrace();
                Toast toast = Toast.makeText(activity, "网络访问失败，请稍后重试",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        progressDialog.show();
    }

    public SendReplyTask2(DynamicDetailsActivity activity, UserSession group) {
        super();
        this.activity = activity;

        progressDialog = new LoadingDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setLoadingText("正在发送...");

        this.group = group;
    }
}
