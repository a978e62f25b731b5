/*
 * Loads one group's card from the server on a background thread and, back on the UI thread, writes
 * the parsed group into the owning GroupCardActivity and fills its views. A LoadingDialog is shown
 * in onPreExecute and dismissed at the start of onPostExecute. The response is checked first for
 * login state, which can log the user out or store a renewed session, and then for a return code;
 * only code 1 parses return_data. The task reads and replaces several activity fields directly
 * (groupInfo, memberList, memberGrid, memberAdapter, session), so those views must already be
 * bound before it runs.
 */
package com.welrafen.card;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: parameters, progress and result are all Object, and the result is the response
 * body string or null.
 */
final class GroupCardTask extends AsyncTask{
    private Context context = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Session given at construction; it is used for the request and for the forbid update, while a
     * renewed session is written to activity.session instead.
     */
    private SessionInfo session = null;
    private GroupCardActivity activity;
    
    public GroupCardTask(GroupCardActivity activity,Context context,SessionInfo session) {
        this.activity = activity;
        this.context = context;
        this.session = session;
        // Built here, shown in onPreExecute and dismissed in onPostExecute; touching outside it
        // does not close it.
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setMessage(activity.getResources().getString(R.string.loading_submit));
    }
    
    /**
     * Any exception from the request is printed and swallowed, returning null, which onPostExecute
     * reports as a network failure.
     */
    private String loadGroupCard(String... args) {
        String ret = null;
        try {
            ret = ApiClient.getGroupCardInfo(session, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The cast needs the varargs array handed to execute to be a String[] at runtime; it is
        // passed on unchanged as the request arguments.
        return loadGroupCard((String[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        String ret = (String) result;
        super.onPostExecute(ret);

        // Dismissed before any branch, so the dialog closes on network failure, logout, server
        // errors and parse errors alike.
        loadingDialog.dismiss();
        if (ret == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // 解析返回值
                JSONObject jsonObject = new JSONObject(ret);
                // Login states 0, 3 and 4 end the session: the server's login_msg is shown, stored
                // login users are cleared and the main activity is started, and nothing else in
                // the response is read.
                if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
                    //弹出提示信息
                    Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.api.clearLoginUsers();
                    ImageUtils.startMainActivity((Activity)context);
                } else if(jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
                    // For state 2 the returned session_id is stored for the current user and
                    // activity.session is reloaded from the api so later requests use it; state 1
                    // skips this step.
                    if(jsonObject.getString("login_state").equals("2")) {
                        //会话已更新，保存新的session_id
                        activity.api.updateSessionToken(activity.session.getUserId(), jsonObject.getString("session_id"));
                        
                        activity.session = activity.api.getLoginAccount();
                    }
                    // return_code 1 is success; 0 shows the server's return_msg and any other
                    // value shows a generic failure toast.
                    if(jsonObject.getString("return_code").equals("1")) {
                        // return_data and group_info arrive as JSON strings, so each is parsed
                        // again into its own JSONObject; a missing key throws JSONException and
                        // lands in the catch.
                        JSONObject json = new JSONObject(jsonObject.getString("return_data"));
                        
                        JSONObject group = new JSONObject(json.getString("group_info"));
                        
                        String groupid = group.getString("group_id");
                        
                        // Forbid flags are copied into a ForbiddenInfo and stored through the api
                        // under the current user and this group_id.
                        JSONObject FORBIDDEN_INFO = new JSONObject(group.getString("forbidden_info"));
                        ForbiddenInfo forbiddeninfo = new ForbiddenInfo();
                        forbiddeninfo.setForbiddenActivityComment(FORBIDDEN_INFO.getString("forbidden_activity_comment"));
                        forbiddeninfo.setForbiddenDynamicComment(FORBIDDEN_INFO.getString("forbidden_dynamic_comment"));
                        forbiddeninfo.setForbiddenDynamicPost(FORBIDDEN_INFO.getString("forbidden_dynamic_post"));
                        forbiddeninfo.setForbiddenUserCard(FORBIDDEN_INFO.getString("forbidden_user_card"));
                        activity.api.updateGroupForbid(session.getUserId(), groupid, forbiddeninfo);
                        
                        // A fresh GroupInfo replaces any earlier one, so the activity only sees
                        // fields from this response.
                        activity.groupInfo = new GroupInfo();
                        activity.groupInfo.setGroupId(groupid);
                        activity.groupInfo.setGroupLogo(group.getString("group_logo"));
                        activity.groupInfo.setGroupName(group.getString("group_name"));
                        activity.groupInfo.setGroupSummary(group.getString("group_summary"));
                        activity.groupInfo.setGroupCountry(group.getString("group_country"));
                        activity.groupInfo.setGroupProvince(group.getString("group_province"));
                        activity.groupInfo.setGroupCity(group.getString("group_city"));
                        activity.groupInfo.setBranchCounts(group.getString("branch_counts"));
                        // These values are discarded, but getString still throws when either key
                        // is absent, so a response without them fails as a whole.
                        group.getString("parent_id");
                        group.getString("category");
                        activity.groupInfo.setGroupType(group.getString("type"));
                        activity.groupInfo.setGroupTypeName(group.getString("group_type_name"));
                        activity.groupInfo.setGroupScale(group.getString("group_scale"));
                        // The three new-members settings are read from return_data itself, not
                        // from group_info.
                        activity.groupInfo.setGroupNewMembersVisible(json.getString("group_new_members_visible"));
                        activity.groupInfo.setGroupNewMembersAuth(json.getString("group_new_members_auth"));
                        activity.groupInfo.setGroupNewMembersNotice(json.getString("group_new_members_notice"));
                        //解析数据代码
                        JSONArray list = new JSONArray(json.getString("group_new_members_avatar"));
                        // memberList holds only avatar strings, one per entry of
                        // group_new_members_avatar, in server order.
                        activity.memberList = new ArrayList();
                        for(int i = 0; i < list.length(); i++) {
                            activity.memberList.add(list.getJSONObject(i).getString("avatar"));
                        }
                        activity.groupInfo.setGroupAddress(group.getString("group_address"));
                        activity.groupInfo.setGroupEmail(group.getString("group_email"));
                        activity.groupInfo.setGroupWeixin(group.getString("group_weixin"));
                        activity.groupInfo.setGroupSinaweibo(group.getString("group_sinaweibo"));
                        activity.groupInfo.setGroupWebsite(group.getString("group_website"));
                        activity.groupInfo.setGroupPhone(group.getString("group_phone"));
                        activity.groupInfo.setFollowState(group.getString("follow_state"));
                        activity.groupInfo.setJoinState(group.getString("join_state"));
                        activity.groupInfo.setAcceptState(group.getString("accept_state"));
                        
                        activity.groupNameView.setText(activity.groupInfo.getGroupName());
                        // Country, province and city are joined by ImageUtils; a null or empty
                        // result hides the whole location row instead of showing blank text.
                        String addr = ImageUtils.joinAddressWithSpace(activity.groupInfo.getGroupCountry(), 
                                activity.groupInfo.getGroupProvince(),
                                activity.groupInfo.getGroupCity());
                        if(addr != null && !addr.equals("")) {
                            activity.groupCountView.setText(addr);
                        } else {
                            activity.groupLayout.setVisibility(View.GONE);
                        }
                        activity.groupCardLayout.setVisibility(View.VISIBLE);
                        
                        // The summary row is made visible only for a non-empty summary, and then
                        // shows at most three lines.
                        if(activity.groupInfo.getGroupSummary() != null && !activity.groupInfo.getGroupSummary().equals("")) {
                            activity.noticeView.setText(activity.groupInfo.getGroupSummary());
                            activity.noticeView.setMaxLines(3);
                            activity.noticeLayout.setVisibility(View.VISIBLE);
                        }
                        
                        // parseLongSafe turns the branch count string into a number; the branch
                        // row appears only for a count above zero, e.g. "3" shows a three-branch
                        // label.
                        long branch = ImageUtils.parseLongSafe(activity.groupInfo.getBranchCounts());
                        if(branch > 0) {
                            activity.descriptionView.setText("共" + branch + "个分会");
                            activity.descriptionLayout.setVisibility(View.VISIBLE);
                        }
                        
                          activity.avatarView.setText(activity.groupInfo.getGroupTypeName());
                        
                          // At most four avatars per row: with 6 members, avatarSizePx 40 and
                          // avatarPaddingPx 8, columnNumber is 4 and contentWidth is 4*40 + 3*8 =
                          // 184. With no members both are 0, and the spacing term is guarded so it
                          // never goes negative.
                          int columnNumber = activity.memberList.size() > 4 ? 4 : activity.memberList.size();
                          int contentWidth = activity.avatarSizePx * columnNumber
                                          + activity.avatarPaddingPx * (columnNumber <= 0 ? 0 : columnNumber - 1);
                          // Height is a single avatar size, so the grid is given exactly one row
                          // of space.
                          int contentHeight = activity.avatarSizePx;
                          
                          activity.memberGrid = new UnscrollableGridView(context);
                          // Transparent cache hint and selector keep the grid from drawing its own
                          // highlight over the avatars.
                          activity.memberGrid.setCacheColorHint(android.R.color.transparent);
                          activity.memberGrid.setSelector(android.R.color.transparent);
                          activity.memberGrid.setNumColumns(columnNumber);
                          activity.memberGrid.setHorizontalSpacing(activity.avatarPaddingPx);
                          activity.memberGrid.setVerticalSpacing(activity.avatarPaddingPx);
                          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(contentWidth, contentHeight);
                          activity.avatarContainer.addView(activity.memberGrid, lp);

                          // Left padding of four spacing units offsets the avatars from the
                          // container's edge, e.g. 32px for 8px spacing.
                          activity.avatarContainer.setPadding(activity.avatarPaddingPx * 4, 0, 0, 0);
                        
                          // The adapter shares memberList and groupInfo with the activity and is
                          // tagged with the source GroupCard.
                          activity.memberAdapter = new CardPreviewAdapter(context, activity.memberList, activity.groupInfo);
                          activity.memberAdapter.setSource("GroupCard");
                          activity.memberGrid.setAdapter(activity.memberAdapter);
                          
                          // Unless group_new_members_visible is exactly Y, the avatar area gets
                          // the blur_avator_bg background and the owner row is hidden; null counts
                          // as not Y.
                          if(activity.groupInfo.getGroupNewMembersVisible() == null || !activity.groupInfo.getGroupNewMembersVisible().equals("Y")) {
                              activity.avatarLayout.setBackgroundResource(R.drawable.blur_avator_bg);
                              activity.ownerLayout.setVisibility(View.GONE);
                          }
                          
                          activity.memberPreviewLayout.setVisibility(View.VISIBLE);
                          
                          // 之前的行都隐藏时，第一个显示的行去掉上边距
                          boolean empty = true;
                          // empty stays true until a contact row is shown, and the first row shown
                          // after it sets its own top margin to 0; layoutNumber counts shown rows
                          // to decide whether tagLayout appears.
                          int layoutNumber = 0;
                          // Rows are checked in fixed order for getGroupAddress, getGroupEmail,
                          // getGroupWeixin, getGroupSinaweibo, getGroupWebsite and getGroupPhone,
                          // and each empty value hides its row. Example: only email and phone set
                          // gives the email row topMargin 0, the phone row keeps its margin, and
                          // layoutNumber is 2.
                          if(activity.groupInfo.getGroupAddress() != null && !activity.groupInfo.getGroupAddress().equals(""))
                          {
                              activity.qrView.setText(activity.groupInfo.getGroupAddress());
                              empty = false;
                              layoutNumber++;
                          } else {
                              activity.qrLayout.setVisibility(View.GONE);
                          }
                          
                          if(activity.groupInfo.getGroupEmail() != null && !activity.groupInfo.getGroupEmail().equals(""))
                          {
                              activity.nameView.setText(activity.groupInfo.getGroupEmail());
                              layoutNumber++;
                              if(empty) {
                                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.nameLayout.getLayoutParams();
                                  params.topMargin = 0;
                              }
                              empty = false;
                          } else {
                              activity.nameLayout.setVisibility(View.GONE);
                          }
                          
                          if(activity.groupInfo.getGroupWeixin() != null && !activity.groupInfo.getGroupWeixin().equals(""))
                          {
                              activity.phoneView.setText(activity.groupInfo.getGroupWeixin());
                              layoutNumber++;
                              if(empty) {
                                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.phoneLayout.getLayoutParams();
                                  params.topMargin = 0;
                              }
                              empty = false;
                          } else {
                              activity.phoneLayout.setVisibility(View.GONE);
                          }
                          
                          if(activity.groupInfo.getGroupSinaweibo() != null && !activity.groupInfo.getGroupSinaweibo().equals(""))
                          {
                              activity.remarkView.setText(activity.groupInfo.getGroupSinaweibo());
                              layoutNumber++;
                              if(empty) {
                                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.remarkLayout.getLayoutParams();
                                  params.topMargin = 0;
                              }
                              empty = false;
                          } else {
                              activity.remarkLayout.setVisibility(View.GONE);
                          }
                          
                          if(activity.groupInfo.getGroupWebsite() != null && !activity.groupInfo.getGroupWebsite().equals(""))
                          {
                              activity.joinView.setText(activity.groupInfo.getGroupWebsite());
                              layoutNumber++;
                              if(empty) {
                                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.joinLayout.getLayoutParams();
                                  params.topMargin = 0;
                              }
                              empty = false;
                          } else {
                              activity.joinLayout.setVisibility(View.GONE);
                          }
                          
                          if(activity.groupInfo.getGroupPhone() != null && !activity.groupInfo.getGroupPhone().equals(""))
                          {
                              activity.settingView.setText(activity.groupInfo.getGroupPhone());
                              layoutNumber++;
                              // Phone is the last row, so empty is not updated after it.
                              if(empty) {
                                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.settingLayout.getLayoutParams();
                                  params.topMargin = 0;
                              }
                          } else {
                              activity.settingLayout.setVisibility(View.GONE);
                          }
                          
                          // tagLayout is shown when at least one contact row is filled; it is
                          // never hidden here.
                          if(layoutNumber > 0) {
                              activity.tagLayout.setVisibility(View.VISIBLE);
                          }
                          
                          // Only when join_state is Y does muteLayout become visible, with
                          // muteCheckBox checked when accept_state is also Y.
                          if(activity.groupInfo.getJoinState() != null && activity.groupInfo.getJoinState().equals("Y")) {
                              activity.muteCheckBox.setChecked(activity.groupInfo.getAcceptState() != null && activity.groupInfo.getAcceptState().equals("Y"));
                              activity.muteLayout.setVisibility(View.VISIBLE);
                          }
                    } else if(jsonObject.getString("return_code").equals("0")) {
                        Toast.makeText(context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any login_state other than 0 to 4 just shows login_msg.
                    Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parsing stops at the failing key, so views and activity fields filled before it
                // keep their new values, and a generic toast is shown.
                e.printStackTrace();
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // The dialog appears on the UI thread before doInBackground starts.
        loadingDialog.show();
    }
}
