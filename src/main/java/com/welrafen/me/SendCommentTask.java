/*
 * Posts a comment through HttpUtil.postUserComments off the UI thread, showing a loading dialog
 * from onPreExecute until onPostExecute; a touch outside the dialog does not close it. The JSON
 * reply is checked for login state before the return code. States 0, 3 and 4 log the user out, and
 * state 2 refreshes the stored session id before the reply is processed further. Return code 1
 * clears the input and raises the comment count of the commented item in MyDynamicActivity's list.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendCommentTask extends AsyncTask {

    private MyDynamicActivity activity;
    private LoadingDialog progressDialog = null;
    private UserSession user = null;
    /**
     * Id of the commented item, matched against dynamicItems on success to find which count to
     * raise.
     */
    private String itemId = null;

    public SendCommentTask(MyDynamicActivity activity, UserSession user,
            String itemId) {
        this.activity = activity;
        this.progressDialog = new LoadingDialog(activity);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("正在发送...");
        this.user = user;
        this.itemId = itemId;
    }

    private static String request(String... params) {
        String result = null;
        try {
            result = HttpUtil.postUserComments(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast succeeds only when execute receives a String[] as its argument array; separate
        // arguments would be packed into an Object[], and the cast would throw.
        return request((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String json = (String) result;
        super.onPostExecute(json);
        // The dialog is closed before any branch, so it goes away on failure, logout and success
        // alike.
        progressDialog.dismiss();

        // A null result means request caught an exception, and it is reported here as a network
        // failure.
        if (json == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // login states 0, 3 and 4 invalidate the session and force a new login
                if (jsonObject.getString("login_state").equals("0")
                        || jsonObject.getString("login_state").equals("3")
                        || jsonObject.getString("login_state").equals("4")) {
                    if (jsonObject.getString("login_state").equals("0")) {
                        Toast.makeText(activity, "未登录或登录超时，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("login_state").equals("3")) {
                        Toast.makeText(activity, "密码已修改，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("login_state").equals("4")) {
                        Toast.makeText(activity, "已在其他设备登录，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Stored login info is cleared, and MainActivity is started with CLEAR_TOP,
                    // which removes activities above an existing MainActivity instance; this
                    // activity is then finished.
                    activity.localStore.clearLoginInfo();
                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // login state 2: the server issued a new session id
                    if (jsonObject.getString("login_state").equals("2")) {
                        // The new id goes to both the local store and the in-memory session, so
                        // later requests from either source use it; processing then goes on to the
                        // return code.
                        activity.localStore.updateSessionId(
                                activity.userSession.getUserId(),
                                jsonObject.getString("session_id"));
                        activity.userSession.setSessionId(jsonObject
                                .getString("session_id"));
                    }

                    if (jsonObject.getString("return_code").equals("1")) {
                        if (user.isLoggedIn()) {
                            activity.keywordInput.setHint(activity
                                    .getResources().getString(
                                            R.string.comment_input_default));
                            activity.keywordInput.setText("");
                        }
                        // The loop does not stop at the first match, so every item with this id
                        // gets one more comment. A count of "4" becomes "5", and a non-numeric
                        // count throws into the catch below.
                        for (int i = 0; i < activity.dynamicItems.size(); i++) {
                            if (activity.dynamicItems.get(i).getId()
                                    .equals(itemId)) {
                                activity.dynamicItems.get(i).setCommentCounts(
                                        ""
                                                + (Integer
                                                        .parseInt(activity.dynamicItems
                                                                .get(i)
                                                                .getCommentCounts()) + 1));
                                activity.dynamicAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (jsonObject.getString("return_code").equals("0")) {
                        Toast.makeText(activity,
                                jsonObject.getString("return_msg"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "发送失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // A malformed reply, a missing key such as login_state or return_code, or a bad
                // count all land here and show a generic network message.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }

}
