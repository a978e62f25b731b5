/*
 * Reloads the first page of group members for GroupMemberActivity: the background step fetches the
 * response string and onPostExecute replaces activity.members with the parsed page. It shares the
 * login-state handling of the other card tasks, and updates forbid flags, the title count,
 * load-more state and the empty view, then hands avatar URLs to activity.cacheManager.
 * onRefreshComplete is called after the network-failure toast and after the try/catch that handles
 * a response, releasing the pull-to-refresh indicator.
 */
package com.welrafen.card;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupMemberListTask extends AsyncTask {
    private GroupMemberActivity activity;
    private Context context = null;
    private SessionInfo session = null;
    
    public GroupMemberListTask(GroupMemberActivity activity, Context context,SessionInfo session) {
        this.activity = activity;
        this.context = context;
        this.session = session;
    }
    
    /**
     * Exceptions are printed and swallowed, so any request failure reaches onPostExecute as null.
     */
    private String loadMemberList(String... args) {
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
        // params must be a String[] at runtime for this cast; it is forwarded as the request
        // arguments.
        return loadMemberList((String[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        String ret = (String) result;
        super.onPostExecute(ret);
        
        // The activity's dialog is dismissed only if it exists and is still showing, so this task
        // works whether or not the caller opened it.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        
        if (ret == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            activity.memberListView.onRefreshComplete();
        } else {
            try {
                JSONObject jo = new JSONObject(ret);
                // Login states 0, 3 and 4 clear stored users and return to the main activity; 2
                // saves the renewed session_id and reloads activity.session; 1 continues.
                if(jo.getString("login_state").equals("0") || jo.getString("login_state").equals("3") || jo.getString("login_state").equals("4")) {
                    //弹出提示信息
                    Toast.makeText(context, jo.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.api.clearLoginUsers();
                    ImageUtils.startMainActivity((Activity)context);
                } else if(jo.getString("login_state").equals("1") || jo.getString("login_state").equals("2")) {
                    if(jo.getString("login_state").equals("2")){
                        //会话已更新，保存新的session_id
                        activity.api.updateSessionToken(activity.session.getUserId(), jo.getString("session_id"));
                        activity.session = activity.api.getLoginAccount();
                    }
                    if(jo.getString("return_code").equals("1")) {
                        // Load-more is turned off before parsing and only turned back on below
                        // when a full page arrives.
                        activity.refreshState.setEnabled(true);
                        activity.memberListView.disableLoadMore();
                        
                        JSONObject JSON = new JSONObject(jo.getString("return_data"));
                        
                        // page_size is parsed as an int and is used below to decide whether
                        // another page may exist.
                        int pageSize = Integer.parseInt(JSON.getString("page_size"));
                        
                        // forbidden_info replaces activity.dataLoader only when present; otherwise
                        // the previous flags stay and are handed to the adapter again. A JSON null
                        // flag becomes a Java null rather than the text "null".
                        if(!JSON.isNull("forbidden_info")) {
                            JSONObject forbiddenInfo = new JSONObject(JSON.getString("forbidden_info"));
                            activity.dataLoader = new ForbiddenInfo();
                            activity.dataLoader.setForbiddenActivityComment(forbiddenInfo.isNull("forbidden_activity_comment") ? null : forbiddenInfo.getString("forbidden_activity_comment"));
                            activity.dataLoader.setForbiddenDynamicComment(forbiddenInfo.isNull("forbidden_dynamic_comment") ? null : forbiddenInfo.getString("forbidden_dynamic_comment"));
                            activity.dataLoader.setForbiddenDynamicPost(forbiddenInfo.isNull("forbidden_dynamic_post") ? null : forbiddenInfo.getString("forbidden_dynamic_post"));
                            activity.dataLoader.setForbiddenUserCard(forbiddenInfo.isNull("forbidden_user_card") ? null : forbiddenInfo.getString("forbidden_user_card"));
                            
                        }
                        
                        // pathList collects each member's avatar URL, nulls included, in list
                        // order.
                        ArrayList pathList = new ArrayList();
                      //清除列表内容，防止重复添加
                        activity.members.clear();
                        
                        //解析数据代码
                        JSONArray list = new JSONArray(JSON.getString("list"));
                        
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
                            
                            // Avatar choice: a non-empty avatar other than the default image path
                            // gets the server host prefixed; otherwise a non-empty wx_avatar is
                            // used as is; otherwise null. E.g. avatar "/a/1.png" becomes the host
                            // followed by "/a/1.png", and the default path with an empty wx_avatar
                            // gives null.
                            if (avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png")) {
                                avatar = "http://www.appserver.example" + avatar;
                            } else if (wxAvatar != null && !wxAvatar.equals("")) {
                                avatar = wxAvatar;
                            } else {
                                avatar = null;
                            }
                            item.setAvatarUrl(avatar);
                            // Members are appended to the list cleared above, so this page
                            // replaces the earlier content.
                            activity.members.add(item);
                            pathList.add(item.getAvatarUrl());
                        }
                        activity.memberAdapter.notifyDataSetChanged();
                        activity.memberAdapter.setForbiddenInfo(activity.dataLoader);
                        
                        String memberCount = JSON.isNull("member_counts") ? null : JSON.getString("member_counts");
                        // A missing, empty or "0" member_counts shows the bare title; a count such
                        // as 12 is appended to the title in parentheses.
                        if(memberCount == null || memberCount.equals("") || memberCount.equals("0")) {
                            
                            activity.titleView.setText(context.getResources().getString(R.string.member_note));
                        } else {
                            activity.titleView.setText(context.getResources().getString(R.string.member_note) + "(" + memberCount + "人)");
                        }
                        
                        // A page as long as page_size suggests more may follow: page_size 20 with
                        // 20 rows enables load-more, while 7 rows leaves it off.
                        if(list.length() >= pageSize) {
                            activity.memberListView.enableLoadMore();
                        } else {
                            activity.memberListView.disableLoadMore();
                        }
                        
                        // The empty view follows the rebuilt list and is shown only when no
                        // members came back.
                        if(activity.members.size() <= 0){
                            activity.emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.emptyLayout.setVisibility(View.GONE);
                        }
                        activity.cacheManager.addPictureUrls(pathList);
                    } else if(jo.getString("return_code").equals("0")) {
                        Toast.makeText(context, jo.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, jo.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // 刷新列表
                activity.memberAdapter.notifyDataSetChanged();
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            
            // Runs after the try/catch, so a handled response, successful or not, releases the
            // refresh indicator.
            activity.memberListView.onRefreshComplete();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
