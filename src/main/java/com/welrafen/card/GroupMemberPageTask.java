/*
 * Fetches a further page of group members and appends it to GroupMemberActivity's list, unlike
 * GroupMemberListTask, which clears the list first. The response is applied only while loadState
 * reports not enabled; otherwise it is dropped without any change. Login-state handling matches
 * the other card tasks. On each failure path except logout, load-more is re-enabled so the page
 * can be requested again, and on success it stays on only when a full page arrived.
 */
package com.welrafen.card;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupMemberPageTask extends AsyncTask{
    private Context context = null;
    private SessionInfo session = null;
    /**
     * Checked once in onPostExecute, so its value at that moment, not at construction, decides
     * whether the result is used.
     */
    private VisibilityFlag loadState = null;
    private GroupMemberActivity activity;
    
    public GroupMemberPageTask(GroupMemberActivity activity, Context context,SessionInfo session,VisibilityFlag loadState) {
        super();
        this.activity = activity;
        this.context = context;
        this.session = session;
        this.loadState = loadState;
    }
    
    /**
     * Request errors are printed and swallowed; the resulting null is then treated as a network
     * failure.
     */
    private String loadMemberPage(String... args) {
        String ret = null;
        try {
            ret = WelraFenApi.group_member_list(session, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Requires a String[] at runtime; the arguments go straight to the member-list request.
        return loadMemberPage((String[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        String ret = (String) result;
        super.onPostExecute(ret);

        // When loadState is enabled nothing below runs: no toast, no list change and no load-more
        // change.
        if (!loadState.isEnabled()) {
            if (ret == null) {
                Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                // Load-more is re-enabled after a failed request so the user can trigger the page
                // again.
                activity.memberListView.enableLoadMore();
            } else {
                try {
                    // 解析返回值
                    JSONObject jsonObject = new JSONObject(ret);
                    // States 0, 3 and 4 log out and open the main activity without touching
                    // load-more; 2 stores the renewed session_id before continuing as 1 does.
                    if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
                        //弹出提示信息
                        Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                        activity.api.clearLoginUsers();
                        ImageUtils.startMainActivity((Activity)context);
                    } else if(jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
                        if(jsonObject.getString("login_state").equals("2")) {
                            //会话已更新，保存新的session_id
                            activity.api.updateSessionToken(activity.session.getUserId(), jsonObject.getString("session_id"));
                            
                            activity.session = activity.api.getLoginAccount();
                        }
                        if(jsonObject.getString("return_code").equals("1")) {
                            //解析数据代码
                            JSONObject json = new JSONObject(jsonObject.getString("return_data"));
                            
                            // page_size is compared below with this page's row count to decide
                            // whether load-more stays available.
                            int pageSize = Integer.parseInt(json.getString("page_size"));
                            
                            // As in the first-page task, forbid flags are replaced only when
                            // forbidden_info is present, and JSON nulls become Java nulls.
                            if(!json.isNull("forbidden_info")) {
                                JSONObject forbiddenInfo = new JSONObject(json.getString("forbidden_info"));
                                activity.dataLoader = new ForbiddenInfo();
                                activity.dataLoader.setForbiddenActivityComment(forbiddenInfo.isNull("forbidden_activity_comment") ? null : forbiddenInfo.getString("forbidden_activity_comment"));
                                activity.dataLoader.setForbiddenDynamicComment(forbiddenInfo.isNull("forbidden_dynamic_comment") ? null : forbiddenInfo.getString("forbidden_dynamic_comment"));
                                activity.dataLoader.setForbiddenDynamicPost(forbiddenInfo.isNull("forbidden_dynamic_post") ? null : forbiddenInfo.getString("forbidden_dynamic_post"));
                                activity.dataLoader.setForbiddenUserCard(forbiddenInfo.isNull("forbidden_user_card") ? null : forbiddenInfo.getString("forbidden_user_card"));
                            }
                            
                            // Holds avatar URLs for this page only; URLs from earlier pages are
                            // not added again.
                            ArrayList pathList = new ArrayList();
                            //解析数据代码
                            JSONArray list = new JSONArray(json.getString("list"));
                            
                            for(int i = 0; i < list.length(); i++) {
                                GroupMember item = new GroupMember();
                                
                                item.setName(list.getJSONObject(i).isNull("id") ? null : list.getJSONObject(i).getString("id"));
                                item.setPhone(list.getJSONObject(i).isNull("name") ? null : list.getJSONObject(i).getString("name"));
                                String avatar = (!list.getJSONObject(i).isNull("avatar")) ? list.getJSONObject(i).getString("avatar") : null;
                                String wxAvatar = (!list.getJSONObject(i).isNull("wx_avatar")) ? list.getJSONObject(i).getString("wx_avatar") : null;
                                item.setRole(list.getJSONObject(i).isNull("occup_company") ? null : list.getJSONObject(i).getString("occup_company"));
                                item.setJoinTime(list.getJSONObject(i).isNull("occup_position") ? null : list.getJSONObject(i).getString("occup_position"));
                                item.setStatus(list.getJSONObject(i).isNull("is_friend") ? null : list.getJSONObject(i).getString("is_friend"));
                                
                                avatar = list.getJSONObject(i).isNull("avatar") ? null : list.getJSONObject(i).getString("avatar");
                                wxAvatar = list.getJSONObject(i).isNull("wx_avatar") ? null : list.getJSONObject(i).getString("wx_avatar");
                                
                                // Same choice as the first-page task: the host is prefixed to a
                                // non-default avatar path, else wx_avatar is used, else null. E.g.
                                // a null avatar with wx_avatar set uses wx_avatar unchanged.
                                if (avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png")) {
                                    avatar = "http://www.appserver.example" + avatar;
                                } else if (wxAvatar != null && !wxAvatar.equals("")) {
                                    avatar = wxAvatar;
                                } else {
                                    avatar = null;
                                }
                                item.setAvatarUrl(avatar);
                                // Appended after existing members without clearing, so the list
                                // grows by one page per successful call.
                                activity.members.add(item);
                                pathList.add(item.getAvatarUrl());
                            }
                            activity.memberAdapter.notifyDataSetChanged();
                            activity.memberAdapter.setForbiddenInfo(activity.dataLoader);
                            
                            // With page_size 20, a 20-row page keeps load-more on and a 15-row
                            // page turns it off, marking the end of the list.
                            if(list.length() >= pageSize) {
                                activity.memberListView.enableLoadMore();
                            } else {
                                activity.memberListView.disableLoadMore();
                            }
                            activity.cacheManager.addPictureUrls(pathList);
                        } else if(jsonObject.getString("return_code").equals("0")) {
                            // return_code 0 shows the server's return_msg and re-enables load-more
                            // for a retry.
                            Toast.makeText(context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                            activity.memberListView.enableLoadMore();
                        } else {
                            Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            activity.memberListView.enableLoadMore();
                        }
                    } else {
                        // Login states outside 0 to 4 show login_msg and re-enable load-more.
                        Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
                        activity.memberListView.enableLoadMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 刷新列表
                    activity.memberAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.memberListView.enableLoadMore();
                }
            }
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
