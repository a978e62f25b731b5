/*
 * Reloads the first page of a group's demand list and replaces what the activity shows. It makes
 * the same HttpUtil.getGroupDemandList call and handles login_state the same way as
 * LoadMoreDemandInfoTask. On return_code "1" it also starts UnreadCountTask2, broadcasts the count
 * of new items and rebuilds activity.demands. It then builds a fresh DemandInfoAdapter2 and shows
 * or hides the empty view. The progress dialog is closed first, and for any non-null result
 * onRefreshComplete runs at the end.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class RefreshDemandInfoTask
  extends AsyncTask
{
  private DemandInfoActivity activity;
  /**
   * Supplied by the creator. A successful refresh sets its logged-in flag to false, and
   * LoadMoreDemandInfoTask drops any response while the UserSession it holds reports false.
   */
  private UserSession pager = null;
  
  public RefreshDemandInfoTask(DemandInfoActivity activity, UserSession session)
  {
    this.activity = activity;
    this.pager = session;
  }
  
  private static String request(String... params)
  {
    String result = null;
    try
    {
      // Any exception is printed and becomes a null result, reported in onPostExecute as a
      // connection failure.
      result = HttpUtil.getGroupDemandList(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  protected final Object doInBackground(Object... params)
  {
    // Turns the Object varargs into the String array that request expects.
    return request(java.util.Arrays.copyOf(params, params.length, String[].class));
  }
  
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute((String)result);
    // The dialog is closed before the result is examined, so it goes away on success, failure and
    // sign-out alike.
    if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
      this.activity.progressDialog.dismiss();
    }
    // The request threw; the refresh indicator is stopped here because the final onRefreshComplete
    // below is only reached for a non-null result.
    if (result == null)
    {
      Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
      this.activity.commentList.onRefreshComplete();
    }
    else
    {
      try
      {
        JSONObject json = new JSONObject((String)result);
        // A missing login_state throws JSONException and is handled by the catch block.
        if ((json.getString("login_state").equals("0")) || (json.getString("login_state").equals("3")) || (json.getString("login_state").equals("4")))
        {
          if (json.getString("login_state").equals("0"))
          {
            Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
          }
          else if (json.getString("login_state").equals("3"))
          {
            Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
          }
          else if (json.getString("login_state").equals("4"))
          {
            Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
          }
          // The session is no longer valid: log out and go back to the main screen
          this.activity.accountHelper.clearLoginInfo();
          Intent loginIntent = new Intent();
          loginIntent.putExtra("come_from", "Home");
          // With FLAG_ACTIVITY_CLEAR_TOP, the activities above an existing
          // MainActivity are closed.
          loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          loginIntent.setClass(this.activity, MainActivity.class);
          this.activity.startActivity(loginIntent);
          // The screen is finishing, but onRefreshComplete after the try block still runs.
          this.activity.finish();
        }
        else
        {
          // The server handed out a new session id
          if (json.getString("login_state").equals("2"))
          {
            // Both the stored login and the in-memory credentials get the new id, so requests
            // built afterwards use it.
            this.activity.accountHelper.updateSessionId(this.activity.credentials.getUserId(), json.getString("session_id"));
            this.activity.credentials.setSessionId(json.getString("session_id"));
          }
          if (json.getString("return_code").equals("1"))
          {
            // The unread-count request takes the same first five parameters as the list request,
            // with no demand id.
            String userId = this.activity.credentials.getAccount();
            String userToken = this.activity.credentials.getEncryptPwd();
            String sessionId = this.activity.credentials.getSessionId();
            String deviceId = this.activity.credentials.getAndroidToken();
            this.activity.unreadCountTask = new UnreadCountTask2(this.activity);
            UnreadCountTask2 unreadCountTask = this.activity.unreadCountTask;
            String[] requestParams = new String[5];
            requestParams[0] = userId;
            requestParams[1] = userToken;
            requestParams[2] = sessionId;
            requestParams[3] = deviceId;
            requestParams[4] = "welrafen";
            unreadCountTask.execute(requestParams);
            // Clears the flag that LoadMoreDemandInfoTask tests before it uses a response.
            this.pager.setLoggedIn(false);
            // Load more is switched off first and turned back on below only when a full page
            // arrived.
            this.activity.commentList.disableLoadMore();
            JSONObject returnData = new JSONObject(json.getString("return_data"));
            // new_counts is passed on as a string in a broadcast with action "refresh_new_counts"
            // and type "demand_info", which any receiver registered for that action gets.
            String newCounts = returnData.getString("new_counts");
            Intent countsIntent = new Intent();
            countsIntent.putExtra("type", "demand_info");
            countsIntent.putExtra("new_counts", newCounts);
            countsIntent.setAction("refresh_new_counts");
            this.activity.sendBroadcast(countsIntent);
            ArrayList imageUrls = new ArrayList();
            // The list is replaced rather than appended to, so a refresh drops every page loaded
            // earlier.
            this.activity.demands = new ArrayList();
            JSONArray items = new JSONArray(returnData.getString("list"));
            for (int i = 0; i < items.length(); i++)
            {
              DemandInfo demand = new DemandInfo();
              // Every field is read with getString, so a missing key throws and the catch runs
              // while activity.demands is only partly filled.
              demand.setUserId(items.getJSONObject(i).getString("user_id"));
              demand.setName(items.getJSONObject(i).getString("name"));
              demand.setAvatar(items.getJSONObject(i).getString("avatar"));
              imageUrls.add(items.getJSONObject(i).getString("avatar"));
              demand.setId(items.getJSONObject(i).getString("id"));
              demand.setContent(items.getJSONObject(i).getString("content"));
              demand.setCreateTime(items.getJSONObject(i).getString("create_time"));
              demand.setCommentCounts(items.getJSONObject(i).getString("comment_counts"));
              demand.setFavourCounts(items.getJSONObject(i).getString("favour_counts"));
              demand.setFavour(items.getJSONObject(i).getString("favour"));
              demand.setContacts(items.getJSONObject(i).getString("contacts"));
              demand.setContactInformation(items.getJSONObject(i).getString("contact_information"));
              demand.setLabel(items.getJSONObject(i).getString("label"));
              demand.setSolveType(items.getJSONObject(i).getString("solve_type"));
              ArrayList pictures = new ArrayList();
              // Same thumbnail rule as when loading more: pic_1_s to pic_6_s are kept in order,
              // and empty or "null" values are skipped. For example, "", "b.jpg" gives pictures
              // [b.jpg].
              if ((items.getJSONObject(i).getString("pic_1_s") != null) && (!items.getJSONObject(i).getString("pic_1_s").equals("")) && (!items.getJSONObject(i).getString("pic_1_s").equals("null")))
              {
                pictures.add(items.getJSONObject(i).getString("pic_1_s"));
                imageUrls.add(items.getJSONObject(i).getString("pic_1_s"));
              }
              if ((items.getJSONObject(i).getString("pic_2_s") != null) && (!items.getJSONObject(i).getString("pic_2_s").equals("")) && (!items.getJSONObject(i).getString("pic_2_s").equals("null")))
              {
                pictures.add(items.getJSONObject(i).getString("pic_2_s"));
                imageUrls.add(items.getJSONObject(i).getString("pic_2_s"));
              }
              if ((items.getJSONObject(i).getString("pic_3_s") != null) && (!items.getJSONObject(i).getString("pic_3_s").equals("")) && (!items.getJSONObject(i).getString("pic_3_s").equals("null")))
              {
                pictures.add(items.getJSONObject(i).getString("pic_3_s"));
                imageUrls.add(items.getJSONObject(i).getString("pic_3_s"));
              }
              if ((items.getJSONObject(i).getString("pic_4_s") != null) && (!items.getJSONObject(i).getString("pic_4_s").equals("")) && (!items.getJSONObject(i).getString("pic_4_s").equals("null")))
              {
                pictures.add(items.getJSONObject(i).getString("pic_4_s"));
                imageUrls.add(items.getJSONObject(i).getString("pic_4_s"));
              }
              if ((items.getJSONObject(i).getString("pic_5_s") != null) && (!items.getJSONObject(i).getString("pic_5_s").equals("")) && (!items.getJSONObject(i).getString("pic_5_s").equals("null")))
              {
                pictures.add(items.getJSONObject(i).getString("pic_5_s"));
                imageUrls.add(items.getJSONObject(i).getString("pic_5_s"));
              }
              if ((items.getJSONObject(i).getString("pic_6_s") != null) && (!items.getJSONObject(i).getString("pic_6_s").equals("")) && (!items.getJSONObject(i).getString("pic_6_s").equals("null")))
              {
                pictures.add(items.getJSONObject(i).getString("pic_6_s"));
                imageUrls.add(items.getJSONObject(i).getString("pic_6_s"));
              }
              demand.setUserType(items.getJSONObject(i).getString("user_type"));
              demand.setSummary(items.getJSONObject(i).getString("summary"));
              demand.setGroupId(items.getJSONObject(i).getString("group_id"));
              demand.setContactAuth(items.getJSONObject(i).getString("contact_auth"));
              demand.setCollected(items.getJSONObject(i).getString("collected"));
              demand.setPictures(pictures);
              this.activity.demands.add(demand);
            }
            // The adapter is rebuilt only once the new list is complete, then set on commentList
            // through setAdapterWithTime.
            this.activity.demandAdapter = new DemandInfoAdapter2(this.activity);
            this.activity.commentList.setAdapterWithTime(this.activity.demandAdapter);
            // Only a full page turns load more back on: with page_size "10", 10 items enables it
            // and 9 leaves it off as set above.
            if (items.length() >= Integer.parseInt(returnData.getString("page_size"))) {
              this.activity.commentList.enableLoadMore();
            }
            this.activity.downloadQueue.addPictureUrls(imageUrls);
            // An empty result shows emptyView; any item hides it again.
            if (this.activity.demands.size() == 0) {
              this.activity.emptyView.setVisibility(View.VISIBLE);
            } else {
              this.activity.emptyView.setVisibility(View.GONE);
            }
          }
          else if (json.getString("return_code").equals("0"))
          {
            // Server-side refusal: return_msg is shown as sent, and the current list is left
            // unchanged.
            Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
          }
          else
          {
            // Any other return_code gets a generic failure toast.
            Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
          }
        }
      }
      catch (Exception e)
      {
        // Reached on malformed JSON, a missing key or a non-numeric page_size.
        e.printStackTrace();
        // Refresh the list
        this.activity.demandAdapter.notifyDataSetChanged();
        Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
      }
      // Placed after the try and catch, so the refresh indicator stops on success, on server
      // failure, on a parse error and on sign-out.
      this.activity.commentList.onRefreshComplete();
    }
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
