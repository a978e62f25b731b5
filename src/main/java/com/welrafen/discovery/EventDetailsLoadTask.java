/*
 * Loads one event's details in the background and fills the details screen from the response.
 * doInBackground returns the raw API text, or null when the call threw. onPostExecute handles
 * login_state, saves the group's forbidden settings, copies event fields into the activity, builds
 * the avatar strip, picks the status label from server time and shows cached poster and logo
 * images. It then starts PicDownloadThread2. EventDetailsReceiver and EventDetailsHandler work on
 * fields assigned here, such as photoList and photoAdapter.
 */
package com.welrafen.discovery;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.SessionInfo;
import com.welrafen.playplus.DateUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventDetailsLoadTask extends AsyncTask {
    /**
     * Package-private so JoinMemberClickListener can read the activity's ids through this task.
     */
    EventDetails01Activity activity;
    private LoadingDialog progressDialog = null;
    private SessionInfo session = null;

    public EventDetailsLoadTask(EventDetails01Activity activity, SessionInfo session) {
        this.activity = activity;
        // Shown in onPreExecute and dismissed at the top of onPostExecute, before any branch, so
        // it closes on every result.
        this.progressDialog = new LoadingDialog(activity);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("正在加载...");
        this.session = session;
    }

    /**
     * An exception from the API call becomes a null result, which is reported as a network
     * failure.
     */
    private String fetchDetails(String... id) {
        String result = null;
        try {
            result = WelraFenApi.activity_details(session, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast needs execute to be called with a String[]. A plain Object[] would throw
        // ClassCastException here.
        return fetchDetails((String[]) objects);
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
                // Login states 0, 3 and 4 show the server's login_msg, clear stored logins and go
                // to MainActivity. The rest of the response is ignored.
                if (json.getString("login_state").equals("0")
                        || json.getString("login_state").equals("3")
                        || json.getString("login_state").equals("4")) {
                    Toast.makeText(this.activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    this.activity.accountManager.clearLoginUsers();
                    ImageUtils.startMainActivity(this.activity);
                    return;
                } else if (json.getString("login_state").equals("2")) {
                    this.activity.accountManager.updateSessionToken(this.activity.userInfo.getUserId(),
                            json.getString("session_id"));
                    this.activity.userInfo = this.activity.accountManager.getLoginAccount();
                }

                if (json.getString("return_code").equals("1")) {
                    String returnDataText = json.getString("return_data");
                    JSONObject returnData = new JSONObject(returnDataText);
                    // forbidden_info is stored per user and group, then read back as dataStore.
                    // The comment-count visibility therefore follows the stored setting, not the
                    // raw JSON.
                    this.activity.accountManager.saveGroupSwitchJson(
                            this.activity.userInfo.getUserId(), this.activity.currentGroupId,
                            returnData.getString("forbidden_info"));
                    this.activity.dataStore =
                            this.activity.accountManager.getGroupForbidSettings(
                                    this.activity.userInfo.getUserId(),
                                    this.activity.currentGroupId);
                    // Writing "Y".equals this way lets a null setting through without error, and a
                    // null setting leaves the count visible.
                    if ("Y".equals(this.activity.dataStore.getForbiddenActivityComment())) {
                        this.activity.commentCountView.setVisibility(View.GONE);
                    } else {
                        this.activity.commentCountView.setVisibility(View.VISIBLE);
                    }

                    // ShareDialogListener later passes pictureUrl to both share calls.
                    this.activity.pictureUrl = returnData.getString("share_summary");

                    JSONObject jo = new JSONObject(returnData.getString("activity_info"));

                    this.activity.checkInStatus = jo.getString("checkin_state");
                    this.activity.title = jo.getString("title");
                    this.activity.startTime = jo.getString("start_time");
                    this.activity.endTime = jo.getString("end_time");
                    this.activity.address = jo.getString("address");
                    this.activity.province = jo.getString("province");
                    this.activity.city = jo.getString("city");
                    // shareUrl and checkInState receive group_name and group_type. groupNameView
                    // below displays shareUrl.
                    this.activity.groupId = jo.getString("group_id");
                    this.activity.shareUrl = jo.getString("group_name");
                    this.activity.checkInState = jo.getString("group_type");
                    this.activity.bottomLayout.setVisibility(View.VISIBLE);
                    this.activity.startTimeView.setText(jo.getString("title"));

                    String startTime = jo.getString("start_time");
                    String endTime = jo.getString("end_time");

                    this.activity.endTimeView.setText(DateUtils
                            .formatDateRangeWithSeparator(startTime, endTime,
                                    "yyyy-MM-dd HH:mm", " 至 "));

                    this.activity.addressView.setText(jo.getString("address"));
                    this.activity.priceView.setText(returnData.getString("reg_auth_text"));
                    // A limit of "0" gets the no-limit label. Any other value is inserted into the
                    // quota label, so "50" shows 50.
                    if (jo.getString("limit").equals("0")) {
                        this.activity.statusView.setText("无人数限制");
                    } else {
                        this.activity.statusView.setText("限额" + jo.getString("limit") + "人");
                    }

                    this.activity.groupNameView.setText(this.activity.shareUrl);
                    this.activity.groupLayout.setEnabled(true);
                    // org.json returns the text "null" for a JSON null, so both checks are needed
                    // before the details text is replaced.
                    if (jo.getString("details") != null
                            && !jo.getString("details").equals("null")) {
                        this.activity.memberCountView.setText(jo.getString("details"));
                    }

                    this.activity.regCount = returnData.getString("reg_counts");
                    // photoList and photoAdapter are reset before the branch, so both are non-null
                    // even when nobody has registered.
                    this.activity.photoList = new ArrayList<String>();
                    this.activity.photoAdapter = new EventMemberAdapter(this.activity);

                    // reg_counts is compared as text, so only the exact string "0" takes the empty
                    // branch.
                    if (!returnData.getString("reg_counts").equals("0")) {
                        this.activity.regCountView.setText(this.activity.getResources()
                                .getString(R.string.join_member)
                                + "(" + returnData.getString("reg_counts") + "人)");
                        JSONArray ja = new JSONArray(returnData.getString("reg_list"));
                        this.activity.photoList = new ArrayList<String>();
                        // The loop stops once i passes 3, so at most four avatars are kept
                        // (indices 0 to 3), whatever the length of reg_list.
                        for (int i = 0; i < ja.length(); i++) {
                            if (i > 3) {
                                break;
                            }
                            JSONObject member = ja.getJSONObject(i);
                            this.activity.photoList.add(member.getString("avatar"));
                        }

                        this.activity.photoGrid = new UnscrollableGridView(this.activity);
                        this.activity.photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        // One column per avatar keeps all avatars in a single row.
                        this.activity.photoGrid.setNumColumns(this.activity.photoList.size());
                        this.activity.photoGrid.setCacheColorHint(0);
                        // Width is the avatar widths, plus two 8dp margins, plus 2dp gaps between
                        // neighbours. At density 2.0 with four avatars: 60*4 + (16<<1 = 32) + 4*3
                        // = 284 px. The row height is 60 px.
                        int contentWidth =
                                (int) (30 * this.activity.screenDensity)
                                        * this.activity.photoList.size()
                                        + ((int) (8 * this.activity.screenDensity) << 1)
                                        + ((int) (2 * this.activity.screenDensity))
                                        * (this.activity.photoList.size() - 1);
                        int horizontalSpacing = (int) (2 * this.activity.screenDensity);
                        int width = (int) (30 * this.activity.screenDensity);
                        this.activity.photoGrid.setHorizontalSpacing(horizontalSpacing);
                        this.activity.photoGrid.setGravity(Gravity.CENTER);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, width);
                        this.activity.commentLayout.addView(this.activity.photoGrid, params);

                        // An empty FrameLayout the same size as the grid is added after it and
                        // carries the click that opens the member list. It mirrors the parent's
                        // pressed state.
                        final FrameLayout layout = new FrameLayout(this.activity);
                        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(contentWidth, width);
                        this.activity.commentLayout.addView(layout, frameParams);
                        layout.setDuplicateParentStateEnabled(true);
                        layout.setOnClickListener(new JoinMemberClickListener(this));

                        // This second adapter replaces the one created above. It is the instance
                        // bound to the grid and the one EventDetailsHandler notifies.
                        this.activity.photoAdapter = new EventMemberAdapter(this.activity);
                        this.activity.photoGrid.setAdapter(this.activity.photoAdapter);
                    } else {
                        this.activity.regCountView.setText(this.activity.getResources()
                                .getString(R.string.join_member)
                                + "(0人)");
                    }

                    if (returnData.getString("comment_counts").equals("0")) {
                        this.activity.commentCountView.setText(this.activity.getResources()
                                .getString(R.string.event_comment)
                                + "(" + returnData.getString("comment_counts") + "条)");
                    } else {
                        this.activity.commentCountView.setText(this.activity.getResources()
                                .getString(R.string.event_comment)
                                + "(" + returnData.getString("comment_counts") + "条)");
                    }

                    try {
                        // regCountValue holds the comment count, which EventDetailsReceiver later
                        // raises or lowers. If comment_counts is not an integer, the parse error
                        // is ignored and the old value stays.
                        this.activity.regCountValue =
                                Integer.parseInt(returnData.getString("comment_counts"));
                    } catch (Exception e) {
                    }

                    this.activity.getCommentAuth(returnData.getString("reg_auth"));

                    this.activity.setBottomPanel(returnData.getString("reg_auth_text"));

                    // 处理按钮的显示
                    if (returnData.getString("is_expired").equals("N")) {
                        if (Long.parseLong(returnData.getString("server_time")) < Long.parseLong(jo
                                .getString("start_time"))) {
                            this.activity.titleView.setText("即将开始");
                            this.activity.titleView.setVisibility(View.VISIBLE);
                        } else if (Long.parseLong(returnData.getString("server_time")) <= Long
                                .parseLong(jo.getString("end_time"))) {
                            this.activity.titleView.setText("正在进行");
                            this.activity.titleView.setVisibility(View.VISIBLE);
                        } else {
                            this.activity.titleView.setText("已经结束");
                            this.activity.titleView.setVisibility(View.VISIBLE);
                        }

                        // reg_status "Y" shows ticketLayout. "N" and every other value show
                        // checkInLayout. logoImage becomes visible in all three cases.
                        if (returnData.getString("reg_status").equals("Y")) {
                            this.activity.ticketLayout.setVisibility(View.VISIBLE);
                            this.activity.logoImage.setVisibility(View.VISIBLE);

                        } else if (returnData.getString("reg_status").equals("N")) {
                            this.activity.checkInLayout.setVisibility(View.VISIBLE);
                            this.activity.logoImage.setVisibility(View.VISIBLE);

                        } else {
                            this.activity.checkInLayout.setVisibility(View.VISIBLE);
                            this.activity.logoImage.setVisibility(View.VISIBLE);

                        }
                    } else if (returnData.getString("is_expired").equals("Y")) {
                        this.activity.titleView.setText("已经结束");
                        this.activity.titleView.setVisibility(View.VISIBLE);
                    }

                    this.activity.shareButton.setVisibility(View.VISIBLE);

                    this.activity.logoUrl = jo.getString("big_title_pic");

                    String url = jo.getString("big_title_pic");
                    String logoImgUrl = jo.getString("group_logo");

                    // Images already on disk under StoragePaths.picturesDir are decoded right
                    // away. When a file is absent, the view is left unchanged here.
                    File file = new File(StoragePaths.picturesDir + url);
                    if (file.exists()) {
                        SoftReference<Bitmap> bitmap = null;
                        bitmap =
                                WelraFenApi.decode_pic(StoragePaths.picturesDir + url,
                                        this.activity.halfScreenWidth,
                                        this.activity.bannerWidth);
                        if (bitmap != null && bitmap.get() != null
                                && !bitmap.get().isRecycled()) {
                            this.activity.posterImage.setImageBitmap(bitmap.get());
                        }
                    }

                    File logoFile = new File(StoragePaths.picturesDir + logoImgUrl);
                    if (logoFile.exists()) {
                        SoftReference<Bitmap> logoBitmap = null;
                        logoBitmap =
                                WelraFenApi.decode_pic(StoragePaths.picturesDir + logoImgUrl,
                                        this.activity.iconWidth, this.activity.iconHeight);
                        if (logoBitmap != null && logoBitmap.get() != null
                                && !logoBitmap.get().isRecycled()) {
                            this.activity.groupIcon.setImageBitmap(logoBitmap.get());
                        }
                    }
                    // The thread gets the poster url, the avatar list and the logo url, each with
                    // its target size. photoTask keeps it on the activity.
                    this.activity.photoTask =
                            new PicDownloadThread2(this.activity, url,
                                    this.activity.halfScreenWidth,
                                    this.activity.bannerWidth, this.activity.photoList,
                                    this.activity.avatarWidth, this.activity.avatarHeight,
                                    logoImgUrl, this.activity.iconWidth,
                                    this.activity.iconHeight);
                    this.activity.photoTask.start();
                } else if (json.getString("return_code").equals("0")) {
                    this.activity.emptyText.setText(json.getString("return_msg"));
                    this.activity.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // JSON errors, missing keys and a NumberFormatException from the time comparisons
                // all end here with a failure toast. Views already changed above stay changed.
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
