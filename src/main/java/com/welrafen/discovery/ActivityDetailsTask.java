/*
 * Loads one event's details for EventDetails01Activity. doInBackground posts six form fields to
 * the activity_details endpoint. onPostExecute then runs on the UI thread: it parses the JSON
 * reply, writes the values into the activity's package-visible fields and fills its views. The
 * loading dialog shown in onPreExecute is dismissed at the start of onPostExecute, so it closes on
 * every outcome. Login states 0, 3 and 4 send the user back to MainActivity, while state 2
 * refreshes the session id before the payload is read.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.data2.ShareInfo;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the activity's fields and views directly, so it must run while that activity is
 * alive; the result passed between the two phases is the raw response body or null.
 */
final class ActivityDetailsTask extends AsyncTask<String, Void, String> {

  EventDetails01Activity activity = null;
  private LoadingDialog loadingDialog = null;

  public ActivityDetailsTask(EventDetails01Activity activity) {
    this.activity = activity;
    loadingDialog = new LoadingDialog(activity);
    // The dialog cannot be closed by touching outside it, so the user cannot dismiss it while the
    // request is still running.
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setMessage("正在加载...");
  }

  /**
   * Posts the login data and the activity id to the server.
   *
   * @return the response body, or null if the request failed
   */
  private static String postActivityDetails(String... params) {
    try {
      HttpClient httpClient = new DefaultHttpClient();
      HttpPost request = new HttpPost(
          "https://api.example/index.php/app/fhappuser1_5/activity_details");
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      // The caller must pass at least six values in this order: account, encrypt_pwd, session_id,
      // android_token, app_flag, activity_id. Fewer values throw ArrayIndexOutOfBoundsException,
      // which the catch below turns into a null result.
      nameValuePairs.add(new BasicNameValuePair("account", params[0]));
      nameValuePairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
      nameValuePairs.add(new BasicNameValuePair("session_id", params[2]));
      nameValuePairs.add(new BasicNameValuePair("android_token", params[3]));
      nameValuePairs.add(new BasicNameValuePair("app_flag", params[4]));
      nameValuePairs.add(new BasicNameValuePair("activity_id", params[5]));
      // Encodes the form as UTF-8 so that non-ASCII values keep their characters on the wire.
      request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
      HttpResponse response = httpClient.execute(request);
      // Any status other than 200 falls through to the null return, the same as an exception, so
      // onPostExecute reports both as a connection failure.
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        return EntityUtils.toString(response.getEntity());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final String doInBackground(String... params) {
    return postActivityDetails(params);
  }

  @Override
  protected final void onPostExecute(String result) {
    super.onPostExecute(result);
    loadingDialog.dismiss();
    // A null result covers both a thrown exception and a non-200 reply; either way only the
    // network failure toast is shown.
    if (result == null) {
      Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
    } else {
      try {
        JSONObject jsonObject = new JSONObject(result);
        // Login states 0, 3 and 4 all end the session. The toast gives the reason (not logged in
        // or timed out, password changed, logged in on another device). Stored login users are
        // cleared, CLEAR_TOP returns to MainActivity and this screen finishes. The return skips
        // the rest of the reply.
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
          activity.accountManager.clearLoginUsers();
          Intent intent = new Intent();
          intent.putExtra("come_from", "Home");
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.setClass(activity, MainActivity.class);
          activity.startActivity(intent);
          activity.finish();
          return;
        }
        // State 2 carries a new session id. It is saved in the account manager under the current
        // user and in the live session, and parsing then continues as normal.
        if (jsonObject.getString("login_state").equals("2")) {
          activity.accountManager.updateSessionId(activity.session.getUserId(),
              jsonObject.getString("session_id"));
          activity.session.setSessionId(jsonObject.getString("session_id"));
        }
        // return_code 1 carries the payload. Code 0 puts the server's message into emptyView and
        // reveals joinListContainer. Any other code shows a generic retry toast. A missing key
        // anywhere in this block throws, and the catch at the bottom shows a failure toast.
        if (jsonObject.getString("return_code").equals("1")) {
          JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
          JSONObject activityInfo = new JSONObject(returnData.getString("activity_info"));
          // Each form entry is packed into a ShareInfo by position: id goes to title, must_flag to
          // content, fields to url, fields_name to imageUrl and fields_type to source.
          activity.regForm = new ArrayList<ShareInfo>();
          JSONArray jsonForm = new JSONArray(returnData.getString("form"));
          ShareInfo shareInfo;
          for (int i = 0; i < jsonForm.length(); i++) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle(jsonForm.getJSONObject(i).getString("id"));
            shareInfo.setContent(jsonForm.getJSONObject(i).getString("must_flag"));
            shareInfo.setUrl(jsonForm.getJSONObject(i).getString("fields"));
            shareInfo.setImageUrl(jsonForm.getJSONObject(i).getString("fields_name"));
            shareInfo.setSource(jsonForm.getJSONObject(i).getString("fields_type"));
            // opt returns null only when the key is absent, so an entry without oldValue leaves
            // its tags unset; otherwise the array is copied into a String array.
            if (jsonForm.getJSONObject(i).opt("oldValue") != null) {
              JSONArray oldValue = new JSONArray(jsonForm.getJSONObject(i).getString(
                  "oldValue"));
              String value[] = new String[oldValue.length()];
              for (int j = 0; j < oldValue.length(); j++) {
                value[j] = oldValue.getString(j);
              }
              shareInfo.setTags(value);
            }
            // Field types 3 and 4 carry a choice list under list, which is stored through
            // setImages; other types get no list.
            if (jsonForm.getJSONObject(i).getString("fields_type").equals("3")
                || jsonForm.getJSONObject(i).getString("fields_type").equals("4")) {
              JSONArray values = new JSONArray(jsonForm.getJSONObject(i).getString("list"));
              String value[] = new String[values.length()];
              for (int j = 0; j < values.length(); j++) {
                value[j] = values.getString(j);
              }
              shareInfo.setImages(value);
            }
            activity.regForm.add(shareInfo);
          }
          activity.checkinState = activityInfo.getString("checkin_state");
          activity.title = activityInfo.getString("title");
          activity.startTime = activityInfo.getString("start_time");
          activity.endTime = activityInfo.getString("end_time");
          activity.address = activityInfo.getString("address");
          activity.groupId = activityInfo.getString("group_id");
          // ownerId takes group_name, which groupNameView shows below and the share screen later
          // sends as the host.
          activity.ownerId = activityInfo.getString("group_name");

          activity.checkinLayout.setVisibility(View.VISIBLE);
          activity.titleView.setText(activityInfo.getString("title"));
          // Shows the time range as "start 至 end", with both server timestamps formatted as
          // yyyy-MM-dd HH:mm.
          activity.locationView.setText(DateUtils.formatTimestamp(
              activityInfo.getString("start_time"), "yyyy-MM-dd HH:mm")
              + " 至 "
              + DateUtils.formatTimestamp(activityInfo.getString("end_time"),
                  "yyyy-MM-dd HH:mm"));
          activity.priceView.setText(activityInfo.getString("address"));
          activity.categoryView.setText(returnData.getString("reg_auth_text"));
          // A limit of "0" shows the no-limit text; otherwise the number is wrapped, so a limit of
          // 50 shows 限额50人.
          if (activityInfo.getString("limit").equals("0")) {
            activity.statusView.setText("无人数限制");
          } else {
            activity.statusView.setText("限额" + activityInfo.getString("limit") + "人");
          }
          activity.groupNameView.setText(activity.ownerId);
          activity.groupLayout.setEnabled(true);
          activity.shareSummary = activityInfo.getString("details");
          // org.json getString returns the text "null" for a JSON null, and this check keeps that
          // word out of memberHintView; shareSummary still takes the raw value.
          if (activityInfo.getString("details") != null
              && !activityInfo.getString("details").equals("null")) {
            activity.memberHintView.setText(activityInfo.getString("details"));
          }
          activity.regCount = returnData.getString("reg_counts");
          // The empty list and adapter are set before the count check, so
          // RegistrantAdapter.getCount and later readers find a list even when no one has
          // registered.
          activity.recentMembers = new ArrayList<String>();
          activity.avatarAdapter = new RegistrantAdapter(activity);
          // The count is compared as a string, so only exactly "0" takes the zero-label branch.
          if (!returnData.getString("reg_counts").equals("0")) {
            activity.regCountView.setText(activity.getResources().getString(
                R.string.activity_join_member)
                + "("
                + returnData.getString("reg_counts") + "人)");
            JSONArray listMembers = new JSONArray(returnData.getString("reg_list"));
            activity.recentMembers = new ArrayList<String>();
            // Only the first four avatars are shown
            for (int j = 0; j < listMembers.length(); j++) {
              if (j > 3)
                break;
              activity.recentMembers.add(listMembers.getJSONObject(j).getString("avatar"));
            }
            activity.avatarGrid = new UnscrollableGridView(activity);
            activity.avatarGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // One column per collected avatar, so up to four columns of equal width.
            activity.avatarGrid.setNumColumns(activity.recentMembers.size());
            activity.avatarGrid.setCacheColorHint(0);
            int default2dp = (int) (2 * activity.density);
            activity.avatarGrid.setHorizontalSpacing(default2dp);
            activity.avatarGrid.setGravity(Gravity.CENTER);
            // Width is avatars × 30dp + 2 × 8dp padding + gaps × 2dp. For example, 4 avatars at
            // density 2 give 4×60 + 32 + 3×4 = 284 px by 60 px; the overlay below uses the same
            // size to cover the grid exactly.
            FrameLayout.LayoutParams listParam = new FrameLayout.LayoutParams(
                activity.recentMembers.size() * (int) (30 * activity.density)
                + ((int) (8 * activity.density) << 1)
                + (activity.recentMembers.size() - 1) * default2dp, (int) (30 * activity.density));
            activity.joinMemberFrame.addView(activity.avatarGrid, listParam);

            // Transparent layer over the grid that takes the clicks
            FrameLayout holder = new FrameLayout(activity);
            FrameLayout.LayoutParams holderParam = new FrameLayout.LayoutParams(
                activity.recentMembers.size() * (int) (30 * activity.density)
                + ((int) (8 * activity.density) << 1)
                + (activity.recentMembers.size() - 1) * default2dp, (int) (30 * activity.density));
            activity.joinMemberFrame.addView(holder, holderParam);
            // The overlay takes its drawable state from joinMemberFrame. Its click listener is
            // given this task rather than the activity.
            holder.setDuplicateParentStateEnabled(true);
            holder.setOnClickListener(new JoinMemberClickListener(this));

            activity.avatarAdapter = new RegistrantAdapter(activity);
            activity.avatarGrid.setAdapter(activity.avatarAdapter);
          } else {
            activity.regCountView.setText(activity.getResources().getString(
                R.string.activity_join_member)
                + "(" + "0人)");
          }
          if (returnData.getString("comment_counts").equals("0")) {
            activity.commentView.setText(activity.getResources().getString(
                R.string.activity_comment)
                + "("
                + returnData.getString("comment_counts")
                + "条)");
          } else {
            activity.commentView.setText(activity.getResources().getString(
                R.string.activity_comment)
                + "("
                + returnData.getString("comment_counts")
                + "条)");
          }
          // A non-numeric comment count throws, and the empty catch leaves loadState at its
          // previous value.
          try {
            activity.loadState = Integer.parseInt(returnData.getString("comment_counts"));
          } catch (Exception e) {
          }
          activity.setRegAuth(returnData.getString("reg_auth"));
          activity.setRegAuthText(returnData.getString("reg_auth_text"));
          // For an event that is not expired, the server time is compared with the start and end
          // times as longs. For example, server 100, start 200 gives "about to start", while
          // server 300 with start 200 and end 300 gives "in progress", because equal to the end
          // still counts.
          if (returnData.getString("is_expired").equals("N")) {
            if (Long.parseLong(returnData.getString("server_time")) < Long
                .parseLong(activityInfo.getString("start_time"))) {
              activity.titleView2.setText("即将开始");
              activity.titleView2.setVisibility(View.VISIBLE);
            } else if (Long.parseLong(returnData.getString("server_time")) <= Long
                .parseLong(activityInfo.getString("end_time"))) {
              activity.titleView2.setText("正在进行");
              activity.titleView2.setVisibility(View.VISIBLE);
            } else {
              activity.titleView2.setText("已经结束");
              activity.titleView2.setVisibility(View.VISIBLE);
            }
            // reg_status Y reveals ticketLayout; any other value reveals regFormLayout. shareIcon
            // becomes visible in every branch.
            if (returnData.getString("reg_status").equals("Y")) {
              activity.ticketLayout.setVisibility(View.VISIBLE);
              activity.shareIcon.setVisibility(View.VISIBLE);
            } else if (returnData.getString("reg_status").equals("N")) {
              activity.regFormLayout.setVisibility(View.VISIBLE);
              activity.shareIcon.setVisibility(View.VISIBLE);
            } else {
              activity.regFormLayout.setVisibility(View.VISIBLE);
              activity.shareIcon.setVisibility(View.VISIBLE);
            }
          } else if (returnData.getString("is_expired").equals("Y")) {
            activity.titleView2.setText("已经结束");
            activity.titleView2.setVisibility(View.VISIBLE);
          }
          activity.shareButton.setVisibility(View.VISIBLE);
          activity.coverUrl = activityInfo.getString("big_title_pic");
          String picUrl = activityInfo.getString("big_title_pic");
          String logoUrl = activityInfo.getString("group_logo");
          // Image names are appended to picturesDir. A copy already on disk is decoded,
          // center-cropped to the target size and shown at once. The SoftReference and its bitmap
          // are checked because either may be missing, cleared or recycled.
          if (new File(StoragePaths.picturesDir + picUrl).exists()) {
            SoftReference<Bitmap> bitmapRef = ImageUtils.decodeCenterCropped(
                StoragePaths.picturesDir + picUrl, activity.halfWidth,
                activity.coverWidth);
            if (bitmapRef != null && bitmapRef.get() != null
                && !bitmapRef.get().isRecycled()) {
              activity.coverImage.setImageBitmap(bitmapRef.get());
            }
          }
          if (new File(StoragePaths.picturesDir + logoUrl).exists()) {
            SoftReference<Bitmap> bitmapRef = ImageUtils.decodeCenterCropped(
                StoragePaths.picturesDir + logoUrl, activity.buttonWidth,
                activity.buttonHeight);
            if (bitmapRef != null && bitmapRef.get() != null
                && !bitmapRef.get().isRecycled()) {
              activity.groupLogo.setImageBitmap(bitmapRef.get());
            }
          }
          // The cover, avatar and logo names with their target sizes go to a
          // PictureDownloadThread. It is kept in shareHelper and started after the local copies
          // have been shown.
          activity.shareHelper = new PictureDownloadThread(activity, picUrl, activity.halfWidth,
              activity.coverWidth, activity.recentMembers, activity.avatarWidth,
              activity.avatarHeight, logoUrl, activity.buttonWidth, activity.buttonHeight);
          activity.shareHelper.start();
        } else if (jsonObject.getString("return_code").equals("0")) {
          activity.emptyView.setText(jsonObject.getString("return_msg"));
          activity.joinListContainer.setVisibility(View.VISIBLE);
        } else {
          Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        // Parsing or view errors are logged and shown as a generic network failure toast.
        e.printStackTrace();
        Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    // Shows the dialog on the UI thread before the background request starts.
    loadingDialog.show();
  }
}
