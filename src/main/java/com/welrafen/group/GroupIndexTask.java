/*
 * Loads a group's index feed off the UI thread and rebuilds the fragment's activity tab from it.
 * doInBackground passes its string arguments and the session to
 * WelraFenApi.index_content_by_group, and any exception becomes a null result. onPostExecute
 * handles the login state and turns each element of the reply's list into a Post with its
 * pictures, activity details and comment rights. It then installs a new GroupActivityAdapter,
 * updates the forbidden flags, the new-post badge and the load-more footer, and queues the
 * collected picture URLs with activityImageLoader. All shared state lives in GroupFragment fields
 * that this task assigns directly on the main thread.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.adapter.GroupActivityAdapter;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model2.Post;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupIndexTask extends AsyncTask {
    /**
     * Fragment whose activity-tab fields and views this task replaces.
     */
    private GroupFragment fragment;

    /**
     * When its isEnabled() is false at completion, the reply is ignored and no fragment field or
     * view changes, including the loading reset.
     */
    private VisibilityFlag checker = null;
    private SessionInfo session = null;
    
    public GroupIndexTask(GroupFragment fragment, VisibilityFlag checker, SessionInfo session) {
    	this.fragment = fragment;
        this.checker = checker;
        this.session = session;
    }

    /**
     * Returns the reply text, or null after printing the stack trace when the API call throws.
     */
    private String fetchIndex(String... args){
        String rhtml=null;
        try {
            rhtml=WelraFenApi.index_content_by_group(session, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rhtml;
    }
    
    @Override
    protected final Object doInBackground(Object ... params) {
        // Every argument must be a String: Arrays.copyOf into String[] throws ArrayStoreException
        // for any other element, before the try in fetchIndex.
        return this.fetchIndex(java.util.Arrays.copyOf(params, params.length, String[].class));
    }    
        
    @Override  
    protected final void onPreExecute() {
        super.onPreExecute();
    }
      
	@Override  
    protected final void onPostExecute(Object result) {  
        String result_str = (String) result;
        super.onPostExecute(result_str);
        if(checker.isEnabled()) {
	        JSONObject groupJO = null;
	        // Null means the request failed. The activity progress views, activityLoading and
	        // activityRequest are reset here and the method returns early, so the shared reset at
	        // the end runs only for non-null replies.
	        if(result_str==null){
	            Toast.makeText(fragment.getActivity(),"网络连接失败，请检查网络配置",Toast.LENGTH_SHORT).show();
	            fragment.activityProgress.setVisibility(View.INVISIBLE);
	            fragment.activityFooterProgress.setVisibility(View.INVISIBLE);
	            fragment.activityLoading=false;
	    	    fragment.activityRequest.setEnabled(false);
	            return;
	        }else{
	            try {
	                groupJO = new JSONObject(result_str);
	                // Login states 0, 3 and 4 end the session in the else branch. State 2 first
	                // stores the new session_id and reloads currentUser, and every state that does
	                // not end the session then reads return_code.
	                if(!groupJO.getString("login_state").equals("0") && !groupJO.getString("login_state").equals("3") && !groupJO.getString("login_state").equals("4")){
	                    if(groupJO.getString("login_state").equals("2")){
	                        fragment.databaseHelper.updateSessionId(fragment.currentUser.getUserId(), groupJO.getString("session_id"));
	                        fragment.currentUser = fragment.databaseHelper.getLoginAccount();
	                    }
	                    // Only return_code 1 rebuilds the list; 0 shows return_msg and other codes
	                    // show a generic toast, leaving the current items and adapter in place.
	                    if(groupJO.getString("return_code").equals("1")){
	                    	// The load-more footer is first hidden, detached and marked as having
	                    	// no more items. It is re-added further down only when the reply fills
	                    	// a whole page, so a short page leaves paging off.
	                    	fragment.activityMoreRequest.setEnabled(false);
	                        fragment.activityHasMore=false;
	                        fragment.activityLoadMoreLayout.setVisibility(View.GONE);
	                        fragment.activityLoadMoreProgress.setVisibility(View.GONE);
	                        fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.reload_text));
	                        fragment.activityLoadMoreLayout.setOnClickListener(null);
	                        fragment.activityLoadMoreLayout.setEnabled(true);
	                        fragment.activityList.removeFooterView(fragment.activityFooterView);
	                        
	                        // return_data, forbidden_info and each comments_rights are JSON
	                        // objects stored as strings, so each is parsed again from its text.
	                        JSONObject group_col_info_index = new JSONObject(groupJO.getString("return_data"));
	                        JSONObject forbidden_info_index = new JSONObject(group_col_info_index.getString("forbidden_info"));
	                        // Holds the group_id of the last list element after the loop. With an
	                        // empty list it stays null, the listener receives null, and the
	                        // fragment's flag fields are left unchanged.
	                        String groupid = null;
	                        String forbidden_activity_comment = forbidden_info_index.getString("forbidden_activity_comment");
	            	        String forbidden_dynamic_comment = forbidden_info_index.getString("forbidden_dynamic_comment");
	            	        String forbidden_dynamic_post = forbidden_info_index.getString("forbidden_dynamic_post");
	            	        String forbidden_user_card = forbidden_info_index.getString("forbidden_user_card");
	                        
	                        // Picture URLs for the image loader, added per post in this order:
	                        // portrait (possibly null), news_title_pic, the small pictures that
	                        // pass the filter, then big_title_pic. The large pictures pic_1 to
	                        // pic_6 are not queued.
	                        List<String> pic_path =  new ArrayList<String>();
	                        // Each successful reply replaces the whole item list rather than
	                        // appending to it.
	                        fragment.activityItems = new ArrayList<Post>();
	                        JSONArray group_col_info = new JSONArray(group_col_info_index.getString("list"));
	                        for(int i=0;i<group_col_info.length();i++){
	                            groupid = group_col_info.getJSONObject(i).getString("group_id");
	                            Post post = new Post();
	                            post.setUserId(group_col_info.getJSONObject(i).getString("user_id"));
	                            post.setName(group_col_info.getJSONObject(i).getString("name"));
	                            post.setAvatar(group_col_info.getJSONObject(i).getString("avatar"));
	                            post.setUserType(group_col_info.getJSONObject(i).getString("user_type"));
	                            post.setSummary(group_col_info.getJSONObject(i).getString("summary"));
	                            post.setGroupId(group_col_info.getJSONObject(i).getString("group_id"));
	                            post.setOccupCompany(group_col_info.getJSONObject(i).getString("occup_company"));
	                            post.setOccupPosition(group_col_info.getJSONObject(i).getString("occup_position"));
	
	                            post.setId(group_col_info.getJSONObject(i).getString("id"));
	                            post.setType(group_col_info.getJSONObject(i).getString("type"));
	                            post.setReleaseTime(group_col_info.getJSONObject(i).getString("release_time"));
	                            post.setContent(group_col_info.getJSONObject(i).getString("content"));
	                            post.setNewsTitle(group_col_info.getJSONObject(i).getString("news_title"));
	                            post.setNewsSummary(group_col_info.getJSONObject(i).getString("news_summary"));
	                            post.setNewsTitlePic(group_col_info.getJSONObject(i).getString("news_title_pic"));

	                            group_col_info.getJSONObject(i).getString("label");
	                            // The label text is split by ImageUtils.splitWords into the post's
	                            // labels.
	                            post.setLabels(ImageUtils.splitWords(group_col_info.getJSONObject(i).getString("label")));
	                            // A JSON null wx_avatar is stored as Java null rather than as
	                            // text.
	                            post.setWxAvatar(group_col_info.getJSONObject(i).isNull("wx_avatar")?null:group_col_info.getJSONObject(i).getString("wx_avatar"));
	                            // The portrait is avatar unless that is null, empty or the default
	                            // image path; then it is wx_avatar unless that is null or empty;
	                            // otherwise it is null.
	                            String user_portrait = group_col_info.getJSONObject(i).isNull("avatar")?null:group_col_info.getJSONObject(i).getString("avatar");
	                            String user_wechatportrait = group_col_info.getJSONObject(i).isNull("wx_avatar")?null:group_col_info.getJSONObject(i).getString("wx_avatar");
	                            // Fall back to the WeChat avatar when no own avatar is set
	                            if(user_portrait==null || user_portrait.equals("") ||user_portrait.equals("/static/img/app/default_a.png")) {
	                            	if(user_wechatportrait==null || user_wechatportrait.equals(""))
	                            		user_portrait = null;
	                            	else
	                            		user_portrait = user_wechatportrait;
	                            }
	                            pic_path.add(user_portrait);
	                            pic_path.add(group_col_info.getJSONObject(i).getString("news_title_pic"));
	                            
	                            List<String> pic_path_s = new ArrayList<String>();
	                            // Slots pic_1_s to pic_6_s are checked in order, and each is kept
	                            // only when it is neither empty nor the text "null", which is what
	                            // getString returns for a JSON null. Kept values go both to the
	                            // post and to the loader list. For example, pic_1_s "a.jpg",
	                            // pic_2_s null and pic_3_s "c.jpg" give small pics [a.jpg, c.jpg].
	                            if(group_col_info.getJSONObject(i).getString("pic_1_s")!=null && !group_col_info.getJSONObject(i).getString("pic_1_s").equals("") && !group_col_info.getJSONObject(i).getString("pic_1_s").equals("null")){
	                                pic_path_s.add(group_col_info.getJSONObject(i).getString("pic_1_s"));
	                                pic_path.add(group_col_info.getJSONObject(i).getString("pic_1_s"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_2_s")!=null && !group_col_info.getJSONObject(i).getString("pic_2_s").equals("") && !group_col_info.getJSONObject(i).getString("pic_2_s").equals("null")){
	                                pic_path_s.add(group_col_info.getJSONObject(i).getString("pic_2_s"));
	                                pic_path.add(group_col_info.getJSONObject(i).getString("pic_2_s"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_3_s")!=null && !group_col_info.getJSONObject(i).getString("pic_3_s").equals("") && !group_col_info.getJSONObject(i).getString("pic_3_s").equals("null")){
	                                pic_path_s.add(group_col_info.getJSONObject(i).getString("pic_3_s"));
	                                pic_path.add(group_col_info.getJSONObject(i).getString("pic_3_s"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_4_s")!=null && !group_col_info.getJSONObject(i).getString("pic_4_s").equals("") && !group_col_info.getJSONObject(i).getString("pic_4_s").equals("null")){
	                                pic_path_s.add(group_col_info.getJSONObject(i).getString("pic_4_s"));
	                                pic_path.add(group_col_info.getJSONObject(i).getString("pic_4_s"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_5_s")!=null && !group_col_info.getJSONObject(i).getString("pic_5_s").equals("") && !group_col_info.getJSONObject(i).getString("pic_5_s").equals("null")){
	                                pic_path_s.add(group_col_info.getJSONObject(i).getString("pic_5_s"));
	                                pic_path.add(group_col_info.getJSONObject(i).getString("pic_5_s"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_6_s")!=null && !group_col_info.getJSONObject(i).getString("pic_6_s").equals("") && !group_col_info.getJSONObject(i).getString("pic_6_s").equals("null")){
	                                pic_path_s.add(group_col_info.getJSONObject(i).getString("pic_6_s"));
	                                pic_path.add(group_col_info.getJSONObject(i).getString("pic_6_s"));
	                            }
	
	                            post.setSmallPics(pic_path_s);
	                            List<String> pic_path_b = new ArrayList<String>();
	                            // The large pictures pic_1 to pic_6 use the same filter but feed
	                            // only the post, not the loader list.
	                            if(group_col_info.getJSONObject(i).getString("pic_1")!=null && !group_col_info.getJSONObject(i).getString("pic_1").equals("") && !group_col_info.getJSONObject(i).getString("pic_1").equals("null")){
	                                pic_path_b.add(group_col_info.getJSONObject(i).getString("pic_1"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_2")!=null && !group_col_info.getJSONObject(i).getString("pic_2").equals("") && !group_col_info.getJSONObject(i).getString("pic_2").equals("null")){
	                                pic_path_b.add(group_col_info.getJSONObject(i).getString("pic_2"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_3")!=null && !group_col_info.getJSONObject(i).getString("pic_3").equals("") && !group_col_info.getJSONObject(i).getString("pic_3").equals("null")){
	                                pic_path_b.add(group_col_info.getJSONObject(i).getString("pic_3"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_4")!=null && !group_col_info.getJSONObject(i).getString("pic_4").equals("") && !group_col_info.getJSONObject(i).getString("pic_4").equals("null")){
	                                pic_path_b.add(group_col_info.getJSONObject(i).getString("pic_4"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_5")!=null && !group_col_info.getJSONObject(i).getString("pic_5").equals("") && !group_col_info.getJSONObject(i).getString("pic_5").equals("null")){
	                                pic_path_b.add(group_col_info.getJSONObject(i).getString("pic_5"));
	                            }
	                            if(group_col_info.getJSONObject(i).getString("pic_6")!=null && !group_col_info.getJSONObject(i).getString("pic_6").equals("") && !group_col_info.getJSONObject(i).getString("pic_6").equals("null")){
	                                pic_path_b.add(group_col_info.getJSONObject(i).getString("pic_6"));
	                            }
	                            post.setBigPics(pic_path_b);
	                            // Counts and the favour and collected states are stored as the raw
	                            // strings the server sends.
	                            post.setCommentCounts(group_col_info.getJSONObject(i).getString("comment_counts"));
	                            post.setFavourCounts(group_col_info.getJSONObject(i).getString("favour_counts"));
	                            post.setFavour(group_col_info.getJSONObject(i).getString("favour"));
	                            post.setCollected(group_col_info.getJSONObject(i).getString("collected"));
	
	                            // Activity fields of the same element are grouped into a
	                            // UserProfile attached to the post.
	                            UserProfile ums = new UserProfile();
	                            ums.setActivityId(group_col_info.getJSONObject(i).getString("activity_id"));
	                            ums.setTitle(group_col_info.getJSONObject(i).getString("title"));
	                            ums.setBigTitlePic(group_col_info.getJSONObject(i).getString("big_title_pic"));
	                            ums.setStartTime(group_col_info.getJSONObject(i).getString("start_time"));
	                            ums.setAddress(group_col_info.getJSONObject(i).getString("address"));
	                            ums.setActivityId(group_col_info.getJSONObject(i).getString("activity_id"));
	                            ums.setProvince(group_col_info.getJSONObject(i).getString("province"));
	                            ums.setCity(group_col_info.getJSONObject(i).getString("city"));
	                            ums.setGroupId(group_col_info.getJSONObject(i).getString("group_id"));
	                            ums.setActivityGroupName(group_col_info.getJSONObject(i).getString("activity_group_name"));
	                            post.setActivity(ums);
	
	                            // big_title_pic is queued as received, without the empty or "null"
	                            // filter used for the small pictures.
	                            pic_path.add(group_col_info.getJSONObject(i).getString("big_title_pic"));

	                            // The rights value becomes the GroupInfo title, with null or the
	                            // text "null" turned into an empty string. Only "Y" skips the
	                            // message and group list and gets an empty item list. For example,
	                            // rights "N", msg "m" and group_list [{group_id "7", group_name
	                            // "A"}] give title "N", subtitle "m" and one KeyValue from 7 to A.
	                            JSONObject rights_info = new JSONObject(group_col_info.getJSONObject(i).getString("comments_rights"));
	                            String comment_rights = rights_info.getString("rights");
	                            GroupInfo groups = new GroupInfo();
	                            if (null == comment_rights||comment_rights.equals("null"))
	                            	comment_rights = "";
	                            groups.setTitle(comment_rights);
	                            if (null == comment_rights||!comment_rights.equals("Y")) { // no comment right: keep the message and the groups that grant it
		                            String comment_rights_error_msg = rights_info.getString("msg");
		                            JSONArray comment_rights_groups = new JSONArray(rights_info.getString("group_list"));
		                            ArrayList<KeyValue> group_list = new ArrayList<KeyValue>();
		                            // Each entry of group_list becomes a KeyValue with group_id as
		                            // key and group_name as value, in server order.
		                            for (int j=0; j<comment_rights_groups.length(); j++) {
		                                KeyValue one_group = new KeyValue();
		                                one_group.setKey(comment_rights_groups.getJSONObject(j).getString("group_id"));
		                                one_group.setValue(comment_rights_groups.getJSONObject(j).getString("group_name"));
		                                group_list.add(one_group);
		                            }
		                            if (null == comment_rights_error_msg || comment_rights_error_msg.equals("null"))
		                            	comment_rights_error_msg = "";
		                            groups.setSubtitle(comment_rights_error_msg);
		                            groups.setItems(group_list);
	                            } else {
	                            	groups.setItems(new ArrayList<KeyValue>());
	                            }
	                            post.setCommentRights(groups);
	                            fragment.activityItems.add(post);
	                        }
	                        // The listener is told once per reply, after the loop, using the last
	                        // post's group_id.
	                        if (fragment.groupListener != null)
	                            fragment.groupListener.onForbiddenChanged(groupid, forbidden_activity_comment, forbidden_dynamic_comment, forbidden_dynamic_post, forbidden_user_card);
	                        // Flags are copied into the fragment before the adapter below is
	                        // built, because the adapter reads dynamicForbiddenComment and
	                        // forbiddenUserCard.
	                        if (fragment.groupId != null && fragment.groupId.equals(groupid)) {
		        	            fragment.activityForbiddenComment = forbidden_activity_comment;
		        	            fragment.dynamicForbiddenComment = forbidden_dynamic_comment;
		        	            fragment.dynamicForbiddenPost = forbidden_dynamic_post;
		        	            fragment.forbiddenUserCard = forbidden_user_card;
	                        }
	                        // Reset the header when the second tab is shown
	                        if (fragment.currentTab == 2) {
	        		            if (fragment.groupListener != null)
	        		                fragment.groupListener.onStatusChanged(false, "");
	        	        		fragment.floatingTabBar.setEnabled(false);
	        	        		fragment.floatingTabBar.setVisibility(View.GONE);
	        	            	fragment.tabGroup.setEnabled(true);
	        	        		fragment.floatingTabGroup.setEnabled(false);
	        	    			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fragment.headerBackground.getLayoutParams();
	        	    			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) fragment.headerInfoLayout.getLayoutParams();
	        	                params1.topMargin = 0;
	        	                params2.topMargin = 0;
	        	                fragment.headerBackground.setLayoutParams(params1);
	        	                fragment.headerInfoLayout.setLayoutParams(params2);
	                        }
	                        // A new adapter wraps the new items with the current user and the
	                        // flags just stored; its group id and source tag are set right after
	                        // it is attached to the list.
	                        fragment.activityAdapter =  new GroupActivityAdapter(fragment.getActivity(),fragment.activityItems,fragment.currentUser,fragment.dynamicForbiddenComment, fragment.forbiddenUserCard);
	                        fragment.activityList.setAdapter(fragment.activityAdapter);
	                        fragment.activityAdapter.setGroupId(fragment.groupId);
	                        fragment.activityAdapter.setComeFrom("Group_Main");
	                        // new_counts drives the tab badge: "0" shows nothing, a value above 99
	                        // shows "99+", and any other value shows a plus sign and the number.
	                        // For example, "150" gives "99+" and "5" gives "+5". A non-numeric
	                        // value throws NumberFormatException into the catch.
	                        String news_counts = group_col_info_index.getString("new_counts");
	                        if(!news_counts.equals("0")){
	                            if(Long.parseLong(news_counts)>99)
	                                fragment.activityEmptyText.setText("99+");
	                            else
	                                fragment.activityEmptyText.setText("+"+news_counts);
	                            fragment.activityEmptyText.setVisibility(View.VISIBLE);
	                            // Any running animation on the badge is cleared before
	                            // tabAnimation gets a new HideOnAnimationEndListener and is
	                            // started on it.
	                            fragment.activityEmptyText.clearAnimation();
	                            fragment.tabAnimation.setAnimationListener(new HideOnAnimationEndListener(fragment));
	                            fragment.activityEmptyText.startAnimation(fragment.tabAnimation);
	                        }
	                        // A full page means more may follow. With page_size "10" and 10
	                        // elements, the footer is re-added with a ReloadClickListener and
	                        // activityHasMore is set; with 7 elements the footer stays removed
	                        // from the setup above.
	                        if(group_col_info.length()>=Integer.parseInt(group_col_info_index.getString("page_size"))){
	                            fragment.activityLoadMoreProgress.setVisibility(View.GONE);
	                            fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.reload_text));
	                            fragment.activityLoadMoreLayout.setOnClickListener(new ReloadClickListener(fragment, (byte) 0));
	                            fragment.activityLoadMoreLayout.setEnabled(true);
	                            fragment.activityLoadMoreLayout.setVisibility(View.VISIBLE);
	                            // The footer is added with no data object and as not selectable,
	                            // so list item selection skips it.
	                            fragment.activityList.addFooterView(fragment.activityFooterView,null,false);
	                            fragment.activityHasMore=true;
	                        }
	                        // All pictures collected over the loop are handed to the loader in one
	                        // call.
	                        fragment.activityImageLoader.addPictureUrls(pic_path);
	                        // The empty hint is shown only when the reply's list had no elements.
	                        if(fragment.activityItems.size()>0)
	                            fragment.activityEmptyHint.setVisibility(View.GONE);
	                        else
	                            fragment.activityEmptyHint.setVisibility(View.VISIBLE);
	                    } else if(groupJO.getString("return_code").equals("0")){
	                        Toast.makeText(fragment.getActivity(), groupJO.getString("return_msg"), Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(fragment.getActivity(),"加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	                    }
	                }else{
	                    // The login has ended: login_msg is shown, stored login data is cleared,
	                    // and ImageUtils.startMainActivity is called with the fragment's activity.
	                    Toast.makeText(fragment.getActivity(),groupJO.getString("login_msg"),Toast.LENGTH_SHORT).show();
	                    fragment.databaseHelper.clearLoginInfo();
	                    ImageUtils.startMainActivity(fragment.getActivity());
	                }
	            } catch (Exception e) {
	                // A missing key, bad number or parse error abandons the rest of the update
	                // with a generic toast; items and views assigned before the failure keep their
	                // new values.
	                e.printStackTrace();
	                Toast.makeText(fragment.getActivity(),"网络访问失败，请稍后重试",Toast.LENGTH_SHORT).show();
	            }
	        }
            // Reached after every non-null reply, whatever the outcome: progress views are hidden,
            // activityLoading is cleared and activityRequest is disabled, matching the null-reply
            // path.
            fragment.activityProgress.setVisibility(View.INVISIBLE);
            fragment.activityFooterProgress.setVisibility(View.INVISIBLE);
            fragment.activityLoading=false;
    	    fragment.activityRequest.setEnabled(false);
        }
    }
}
