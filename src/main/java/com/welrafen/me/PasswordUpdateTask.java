/*
 * Sends a password update for ModifyPasswordActivity through WelraFenApi in the background, with a
 * saving dialog shown from onPreExecute until the reply arrives. login_state is checked first: 0,
 * 3 or 4 clears the stored login and returns to MainActivity, while 2 stores a new session id and
 * carries on. return_code then decides the outcome: 1 saves the returned encrypted password and
 * closes the screen, 0 shows the server's return_msg, and any other value shows a generic failure
 * dialog.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class PasswordUpdateTask extends AsyncTask {

    private ModifyPasswordActivity activity;
    private LoadingDialog dialog = null;
    /**
     * Session data handed in at construction and sent with every request; the execute parameters
     * carry the rest.
     */
    private SessionInfo request = null;

    public PasswordUpdateTask(ModifyPasswordActivity modifyPasswordActivity, SessionInfo info) {
        activity = modifyPasswordActivity;
        dialog = new LoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("\u6b63\u5728\u4fdd\u5b58...");
        request = info;
    }

    /**
     * Returns the raw reply, or null when the API call throws.
     */
    private String sendPasswordUpdate(String... params) {
        String result = null;
        try {
            result = WelraFenApi.update_password(request, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object data) {
        String result = (String) data;
        // The dialog is dismissed before any branch, so it closes on success, failure and parse
        // errors alike.
        super.onPostExecute(result);
        JSONObject jsonObject;
        dialog.dismiss();

        if (result == null) {
            Toast.makeText(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
                    Toast.LENGTH_SHORT).show();

        } else {
            try {
                jsonObject = new JSONObject(result);

                // These login states end the session. The stored login is cleared and the user is
                // sent to MainActivity, tagged with come_from "Home".
                if (jsonObject.getString("login_state").equals("0")
                        || jsonObject.getString("login_state").equals("3")
                        || jsonObject.getString("login_state").equals("4")) {
                    // \u7ed3\u675f\u5f53\u524dActivity
                    activity.dataManager.clearLoginInfo();
                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                    // MainActivity instead of opening a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // State 2 carries a new session id. It is saved and userInfo is re-read, so
                    // later requests from this activity use the new id.
                    if (jsonObject.getString("login_state").equals("2")) {
                        // \u66f4\u65b0userInfo\u5bf9\u8c61\u7684sessionId
                        activity.dataManager.updateSessionId(activity.userInfo.getUserId(),
                                jsonObject.getString("session_id"));
                        activity.userInfo = activity.dataManager.getLoginAccount();
                    }

                    if (jsonObject.getString("return_code").equals("1")) {
                        // \u4fdd\u5b58\u6210\u529f
                        JSONObject jsObject = new JSONObject(jsonObject.getString("return_data"));
                        // The password stored locally is the one returned in return_data, saved
                        // under the returned user_id.
                        activity.dataManager.updateEncryptPwd(jsObject.getString("user_id"),
                                jsObject.getString("password"));
                        Toast.makeText(activity, "\u5bc6\u7801\u4fee\u6539\u6210\u529f",
                                Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        if (jsonObject.getString("return_code").equals("0")) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("\u63d0\u793a")
                                    .setMessage(jsonObject.getString("return_msg"))
                                    .setPositiveButton("\u786e\u5b9a", null).show();

                        } else {
                            new AlertDialog.Builder(activity)
                                    .setTitle("\u63d0\u793a")
                                    .setMessage("\u4fdd\u5b58\u5931\u8d25\uff0c \u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01")
                                    .setPositiveButton("\u786e\u5b9a", null).show();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {

        // Requires execute to receive a real String[] array, or the cast throws.
        return sendPasswordUpdate((String[]) params);
    }

}
