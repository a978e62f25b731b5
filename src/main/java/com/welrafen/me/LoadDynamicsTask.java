/*
 * Loads another user's list of dynamics from the server in the background, then rebuilds the
 * activity's list from the JSON reply on the main thread. doInBackground forwards its string
 * params to the user_dynamics call and returns null on any exception. onPostExecute dismisses the
 * loading dialog, handles a network failure, logs out on login states 0, 3 or 4, and renews the
 * session on state 2. On return code 1 it replaces dynamicList, sets a new adapter, queues image
 * URLs and shows or hides the empty view. Because it works on the activity's fields directly,
 * listView, imageLoader, emptyView and accountManager must be set before it completes.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取动态列表api
 */
final class LoadDynamicsTask extends AsyncTask<Object, Void, String>
{
  /**
   * the dynamic activity.
   */
  private OtherDynamicActivity activity = null;

  /** loads state to be set */
  private VisibilityFlag callback = null;

  /** SessionInfo object */
  private SessionInfo request = null;

  /**
   * Constructor
   */
  public LoadDynamicsTask(final OtherDynamicActivity otherDynamicActivity, final VisibilityFlag callback, final SessionInfo request)
  {
    this.activity = otherDynamicActivity;
    // The VisibilityFlag passed here is switched off when a load succeeds; request is the session
    // sent with the api call.
    this.callback = callback;
    this.request = request;
  }

  /**
   * Call the remote api to fetch the dynamics
   * 
   * @return the string response
   */
  private String fetchDynamics(final String... params)
  {
    String res = null;
    try
    {
      // Params are forwarded unchanged together with the session. Any exception, such as a network
      // error, leaves res null, which onPostExecute reports as a connection failure.
      res = WelraFenApi.user_dynamics(request, params);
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
    // The Object varargs are cast to String[], so execute must be given a String array; any other
    // array type fails here with ClassCastException.
    return fetchDynamics((String[]) params);
  }

  @Override
  protected final void onPostExecute(final String result)
  {
    super.onPostExecute(result);
    // The dialog belongs to the activity and may be absent or already closed, so both conditions
    // are checked.
    if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
    {
      activity.loadingDialog.dismiss();
    }
    // A null result comes only from fetchDynamics catching an exception.
    if (result == null) // 网络异常
    {
      Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
      // The refresh state is ended on this path too, because the shared call at the end of the
      // else branch is never reached here.
      activity.listView.onRefreshComplete();
    }
    else
    {
      JSONObject obj = null;
      try
      {
        obj = new JSONObject(result);
        // Login states 0, 3 and 4 end the session. The account is logged out, MainActivity is
        // brought up with CLEAR_TOP and marked as coming from "Home", and this activity finishes;
        // nothing else in the reply is read.
        if (obj.getString("login_state").equals("0") || obj.getString("login_state").equals("3") || obj.getString("login_state").equals("4"))
        {// 此处要异常处理，直接登出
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
          if (obj.getString("login_state").equals("2"))
          {
            // On state 2 the reply's session_id is saved for the same user, and the activity's
            // session is reloaded so later requests use it.
            activity.accountManager.updateSession(activity.session.getUserId(), obj.getString("session_id"));
            activity.session = activity.accountManager.getSession();
          }
          String returnCode = obj.getString("return_code");
          // Return code 1 is handled as success, 0 shows the server's return_msg, and any other
          // code shows a generic failure toast.
          if (returnCode.equals("1"))
          {
            // Load more is switched off while the list is rebuilt; it is turned back on below only
            // when a full page arrived.
            callback.setEnabled(false); // 解锁加载更多功能
            activity.listView.disableLoadMore(); // 开始加载

            // return_data and list are read with getString and parsed again, which works whether
            // the server sends them as nested JSON or as JSON text.
            JSONObject dataObj = new JSONObject(obj.getString("return_data"));
            // imageUrls collects, for each item in order, one avatar slot, that item's kept
            // thumbnails and its big title picture.
            ArrayList<String> imageUrls = new ArrayList<String>();

            // A fresh list replaces dynamicList rather than being appended to it.
            activity.dynamicList = new ArrayList<DynamicItem>();
            JSONArray arr = new JSONArray(dataObj.getString("list"));
            // Every field is read with getString, which throws when a key is missing. One
            // incomplete item therefore ends the parse in the catch: the items before it stay in
            // dynamicList, but no new adapter is set.
            for (int i = 0; i < arr.length(); i++)
            {
              DynamicItem dynamiItem = new DynamicItem();
              dynamiItem.setUserId(arr.getJSONObject(i).getString("user_id"));
              dynamiItem.setName(arr.getJSONObject(i).getString("name"));
              dynamiItem.setAvatar(arr.getJSONObject(i).getString("avatar"));
              dynamiItem.setId(arr.getJSONObject(i).getString("id"));
              dynamiItem.setContent(arr.getJSONObject(i).getString("content"));
              dynamiItem.setCreateTime(arr.getJSONObject(i).getString("create_time"));
              dynamiItem.setType(arr.getJSONObject(i).getString("type"));
              dynamiItem.setLabel(arr.getJSONObject(i).getString("label"));
              dynamiItem.setCommentCounts(arr.getJSONObject(i).getString("comment_counts"));
              dynamiItem.setFavourCounts(arr.getJSONObject(i).getString("favour_counts"));
              dynamiItem.setFavour(arr.getJSONObject(i).getString("favour"));
              dynamiItem.setOccupCompany(arr.getJSONObject(i).getString("occup_company"));
              dynamiItem.setOccupPosition(arr.getJSONObject(i).getString("occup_position"));
              // wx_avatar may be JSON null, so isNull is checked first; getString on a JSON null
              // would return the text "null".
              dynamiItem.setWxAvatar(arr.getJSONObject(i).isNull("wx_avatar") ? null : arr.getJSONObject(i).getString("wx_avatar"));

              // 放一个头像在imageUrls中
              String avatar = arr.getJSONObject(i).isNull("avatar") ? null : arr.getJSONObject(i).getString("avatar");
              String wx_avatar = arr.getJSONObject(i).isNull("wx_avatar") ? null : arr.getJSONObject(i).getString("wx_avatar");
              // The avatar is used unless it is empty or the fixed default_a.png path; the wx
              // avatar comes next; if neither is usable, a null is added so every item still takes
              // one slot. Example: avatar "/static/img/app/default_a.png" with wx_avatar "w.png"
              // adds "w.png".
              if (avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png"))
              {
                imageUrls.add(avatar);
              }
              else if (wx_avatar != null && !wx_avatar.equals(""))
              {
                imageUrls.add(wx_avatar);
              }
              else
              {
                imageUrls.add(null);
              }

              // 缩略图
              ArrayList<String> small_pictures = new ArrayList<String>();
              // Thumbnails pic_1_s to pic_6_s are kept only when they are neither empty nor the
              // text "null", which is what getString returns for a JSON null. Kept ones go both to
              // the item and to imageUrls. Example: "a", null, "c" gives [a, c].
              if (arr.getJSONObject(i).getString("pic_1_s") != null && !arr.getJSONObject(i).getString("pic_1_s").equals("")
                      && !arr.getJSONObject(i).getString("pic_1_s").equals("null"))
              {
                small_pictures.add(arr.getJSONObject(i).getString("pic_1_s"));
                imageUrls.add(arr.getJSONObject(i).getString("pic_1_s"));
              }
              if (arr.getJSONObject(i).getString("pic_2_s") != null && !arr.getJSONObject(i).getString("pic_2_s").equals("")
                      && !arr.getJSONObject(i).getString("pic_2_s").equals("null"))
              {
                small_pictures.add(arr.getJSONObject(i).getString("pic_2_s"));
                imageUrls.add(arr.getJSONObject(i).getString("pic_2_s"));
              }
              if (arr.getJSONObject(i).getString("pic_3_s") != null && !arr.getJSONObject(i).getString("pic_3_s").equals("")
                      && !arr.getJSONObject(i).getString("pic_3_s").equals("null"))
              {
                small_pictures.add(arr.getJSONObject(i).getString("pic_3_s"));
                imageUrls.add(arr.getJSONObject(i).getString("pic_3_s"));
              }
              if (arr.getJSONObject(i).getString("pic_4_s") != null && !arr.getJSONObject(i).getString("pic_4_s").equals("")
                      && !arr.getJSONObject(i).getString("pic_4_s").equals("null"))
              {
                small_pictures.add(arr.getJSONObject(i).getString("pic_4_s"));
                imageUrls.add(arr.getJSONObject(i).getString("pic_4_s"));
              }
              if (arr.getJSONObject(i).getString("pic_5_s") != null && !arr.getJSONObject(i).getString("pic_5_s").equals("")
                      && !arr.getJSONObject(i).getString("pic_5_s").equals("null"))
              {
                small_pictures.add(arr.getJSONObject(i).getString("pic_5_s"));
                imageUrls.add(arr.getJSONObject(i).getString("pic_5_s"));
              }
              if (arr.getJSONObject(i).getString("pic_6_s") != null && !arr.getJSONObject(i).getString("pic_6_s").equals("")
                      && !arr.getJSONObject(i).getString("pic_6_s").equals("null"))
              {
                small_pictures.add(arr.getJSONObject(i).getString("pic_6_s"));
                imageUrls.add(arr.getJSONObject(i).getString("pic_6_s"));
              }
              dynamiItem.setSmallPics(small_pictures);

              // Full-size pictures pic_1 to pic_6 use the same filter but are not added to
              // imageUrls. Each list drops its own gaps, so the two lists line up by index only if
              // the same slots are filled.
              ArrayList<String> bigPictures = new ArrayList<String>();
              if (arr.getJSONObject(i).getString("pic_1") != null && !arr.getJSONObject(i).getString("pic_1").equals("")
                      && !arr.getJSONObject(i).getString("pic_1").equals("null"))
              {
                bigPictures.add(arr.getJSONObject(i).getString("pic_1"));
              }
              if (arr.getJSONObject(i).getString("pic_2") != null && !arr.getJSONObject(i).getString("pic_2").equals("")
                      && !arr.getJSONObject(i).getString("pic_2").equals("null"))
              {
                bigPictures.add(arr.getJSONObject(i).getString("pic_2"));
              }
              if (arr.getJSONObject(i).getString("pic_3") != null && !arr.getJSONObject(i).getString("pic_3").equals("")
                      && !arr.getJSONObject(i).getString("pic_3").equals("null"))
              {
                bigPictures.add(arr.getJSONObject(i).getString("pic_3"));
              }
              if (arr.getJSONObject(i).getString("pic_4") != null && !arr.getJSONObject(i).getString("pic_4").equals("")
                      && !arr.getJSONObject(i).getString("pic_4").equals("null"))
              {
                bigPictures.add(arr.getJSONObject(i).getString("pic_4"));
              }
              if (arr.getJSONObject(i).getString("pic_5") != null && !arr.getJSONObject(i).getString("pic_5").equals("")
                      && !arr.getJSONObject(i).getString("pic_5").equals("null"))
              {
                bigPictures.add(arr.getJSONObject(i).getString("pic_5"));
              }
              if (arr.getJSONObject(i).getString("pic_6") != null && !arr.getJSONObject(i).getString("pic_6").equals("")
                      && !arr.getJSONObject(i).getString("pic_6").equals("null"))
              {
                bigPictures.add(arr.getJSONObject(i).getString("pic_6"));
              }
              dynamiItem.setPictures(bigPictures);

              dynamiItem.setCollected(arr.getJSONObject(i).getString("collected"));
              dynamiItem.setActivityId(arr.getJSONObject(i).getString("activity_id"));
              dynamiItem.setTitle(arr.getJSONObject(i).getString("title"));
              dynamiItem.setStartTime(arr.getJSONObject(i).getString("start_time"));
              arr.getJSONObject(i).getString("province");
              arr.getJSONObject(i).getString("city");
              dynamiItem.setAddress(arr.getJSONObject(i).getString("address"));
              dynamiItem.setActivityImage(arr.getJSONObject(i).getString("big_title_pic"));
              dynamiItem.setActivityGroupName(arr.getJSONObject(i).getString("activity_group_name"));
              // The big title picture is queued without the empty or "null" filter that the
              // thumbnails go through.
              imageUrls.add(arr.getJSONObject(i).getString("big_title_pic"));

              // comments_rights is parsed as its own JSON object, and its rights value becomes the
              // GroupInfo title, with the text "null" stored as an empty string.
              JSONObject obj_comment = new JSONObject(arr.getJSONObject(i).getString("comments_rights"));
              String commentsLogo = obj_comment.getString("rights");
              GroupInfo right = new GroupInfo();
              if (commentsLogo == null || commentsLogo.equals("null"))
              {
                commentsLogo = "";
              }
              right.setTitle(commentsLogo);
              // msg and group_list are read only when rights is not "Y". For "Y" items, the
              // GroupInfo holds only the rights value.
              if (commentsLogo == null || !commentsLogo.equals("Y"))
              {
                // msg and group_list are read only on this path, so a reply whose rights is not
                // "Y" must carry both keys. Each group_id and group_name pair becomes a KeyValue,
                // in server order.
                String msg = obj_comment.getString("msg");
                JSONArray arrayList = new JSONArray(obj_comment.getString("group_list"));
                ArrayList<KeyValue> group_list = new ArrayList<KeyValue>();
                for (int l = 0; l < arrayList.length(); l++)
                {
                  KeyValue item = new KeyValue();
                  item.setKey(arrayList.getJSONObject(l).getString("group_id"));
                  item.setValue(arrayList.getJSONObject(l).getString("group_name"));
                  group_list.add(item);
                }
                // A JSON null msg arrives as the text "null" and is stored as an empty subtitle.
                if (msg == null || msg.equals("null"))
                {
                  msg = "";
                }
                right.setSubtitle(msg);
                right.setItems(group_list);
              }
              dynamiItem.setCommentRights(right);
              activity.dynamicList.add(dynamiItem);
            }
            // The adapter is created only after dynamicList is complete, then set on the list
            // view.
            activity.adapter = new OtherDynamicAdapter(activity);
            activity.listView.setAdapter(activity.adapter);
            // A full page of at least page_size items turns load more back on; a shorter page
            // leaves it off. Example: with page_size "10", 10 items enable it and 7 do not.
            if (arr.length() >= Integer.parseInt(dataObj.getString("page_size")))
            {
              activity.listView.enableLoadMore();
            }
            // All collected URLs, including null avatar slots, are handed to the image loader in
            // one call.
            activity.imageLoader.addPictureUrls(imageUrls);

            // An empty list shows the empty view; one or more items hide it.
            if (activity.dynamicList.size() == 0)
            {
              activity.emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
              activity.emptyView.setVisibility(View.GONE);
            }
          }
          else if (returnCode.equals("0"))
          {
            Toast.makeText(activity, obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
          }
          else
          {
            Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
          }
        }
      }
      catch (Exception e)
      {
        // Malformed JSON, a missing key or a non-numeric page_size all end here with a toast.
        e.printStackTrace();
        Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
      }
      // The refresh indicator is closed after every reply that is not null, whatever the outcome;
      // the null branch closes it on its own.
      activity.listView.onRefreshComplete();
    }
  }

  @Override
  protected final void onPreExecute()
  {
    // No dialog is shown here; onPostExecute only dismisses the activity's loadingDialog if it is
    // showing.
    super.onPreExecute();
  }
}
