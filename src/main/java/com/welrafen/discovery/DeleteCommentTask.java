/*
 * Deletes one comment on a background thread and then updates the comment screen. doInBackground
 * returns the raw API response, or null if the call threw. onPostExecute runs on the UI thread and
 * reacts to login_state before return_code. On success the matching row leaves activity.comments
 * and two broadcasts are sent; EventDetailsReceiver handles the delete action by lowering its
 * comment count.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class DeleteCommentTask extends AsyncTask {
    private EventCommentActivity activity;
    private LoadingDialog progressDialog = null;
    private SessionInfo session = null;
    private String commentId = null;

    public DeleteCommentTask(EventCommentActivity activity, SessionInfo session,
            String commentId) {
        this.activity = activity;
        // The dialog is built here, shown in onPreExecute and dismissed first in onPostExecute, so
        // it closes on every outcome, including the early return after logout.
        this.progressDialog = new LoadingDialog(activity);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("正在删除...");
        this.session = session;
        this.commentId = commentId;
    }

    /**
     * Any exception from the API call is printed and becomes a null result, which onPostExecute
     * reports as a network failure.
     */
    private String deleteComment(String... commentId) {
        String result = null;
        try {
            result = WelraFenApi.user_delete_own_activity_comment(session, commentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast works because DeleteConfirmListener passes a String[] to execute, and that
        // array becomes the varargs array itself.
        return deleteComment((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        String data = (String) result;
        super.onPostExecute(data);
        this.progressDialog.dismiss();

        if (data == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject json = new JSONObject(data);
                // With login_state 0, 3 or 4, stored logins are cleared, MainActivity is started
                // with CLEAR_TOP and this screen finishes. return_code is never read in that case.
                if (json.getString("login_state").equals("0")
                        || json.getString("login_state").equals("3")
                        || json.getString("login_state").equals("4")) {
                    this.activity.accountManager.clearLoginUsers();
                    Intent intent = new Intent();

                    intent.putExtra("come_from", "Home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this.activity, MainActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                    return;
                } else if (json.getString("login_state").equals("2")) {
                    this.activity.accountManager.updateSessionToken(this.activity.userInfo.getUserId(),
                            json.getString("session_id"));
                    this.activity.userInfo = this.activity.accountManager.getLoginAccount();
                }

                if (json.getString("return_code").equals("1")) {

                    // Only the first comment with a matching id is removed. If none matches, the
                    // list stays as it is, but both broadcasts are still sent.
                    for (int i = 0; i < this.activity.comments.size(); i++) {
                        if (this.activity.comments.get(i).getCommentId().equals(commentId)) {
                            this.activity.comments.remove(i);
                            this.activity.commentAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction("Update_ActivityDetails_Comment");
                    this.activity.sendBroadcast(intent);
                    // The same Intent is reused. Its action is replaced before the second send, so
                    // two separate broadcasts go out.
                    intent.setAction("Activity_Comment_Delete_Success");
                    this.activity.sendBroadcast(intent);
                } else if (json.getString("return_code").equals("0")) {
                    new AlertDialog.Builder(this.activity).setTitle("提示")
                            .setMessage(json.getString("return_msg"))
                            .setPositiveButton("确定", null).show();
                } else {
                    Toast.makeText(this.activity, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Malformed JSON or a missing key ends here and is reported with a failure toast.
                e.printStackTrace();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }
}
