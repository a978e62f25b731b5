/*
 * Loads a group's card data off the UI thread and writes it into the owning GroupFragment.
 * doInBackground copies its arguments into a String array and passes them with the session to
 * WelraFenApi.group_card_info_index; any exception there becomes a null result. onPostExecute then
 * parses the JSON reply and handles the login state. On success it fills the fragment's group
 * info, forbidden flags and new-member avatar list, then rebinds the header through bindGroupInfo.
 * The task shares state only through the fragment's fields, which it reads and assigns directly;
 * AsyncTask runs onPostExecute on the main thread, where those views are touched.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.activity.ActivityListAdapter;
import com.welrafen.model.GroupInfo;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupCardTask extends AsyncTask {
	/**
	 * The fragment whose fields this task reads and overwrites; the task holds a strong reference
	 * to it until it is dropped.
	 */
	private GroupFragment fragment;

    /**
     * Checked once in onPostExecute; when its isEnabled() returns false the reply is discarded,
     * and no fragment field, toast or progress view is touched.
     */
    private VisibilityFlag checker = null;
    /**
     * Session passed with the request arguments to the card API.
     */
    private SessionInfo session = null;
    
    public GroupCardTask(GroupFragment fragment, VisibilityFlag checker, SessionInfo session) {
        this.fragment = fragment;
    	this.checker = checker;
        this.session = session;
    }
    
    /**
     * Returns the raw reply text, or null when the API call throws; the stack trace is printed and
     * onPostExecute treats null as a connection failure.
     */
    private String fetchCardInfo(String... args){
        String rhtml=null;
        try {
            rhtml = WelraFenApi.group_card_info_index(this.session, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rhtml;
    }
    
    @Override
    protected final Object doInBackground(Object... args) {
        // Arrays.copyOf with String[].class requires every argument to be a String; any other
        // element type throws ArrayStoreException here, before fetchCardInfo's try, so the task
        // must be executed with strings only.
        return this.fetchCardInfo(java.util.Arrays.copyOf(args, args.length, String[].class));
    }    
    
	@Override
    protected final void onPostExecute(Object result) {
        String result_str = (String) result;
        super.onPostExecute(result_str);
        // The reset of dynamicLoading and the progress views further down also sits inside this
        // check.
        if(checker.isEnabled()) {
	        JSONObject group_cinfo_index_j = null;
	        JSONObject group_info_group_by_id = null;
	        String group_cinfo_index_s = null;
	        String group_info_index_s = result_str;
	        // A null reply means the request failed. Loading state and both progress views are
	        // reset here because the reset at the end of the else branch is not reached.
	        if(group_info_index_s==null){
	            Toast.makeText(fragment.getActivity(),"网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
	            fragment.dynamicLoading = false;
	            fragment.dynamicProgress.setVisibility(View.INVISIBLE);
	            fragment.dynamicFooterProgress.setVisibility(View.INVISIBLE);
	        }else{
	            try {
	                group_info_group_by_id = new JSONObject(group_info_index_s);
	
	                // Login states 0, 3 and 4 end the session in the else branch below; any other
	                // state, including 2, goes on to read return_code.
	                if(!group_info_group_by_id.getString("login_state").equals("0") && !group_info_group_by_id.getString("login_state").equals("3") && !group_info_group_by_id.getString("login_state").equals("4")){
	                    if(group_info_group_by_id.getString("login_state").equals("2")){
	                        // State 2 carries a new session_id; it is saved for the current user,
	                        // and currentUser is reloaded from the database so the fragment holds
	                        // the updated account.
	                        fragment.databaseHelper.updateSessionId(fragment.currentUser.getUserId(), group_info_group_by_id.getString("session_id"));
	                        fragment.currentUser = fragment.databaseHelper.getLoginAccount();
	                    }
	                    // return_code 1 is success; 0 shows the server's return_msg; any other
	                    // value shows a generic failure toast.
	                    if(group_info_group_by_id.getString("return_code").equals("1")){
	                        
	                        // return_data, group_info and forbidden_info are JSON objects encoded
	                        // as strings, so each is parsed again from its string value.
	                        group_cinfo_index_s = group_info_group_by_id.getString("return_data");
	                        group_cinfo_index_j = new JSONObject(group_cinfo_index_s);
	
	                        JSONObject group_info = new JSONObject(group_cinfo_index_j.getString("group_info"));
	
	                        JSONObject forbidden_info_index = new JSONObject(group_info.getString("forbidden_info"));
	                        String forbidden_activity_comment = forbidden_info_index.getString("forbidden_activity_comment");
	        	            String forbidden_dynamic_comment = forbidden_info_index.getString("forbidden_dynamic_comment");
	        	            String forbidden_dynamic_post = forbidden_info_index.getString("forbidden_dynamic_post");
	        	            String forbidden_user_card = forbidden_info_index.getString("forbidden_user_card");
	                        // The listener hears the flags of every reply, but the fragment's own
	                        // flag fields change only when the reply's group_id matches
	                        // fragment.groupId, so a reply for another group cannot overwrite
	                        // them.
	                        if (fragment.groupListener != null)
	                            fragment.groupListener.onForbiddenChanged(group_info.getString("group_id"), forbidden_activity_comment, forbidden_dynamic_comment, forbidden_dynamic_post, forbidden_user_card);
	                        if (fragment.groupId != null && fragment.groupId.equals(group_info.getString("group_id"))) {
			        	            fragment.activityForbiddenComment = forbidden_activity_comment;
			        	            fragment.dynamicForbiddenComment = forbidden_dynamic_comment;
			        	            fragment.dynamicForbiddenPost = forbidden_dynamic_post;
			        	            fragment.forbiddenUserCard = forbidden_user_card;
	                        }
	                        // A fresh GroupInfo replaces the previous one. getString throws on any
	                        // absent key, which sends the parse into the catch below; fields set
	                        // before that key keep their new values.
	                        fragment.groupInfo = new GroupInfo();
	                        fragment.groupInfo.setUserId(group_info.getString("user_id"));
	                        fragment.groupInfo.setGroupId(group_info.getString("group_id"));
	                        fragment.groupInfo.setGroupTypeName(group_info.getString("group_type_name"));
	                        fragment.groupInfo.setGroupName(group_info.getString("group_name"));
	                        fragment.groupInfo.setGroupLogo(group_info.getString("group_logo"));
	                        fragment.groupInfo.setGroupSummary(group_info.getString("group_summary"));
	                        fragment.groupInfo.setGroupProvince(group_info.getString("group_province"));
	                        fragment.groupInfo.setGroupCity(group_info.getString("group_city"));
	                        fragment.groupInfo.setGroupAddress(group_info.getString("group_address"));
	                        fragment.groupInfo.setGroupScale(group_info.getString("group_scale"));
	                        fragment.groupInfo.setGroupPhone(group_info.getString("group_phone"));
	                        fragment.groupInfo.setGroupEmail(group_info.getString("group_email"));
	                        fragment.groupInfo.setGroupWeixin(group_info.getString("group_weixin"));
	                        fragment.groupInfo.setGroupSinaweibo(group_info.getString("group_sinaweibo"));
	                        fragment.groupInfo.setGroupWebsite(group_info.getString("group_website"));
	                        fragment.groupInfo.setFollowState(group_info.getString("follow_state"));
	                        fragment.groupInfo.setJoinState(group_info.getString("join_state"));
	                        fragment.groupInfo.setCsId(group_info.getString("cs_id"));
	                        fragment.groupInfo.setCsName(group_info.getString("cs_name"));
	                        fragment.groupInfo.setCsAvatarUrl(group_info.getString("cs_avatar"));
	                        // When branch_counts is JSON null, defaultCount keeps its earlier
	                        // value instead of being cleared.
	                        if (!group_info.isNull("branch_counts"))
	                        	fragment.defaultCount = group_info.getString("branch_counts");
	                        fragment.groupOwnerFlag = group_cinfo_index_j.getString("group_new_members_visible");
	                        fragment.memberCardEnabled = group_cinfo_index_j.getString("group_new_members_auth");
	                        fragment.memberCardDeniedMessage = group_cinfo_index_j.getString("group_new_members_notice");
	                        // branchList gets one entry per element of group_new_members_avatar,
	                        // nulls included, so its size and order match the array. For example,
	                        // avatar "" with wx_avatar "w.png" adds "w.png", and the default
	                        // avatar path with wx_avatar null adds null.
	                        fragment.branchList = new ArrayList<String>();
	                        JSONArray group_new_members_avatar = new JSONArray(group_cinfo_index_j.getString("group_new_members_avatar"));
	                        for(int m=0;m<group_new_members_avatar.length();m++){
	                            String user_portrait = group_new_members_avatar.getJSONObject(m).isNull("avatar")?null:group_new_members_avatar.getJSONObject(m).getString("avatar");
	                            String user_wechatportrait = group_new_members_avatar.getJSONObject(m).isNull("wx_avatar")?null:group_new_members_avatar.getJSONObject(m).getString("wx_avatar");
	                            // Fall back to the WeChat avatar when no own avatar is set
	                            if(user_portrait==null || user_portrait.equals("") ||user_portrait.equals("/static/img/app/default_a.png")) {
	                            	if(user_wechatportrait==null || user_wechatportrait.equals(""))
	                            		user_portrait = null;
	                            	else
	                            		user_portrait = user_wechatportrait;
	                            }
	                            fragment.branchList.add(user_portrait);
	                        }
	                        // The same list, nulls included, is queued with the fragment's image
	                        // loader and later passed to bindGroupInfo.
	                        fragment.dynamicImageLoader.addPictureUrls(fragment.branchList);
	                        fragment.receiveNotice = group_info.getString("accept_state");
	                        // Reset the header when the first tab is shown
	                        if (fragment.currentTab == 1) {
	                            if (fragment.groupListener != null)
	                                fragment.groupListener.onStatusChanged(false, "");
	                    		// The floating tab bar is hidden and disabled and the inline tab
	                    		// group enabled, so only one tab control accepts input.
	                    		fragment.floatingTabBar.setEnabled(false);
	                    		fragment.floatingTabBar.setVisibility(View.GONE);
	                        	fragment.tabGroup.setEnabled(true);
	                    		fragment.floatingTabGroup.setEnabled(false);
	                			// Both header views are cast to RelativeLayout.LayoutParams, so
	                			// their parents must be RelativeLayouts; a ClassCastException
	                			// would land in the catch below and show the failure toast.
	                			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fragment.headerBackground.getLayoutParams();
	                			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) fragment.headerInfoLayout.getLayoutParams();
	                            params1.topMargin = 0;
	                            params2.topMargin = 0;
	                            fragment.headerBackground.setLayoutParams(params1);
	                            fragment.headerInfoLayout.setLayoutParams(params2);
	                        }
	                        // The dynamic list gets a new adapter over the existing dynamicItems
	                        // before bindGroupInfo fills the header from the values stored above.
	                        fragment.dynamicAdapter = new ActivityListAdapter(fragment.getActivity(), fragment.dynamicItems);
	                        fragment.dynamicList.setAdapter(fragment.dynamicAdapter);
	                        fragment.bindGroupInfo(fragment.groupInfo, fragment.defaultCount, fragment.groupOwnerFlag, fragment.branchList);
	                    } else if(group_info_group_by_id.getString("return_code").equals("0")){
	                        Toast.makeText(fragment.getActivity(), group_info_group_by_id.getString("return_msg"), Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(fragment.getActivity(),"加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	                    }
	                }else{
	                    // The login is no longer valid: the server's login_msg is shown, stored
	                    // login data is cleared, and ImageUtils.startMainActivity is called with
	                    // the fragment's activity.
	                    Toast.makeText(fragment.getActivity(), group_info_group_by_id.getString("login_msg"), Toast.LENGTH_SHORT).show();
	                    fragment.databaseHelper.clearLoginInfo();
	                    ImageUtils.startMainActivity(fragment.getActivity());
	                }
	            } catch (Exception e) {
	                // Any parse or view error, including a missing key, ends here with a generic
	                // toast; the loading reset that follows still runs.
	                e.printStackTrace();
	                Toast.makeText(fragment.getActivity(),"网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
	            }
	            // Runs after every non-null reply, whatever branch was taken, so both dynamic
	            // progress views are hidden and dynamicLoading is cleared.
	            fragment.dynamicProgress.setVisibility(View.INVISIBLE);
	            fragment.dynamicFooterProgress.setVisibility(View.INVISIBLE);
	            fragment.dynamicLoading = false;
	        }
        }
    }  
}
