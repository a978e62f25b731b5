/*
 * Posts a comment on one dynamic in the background and updates the activity's list when it
 * succeeds. The constructor prepares a loading dialog, which onPreExecute shows and onPostExecute
 * dismisses before anything else. doInBackground sends the string params with the session and
 * yields null on any exception. The reply is handled like the dynamics load: login states 0, 3 and
 * 4 log out and state 2 renews the session. Return code 1 clears the comment box when the flag is
 * enabled and raises the comment count of the matching dynamic.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * 发表评论
 */
final class PostCommentTask extends AsyncTask<Object, Void, String>
{
  /**
   * the dynamic activity.
   */
  private OtherDynamicActivity activity = null;

  /** loading dialog prompting the user */
  private LoadingDialog loadingDialog = null;

  /** set loading state callback */
  private VisibilityFlag callback = null;

  /** session info */
  private SessionInfo request = null;

  /** dynamic id */
  private String dynamicId = null;

  /**
   * Constructor
   */
  public PostCommentTask(final OtherDynamicActivity otherDynamicActivity, final VisibilityFlag cb, final SessionInfo req, final String dynamic_id)
  {
    this.activity = otherDynamicActivity;
    // The dialog is built here but shown only in onPreExecute; touching outside it does not close
    // it.
    loadingDialog = new LoadingDialog(activity);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setMessage("正在发送...");

    callback = cb;
    request = req;
    dynamicId = dynamic_id;
  }

  /**
   * Call the remote api to post the comment
   * 
   * @return the string response
   */
  private String postComment(final String... params)
  {
    String res = null;
    try
    {
      // Any exception, such as a network error, leaves res null, which onPostExecute reports as a
      // connection failure.
      res = WelraFenApi.user_post_comments_comment(request, params);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return res;
  }

  @Override
  protected final String doInBackground(final Object... params)
  {
    // execute must be given a String array; any other array type fails this cast.
    return postComment((String[]) params);
  }

  @Override
  protected final void onPostExecute(final String result)
  {
    super.onPostExecute(result);
    // The dialog closes before any outcome is handled, so it never stays up after a reply, even on
    // logout.
    loadingDialog.dismiss();
    if (result == null) // 网络异常
    {
      Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
    }
    else
    {
      JSONObject obj = null;
      try
      {
        obj = new JSONObject(result);
        // These login states log the user out, return to MainActivity with CLEAR_TOP and finish
        // this activity; the comment result is then ignored.
        if (obj.getString("login_state").equals("0") || obj.getString("login_state").equals("3") || obj.getString("login_state").equals("4"))
        {
          activity.accountManager.logout();
          Intent intent = new Intent();
          intent.putExtra("come_from", "Home");
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.setClass(activity, MainActivity.class);
          activity.startActivity(intent);
          activity.finish();
        }
        else
        {
          // On state 2 the reply's new session_id is saved for the same user and reloaded into the
          // activity's session.
          if (obj.getString("login_state").equals("2"))
          {
            activity.accountManager.updateSession(activity.session.getUserId(), obj.getString("session_id"));
            activity.session = activity.accountManager.getSession();
          }

          String returnCode = obj.getString("return_code");
          if (returnCode.equals("1"))
          {
            // The input is emptied and its hint reset only when the flag is enabled; otherwise the
            // typed text stays.
            if (callback.isEnabled())
            {
              activity.commentInput.setHint(activity.getResources().getString(R.string.dynamic_details_edittext_comment));
              activity.commentInput.setText("");
            }

            // Every item whose id equals dynamicId gets one more comment, so a duplicate id is
            // raised once per match. Counts are strings, so "3" becomes "4"; a non-numeric count
            // makes parseInt throw, which ends in the catch with a toast.
            for (int i = 0; i < activity.dynamicList.size(); i++)
            {
              if (activity.dynamicList.get(i).getId().equals(dynamicId))
              {
                activity.dynamicList.get(i).setCommentCounts(Integer.parseInt(activity.dynamicList.get(i).getCommentCounts()) + 1 + "");
                // The adapter is refreshed for each match; when no item matches, nothing in the
                // list changes.
                activity.adapter.notifyDataSetChanged();
              }
            }
          }
          else if (returnCode.equals("0"))
          {
            // Return code 0 shows the server's own return_msg; any other code falls through to a
            // generic failure toast.
            Toast.makeText(activity, obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
          }
          else
          {
            Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
          }
        }
      }
      catch (Exception e)
      {
        // Malformed JSON, a missing key or a bad count all end here.
        e.printStackTrace();
        Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // The dialog goes up on the main thread just before the background request starts.
    loadingDialog.show();
  }
}
