/*
 * Posts a comment in the background and applies the reply on the UI thread, with a loading dialog
 * shown from start to finish. The JSON login_state decides the next step. It either signs the user
 * out and returns to MainActivity, or saves a refreshed session id and goes on to read
 * return_code. A success code clears the input and raises the comment count of every list item
 * whose id equals the content field, so that field must hold the target item's id.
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

final class DemandReplyTask extends AsyncTask {

    private OtherDemandInfoActivity activity = null;
    private LoadingDialog dialog = null;
    private UserSession session = null;
    private String content = null;

    public DemandReplyTask(OtherDemandInfoActivity activity, UserSession session, String content) {
        super();
        this.activity = activity;

        // The dialog is created on the thread that builds the task and cannot be cancelled by
        // tapping outside it, so the user waits for the reply.
        this.dialog = new LoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在发送...");

        this.session = session;
        this.content = content;
    }

    /**
     * Failures come back as null rather than as an exception, so onPostExecute handles them like a
     * lost connection.
     */
    private static String request(String... args) {
        String result = null;
        try {
            result = HttpUtil.postUserComments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast needs execute to have received a String[]. An Object[] holding strings would
        // throw ClassCastException.
        return request((String[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected void onPostExecute(Object result) {

        String json = (String) result;
        super.onPostExecute(json);

        // The dialog is dismissed before any branch runs, so every outcome, including the catch
        // below, leaves it closed.
        dialog.dismiss();
        // Null means the request threw or HttpUtil returned null. Either way only a connection
        // toast is shown.
        if (json == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // States "0", "3" and "4" each end the session with their own message. A missing
                // login_state key throws and lands in the catch below.
                if (jsonObject.getString("login_state").equals("0")
                        || jsonObject.getString("login_state").equals("3")
                        || jsonObject.getString("login_state").equals("4")) {
                    if (jsonObject.getString("login_state").equals("0")) {
                        Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("login_state").equals("3")) {
                        Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("login_state").equals("4")) {
                        Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                    }

                    activity.helper.clearLoginInfo();
                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    // CLEAR_TOP brings an existing MainActivity forward and closes the activities
                    // above it. finish() then closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                } else {
                    // State "2" carries a fresh session id. It is saved through the helper and in
                    // sessionInfo before return_code is checked, so it stays even if later parsing
                    // fails.
                    if (jsonObject.getString("login_state").equals("2")) {
                        activity.helper.updateSessionId(activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
                        activity.sessionInfo.setSessionId(jsonObject.getString("session_id"));
                    }

                    if (jsonObject.getString("return_code").equals("1")) {
                        if (session.isLoggedIn()) {
                            activity.inputEdit.setHint(activity.getResources().getString(R.string.comment_hint_lite));
                            activity.inputEdit.setText("");
                        }
                        // Every item whose id equals content has its count parsed and raised by
                        // one, for example "3" to "4", and the list is redrawn. A non-numeric
                        // count throws into the catch after any earlier matches were already
                        // updated.
                        for (int i = 0; i < activity.dataList.size(); i++) {
                            if (activity.dataList.get(i).getId().equals(content)) {
                                activity.dataList.get(i).setCommentCounts(Integer.parseInt(activity.dataList.get(i).getCommentCounts()) + 1 + "");
                                activity.listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (jsonObject.getString("return_code").equals("0")) {
                        // Code "0" shows the server's own return_msg. Any other code shows a
                        // generic send failure.
                        Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                // Any JSON or number error ends here with a generic toast. Examples are a missing
                // return_code or session_id.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
