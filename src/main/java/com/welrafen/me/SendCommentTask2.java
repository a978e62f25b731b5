/*
 * Posts a comment in the background while a modal loading dialog is shown, then acts on the JSON
 * reply on the main thread. The reply's login_state is checked first: 0, 3 or 4 log the user out
 * and return to MainActivity, and 2 stores a new session id. After that, return_code 1 clears the
 * input and raises the comment count of the demand whose id was given at construction. AsyncTask's
 * call order shows the dialog built in the constructor before the request and dismisses it before
 * the reply is read.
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

final class SendCommentTask2 extends AsyncTask<Object, Integer, Object> {
  // 等待进度对话框
  private LoadingDialog progressDialog = null;

  private UserSession comment = null;

  // 需求标识
  private String content = null;

  private MyDemandInfoActivity activity = null;

  public SendCommentTask2(MyDemandInfoActivity activity, UserSession comment, String content) {
    this.activity = activity;
    // 设置等待进度对话框的属性
    progressDialog = new LoadingDialog(activity);
    // Touches outside do not close the dialog, so it stays up until onPostExecute dismisses it.
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage("正在发送...");
    this.comment = comment;
    this.content = content;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    // 显示进度对话框
    progressDialog.show();
  }

  @Override
  protected final Object doInBackground(Object... params) {
    // This local shadows the content field, which keeps holding the demand id for onPostExecute.
    String content = null;
    try {
      content = HttpUtil.postUserComments((String[]) params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return content;
  }

  @Override
  protected final void onPostExecute(Object result) {
    super.onPostExecute(result);
    // 取消进度对话框的显示
    progressDialog.dismiss();
    String reply = (String) result;
    // A null reply means the request threw or returned nothing.
    if (reply == null) {
      Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
    } else {
      try {
        JSONObject jsonObject = new JSONObject(reply);
        if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
          // 登录过期
          if (jsonObject.getString("login_state").equals("0")) {
            Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
          } else if (jsonObject.getString("login_state").equals("3")) {
            Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
          } else if (jsonObject.getString("login_state").equals("4")) {
            Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
          }
          // Stored login data is cleared before MainActivity is started with CLEAR_TOP and this
          // activity finishes.
          activity.localStore.clearLoginInfo();
          Intent intent = new Intent();
          intent.putExtra("come_from", "Home");
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.setClass(activity, MainActivity.class);
          activity.startActivity(intent);
          activity.finish();
        } else {
          // 设置新会话标识
          if (jsonObject.getString("login_state").equals("2")) {
            activity.localStore.updateSessionId(activity.userSession.getUserId(), jsonObject.getString("session_id"));
            activity.userSession.setSessionId(jsonObject.getString("session_id"));
          }
          // return_code is read only when the session is still valid; a missing key throws and
          // ends in the access-failure toast below.
          if (jsonObject.getString("return_code").equals("1")) {
            if (comment.isLoggedIn()) {
              activity.keywordInput.setHint(activity.getResources().getString(R.string.comment_demand_hint));
              activity.keywordInput.setText("");
            }
            // Every item with the matching id is incremented, not only the first; for example "7"
            // becomes "8".
            for (int i = 0; i < activity.demandItems.size(); i++) {
              if (activity.demandItems.get(i).getId().equals(content)) {
                activity.demandItems.get(i).setCommentCounts(""
                    + (Integer.parseInt(activity.demandItems.get(i).getCommentCounts()) + 1));
                activity.demandAdapter.notifyDataSetChanged();
              }
            }
          } else if (jsonObject.getString("return_code").equals("0")) {
            Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT)
                .show();
          } else {
            Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
