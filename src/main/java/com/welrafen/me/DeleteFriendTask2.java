/*
 * Deletes a friend off the UI thread and applies the server's answer to OtherBusinessCardActivity.
 * onPreExecute shows a loading dialog. doInBackground returns the raw JSON text or null, and
 * onPostExecute parses it. An expired login sends the user back to MainActivity, and a refreshed
 * session id is saved. Success removes the contact locally, broadcasts new_friend and switches the
 * card's buttons to the add-friend state.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * Deletes one friend. The params go to WelraFenApi.del_friends, while userId and friendId drive the
 * local database update.
 */
final class DeleteFriendTask2 extends AsyncTask {

    private OtherBusinessCardActivity activity = null;
    private LoadingDialog progressDialog = null;
    private SessionInfo session = null;
    private String userId = null;
    private String friendId = null;

    public DeleteFriendTask2(OtherBusinessCardActivity activity,
                             SessionInfo session,
                             final String userId, final String friendId) {
        super();
        this.activity = activity;
        progressDialog = new LoadingDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在删除...");
        this.session = session;
        this.userId = userId;
        this.friendId = friendId;
    }

    /**
     * Any exception from the request is printed and becomes a null result, which onPostExecute
     * reports as a network failure.
     */
    private String requestDelete(final String... params) {
        String result = null;
        try {
            result = WelraFenApi.del_friends(this.session, params);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The cast works because DeleteFriendClickListener passes a String[] to execute; a plain
        // Object[] would fail here.
        return requestDelete((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final String jsonString = (String) result;
        super.onPostExecute(jsonString);
        // The dialog is closed before any branch runs, so it also goes away on a null result, a
        // parse error or any login state.
        progressDialog.dismiss();
        if (null == jsonString) {
            Toast.makeText(this.activity,
                    "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                final JSONObject jsonObject = new JSONObject(jsonString);
                // Login states 0, 3 and 4 clear the stored login and restart MainActivity with
                // CLEAR_TOP, then finish this card; return_code is not read in that case.
                if (jsonObject.getString("login_state").equals("0")
                        || jsonObject.getString("login_state").equals("3")
                        || jsonObject.getString("login_state").equals("4")) {
                    activity.userDataManager.clearLoginInfo();
                    final Intent homeIntent = new Intent();
                    homeIntent.putExtra("come_from", "Home");
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.setClass(this.activity, MainActivity.class);
                    activity.startActivity(homeIntent);
                    activity.finish();
                } else {
                    // State 2 carries a new session id. It is saved for the current user and
                    // reloaded into loginUser before return_code is checked.
                    if (jsonObject.getString("login_state").equals("2")) {
                        activity.userDataManager.updateSessionId(activity.loginUser.getUserId(),
                                jsonObject.getString("session_id"));
                        activity.loginUser = activity.userDataManager.getLoginInfo();
                    }
                    // return_code 1 means success, 0 shows the server's msg text, and any other
                    // code shows a generic failure.
                    if (jsonObject.getString("return_code").equals("1")) {
                        Toast.makeText(this.activity,
                                "删除好友成功", Toast.LENGTH_SHORT).show();
                        // The local contact row is removed using the ids given to the constructor,
                        // not the execute params.
                        activity.userDataManager.deleteContact(userId, friendId);
                        // 发送广播
                        Intent intent = new Intent();
                        // Screens that listen for new_friend can reload their friend lists.
                        intent.setAction("new_friend");
                        activity.sendBroadcast(intent);
                        activity.moreButton.setVisibility(View.GONE);
                        activity.sendMessageButton.setVisibility(View.GONE);
                        activity.headerImage
                                .setVisibility(View.VISIBLE);
                        activity.addFriendButton
                                .setVisibility(View.VISIBLE);
                    } else if (jsonObject.getString("return_code")
                            .equals("0")) {
                        Toast.makeText(this.activity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.activity,
                                "删除失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (final Exception e) {
                // A missing key or malformed JSON ends up here and is shown as a network access
                // failure.
                e.printStackTrace();
                Toast.makeText(this.activity,
                        "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
