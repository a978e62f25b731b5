/*
 * Posts a comment through HttpUtil in the background and, on the UI thread, applies the reply to
 * OtherSupplyInfoActivity. A loading dialog built in the constructor is shown in onPreExecute and
 * dismissed first in onPostExecute. login_state is handled as in the list load: states 0, 3 and 4
 * log the user out to MainActivity, and state 2 stores a new session id. On return_code 1 the
 * commented item's count rises by one and the list is redrawn.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

/**
 * 提交留言
 */
final class ReplySubmitTask extends AsyncTask {
    private OtherSupplyInfoActivity activity = null;
    private LoadingDialog dialog = null;
    /**
     * Shared session object; when its flag is set, a successful post resets the comment input's
     * hint and text.
     */
    private UserSession store = null;
    /**
     * Id of the item commented on; after success it selects which entries get their count raised.
     */
    private String itemId = null;
    
    public ReplySubmitTask(OtherSupplyInfoActivity act, UserSession data, String id) {
        super();
        activity = act;
        // Built once per task; touches outside it do not close it, so it stays up until the reply
        // arrives.
        dialog = new LoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLoadingText("正在发送...");
        store = data;
        itemId = id;
    }
    
    /**
     * Returns null when the request throws, which onPostExecute reports as a network failure.
     */
    private static String postRequest(String... params) {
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
        return postRequest((String[])params);
    }
    
    //结束后关闭圈圈
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String)result);
        // Dismissed before any check, so the dialog closes on every outcome, including a null
        // result.
        dialog.dismiss();
        if(result == null) { Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show(); return; }
        try {
            JSONObject jsonObj = new JSONObject((String)result);
            if(jsonObj.getString("login_state").equals("0") || jsonObj.getString("login_state").equals("3") || jsonObj.getString("login_state").equals("4")) {
                //0未登录或登录超时，需要手动登录,3密码已修改，4已在其他手机登录
                if(jsonObj.getString("login_state").equals("0")) {
                    Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                } else if(jsonObj.getString("login_state").equals("3")) {
                    Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                } else if(jsonObj.getString("login_state").equals("4")) {
                    Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                }
                activity.dataManager.clearLoginInfo();
                Intent intent = new Intent();
                intent.putExtra("come_from", "Home");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                if(jsonObj.getString("login_state").equals("2")) {
                    //已重新登录，更新session_id
                    activity.dataManager.updateSessionId(activity.credentials.getUserId(), jsonObj.getString("session_id"));
                    activity.credentials.setSessionId(jsonObj.getString("session_id"));
                }
                if (jsonObj.getString("return_code").equals("1")) {//发表成功
                    // The input is reset only when store reports the flag set; otherwise the typed
                    // text stays.
                    if (store.isLoggedIn()) { 
                        activity.commentInput.setHint(activity.getResources().getString(R.string.reply_message));
                        activity.commentInput.setText("");
                    }
                    // Every item whose id matches is updated, not just the first. The count text
                    // must be an integer, so "4" becomes "5", while non-numeric text throws into
                    // the catch block.
                    for (int i = 0; i < activity.items.size(); i++) {
                        if (((SupplyInfo) activity.items.get(i)).getId().equals(itemId)) {
                            ((SupplyInfo) activity.items.get(i)).setCommentCounts("" + (Integer.parseInt(((SupplyInfo) activity.items.get(i)).getCommentCounts()) + 1));
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (jsonObj.getString("return_code").equals("0")) {//发表失败
                        Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing key or a bad count all end here with a generic toast.
            e.printStackTrace();
            Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
    
    //启动前显示圈圈
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
