/*
 * Fetches the next page of a group's demand list and appends it to the activity's list.
 * doInBackground passes the caller's strings to HttpUtil.getGroupDemandList. onPostExecute then
 * runs on the main thread and checks login_state first: "0", "3" or "4" signs the user out, and
 * "2" stores a new session id. After that it reads return_code, and on "1" it turns each JSON item
 * into a DemandInfo and queues its image URLs on activity.downloadQueue. The load-more footer on
 * activity.commentList is re-enabled on every failure path so another page can be requested.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMoreDemandInfoTask
  extends AsyncTask
{
  private DemandInfoActivity activity;
  /**
   * Supplied by the creator; while isLoggedIn() returns false, the response is dropped with no
   * toast and no footer change.
   */
  private UserSession pager = null;
  
  public LoadMoreDemandInfoTask(DemandInfoActivity activity, UserSession session)
  {
    this.activity = activity;
    this.pager = session;
  }
  
  /**
   * Any exception from the HTTP call is printed and becomes a null result, which onPostExecute
   * reports as a connection failure.
   */
  private static String request(String... params)
  {
    String result = null;
    try
    {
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
    // Arrays.copyOf with String[].class turns the Object varargs into a String array; it throws
    // ArrayStoreException if an element is not a String.
    return request(java.util.Arrays.copyOf(params, params.length, String[].class));
  }
  
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute((String)result);
    if (this.pager.isLoggedIn())
    {
      // The request threw, so a toast is shown and load more is switched back on so the user can
      // try again.
      if (result == null)
      {
        Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        this.activity.commentList.enableLoadMore();
      }
      else
      {
        try
        {
          JSONObject json = new JSONObject((String)result);
          // A response without login_state makes getString throw JSONException, which the catch
          // block at the end handles.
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
            // finish closes this screen, so Back does not lead to the list after the sign-out.
            this.activity.finish();
          }
          else
          {
            // The server handed out a new session id
            if (json.getString("login_state").equals("2"))
            {
              // The new id is written both to accountHelper's stored login and to the in-memory
              // credentials, because later requests, such as the toggle listeners, read the
              // session id from credentials.
              this.activity.accountHelper.updateSessionId(this.activity.credentials.getUserId(), json.getString("session_id"));
              this.activity.credentials.setSessionId(json.getString("session_id"));
            }
            // return_code is checked after a session update too, so a state of "2" still lets the
            // page be shown.
            if (json.getString("return_code").equals("1"))
            {
              // return_data arrives as a string that holds JSON, so it is parsed again, and its
              // list field is parsed once more as an array.
              JSONObject returnData = new JSONObject(json.getString("return_data"));
              // Gathers every avatar and picture URL of this page, in item order, for the download
              // queue.
              ArrayList imageUrls = new ArrayList();
              JSONArray items = new JSONArray(returnData.getString("list"));
              for (int i = 0; i < items.length(); i++)
              {
                DemandInfo demand = new DemandInfo();
                // Every field is read with getString, so a missing key in any item throws and the
                // rest of the page is skipped. Items added before that point stay in
                // activity.demands.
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
                // Up to six thumbnails, pic_1_s to pic_6_s, are kept in order, and an empty value
                // or the text "null" (what getString returns for a JSON null) is skipped. For
                // example, "a.jpg", "", "null", "d.jpg" gives pictures [a.jpg, d.jpg], and
                // imageUrls gets the avatar followed by those two.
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
                // Items are appended, so loading more never clears pages that were loaded earlier.
                this.activity.demands.add(demand);
              }
              // A short page marks the end: with page_size "10", 7 items disables load more and 10
              // items keeps it on. A non-numeric page_size throws and goes to the catch.
              if (items.length() < Integer.parseInt(returnData.getString("page_size"))) {
                this.activity.commentList.disableLoadMore();
              } else {
                this.activity.commentList.enableLoadMore();
              }
              this.activity.demandAdapter.notifyDataSetChanged();
              // Only this page's URLs are queued; earlier pages were queued when they arrived.
              this.activity.downloadQueue.addPictureUrls(imageUrls);
            }
            else if (json.getString("return_code").equals("0"))
            {
              // Server-side refusal: its return_msg is shown unchanged.
              Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
              this.activity.commentList.enableLoadMore();
            }
            else
            {
              // Any other return_code gets a generic failure toast.
              Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
              this.activity.commentList.enableLoadMore();
            }
          }
        }
        catch (Exception e)
        {
          // Reached on malformed JSON, a missing key or a bad page_size. Items parsed before the
          // error are already in the list, which is why the adapter is notified.
          e.printStackTrace();
          // Refresh the list
          this.activity.demandAdapter.notifyDataSetChanged();
          Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
          this.activity.commentList.enableLoadMore();
        }
      }
    }
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
