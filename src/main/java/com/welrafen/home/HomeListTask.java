/*
 * Loads one page of the home feed on a background thread and shows it in AllActivity.
 * doInBackground calls HttpUtil.getGroupIndexContentList with the execute() arguments and turns
 * any exception into a null result. onPostExecute runs on the UI thread and acts only while the
 * shared UserSession reports logged in; it checks login_state, then return_code, then parses
 * return_data into DynamicItem objects. The task writes straight into AllActivity's fields
 * (groupList, listAdapter, unreadCountTask) and drives its listView, emptyLayout and imageLoader,
 * so those must be set up before execute(). A login_state of 0, 3 or 4 sends the user back to
 * MainActivity instead.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An AsyncTask instance can be executed only once, so each refresh needs a new HomeListTask.
 */
final class HomeListTask extends AsyncTask<String, Integer, String> {

    // ===========================================================
    // Fields
    // ===========================================================

    private AllActivity activity;
	
	/**
	 * Shared session flag. onPostExecute does nothing unless isLoggedIn() is true, and a
	 * successful load sets it to false. A later task holding the same UserSession therefore skips
	 * its result until something sets the flag true again.
	 */
	private UserSession callback = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public HomeListTask(AllActivity activity, UserSession callback)
    {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onPreExecute()
    {
        // Nothing is prepared before the request; the refresh indicator is only stopped in
        // onPostExecute.
        super.onPreExecute();
    }

    /**
     * Being static, it reads no activity state. Any exception from the request is printed and
     * reported as null, which onPostExecute turns into the network-failure toast.
     */
    private static String fetchData(String ... args)
    {
        String result = null;
        try {
            result = HttpUtil.getGroupIndexContentList(args);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Passes the execute() arguments through unchanged; their order and meaning are whatever
     * HttpUtil.getGroupIndexContentList takes.
     */
    @Override
    protected String doInBackground(String... params)
    {
        return fetchData(params);
    }

    /**
     * Runs on the UI thread, so it can change views and activity fields directly.
     */
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        
        // When the flag is false the whole result is dropped, and onRefreshComplete is not called
        // either.
        if(callback.isLoggedIn()){
        if (result == null) {
        	// A null result means fetchData caught an exception. The refresh is completed here
        	// because this path returns before the onRefreshComplete call at the end.
        	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            activity.listView.onRefreshComplete();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // States 0, 3 and 4 all end the session: a state-specific toast is shown, the
                // stored login is cleared, MainActivity is started with come_from set to Home, and
                // this activity finishes. Any other state, including 2, falls through to the
                // return_code check. A missing login_state throws into the catch.
                if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4"))
                {
                if (json.getString("login_state").equals("0")) {
                	Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                }else if (json.getString("login_state").equals("3")){
                	Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                }else if (json.getString("login_state").equals("4")){
                	Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                }
                activity.dataManager.clearLoginInfo();
                Intent it = new Intent();
                it.putExtra("come_from", "Home");
    			// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in
    			// the task instead of stacking a new one on top.
    			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			it.setClass(activity, MainActivity.class);
    			activity.startActivity(it);
    			activity.finish();
                } 
                else
                {
                	//login_state为2时，保存新的session_id
                	if(json.getString("login_state").equals("2")){
                		// The new session id is stored before UnreadCountTask starts below,
                		// because that task receives userInfo.getSessionId(). Updating it later
                		// would send the old id.
                		activity.dataManager.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
                		activity.userInfo.setSessionId(json.getString("session_id"));
                    }
                    // A return_code of 1 means success. A value of 0 shows the server's
                    // return_msg, and any other value shows a generic retry toast.
                    if (json.getString("return_code").equals("1")) {
                        final String mail = activity.userInfo.getAccount();
                        final String idd = activity.userInfo.getEncryptPwd();
                        final String session_id = activity.userInfo.getSessionId();
                        final String session_skey = activity.userInfo.getAndroidToken();
                        activity.unreadCountTask = new UnreadCountTask(activity);
                        // The unread-count request runs alongside the parsing below. It receives
                        // the account, encrypted password, session id and token in that order,
                        // plus a fixed app string.
                        activity.unreadCountTask.execute(mail, idd, session_id, session_skey, "exampleapp");
                        
                		callback.setLoggedIn(false);
                        
						// Load-more is switched off first and switched back on only if the page
						// turns out to be full (see the page_size check below).
						activity.listView.disableLoadMore();
                        
                        
                        JSONObject jsonData = new JSONObject(
                                json.getString("return_data"));
                        
                        //更新未读数目
						if(jsonData.opt("new_counts") != null){
							// new_counts is optional. opt returns null when the key is absent, so
							// the refresh_new_counts broadcast (type all) is sent only when the
							// server includes the key.
							final String new_counts = jsonData.getString("new_counts");
							Intent notification = new Intent();
							notification.putExtra("type", "all");
							notification.putExtra("new_counts", new_counts);
							notification.setAction("refresh_new_counts");
							activity.sendBroadcast(notification);
							
						}
                        // file_list collects the image URLs to preload. It gets avatar,
                        // news_title_pic and big_title_pic for every item as given, plus each
                        // usable small picture. Full-size pic_N values are never added.
                        ArrayList<String> file_list = new ArrayList<String>();
                        // groupList is replaced before parsing. If a key is missing, getString
                        // throws and the catch below shows a toast. groupList then keeps only the
                        // items read so far, and no new adapter is set; the catch notifies the
                        // old one.
                        activity.groupList = new ArrayList<DynamicItem>();
                        // The list arrives as a JSON string inside return_data and is parsed
                        // separately. An empty array leaves groupList empty, and emptyLayout is
                        // shown below.
                        JSONArray array = new JSONArray(jsonData.getString("list"));
                        for (int i = 0; i < array.length(); i++) {
                            DynamicItem di = new DynamicItem();
                            di.setUserId(array.getJSONObject(i).getString("user_id"));
                            di.setName(array.getJSONObject(i).getString("name"));
                            di.setAvatar(array.getJSONObject(i).getString("avatar"));
                            file_list.add(array.getJSONObject(i).getString("avatar"));
                            di.setId(array.getJSONObject(i).getString("id"));
                            di.setNewsTitle(array.getJSONObject(i).getString("news_title"));
                            di.setNewsSummary(array.getJSONObject(i).getString("news_summary"));
                            di.setNewsImage(array.getJSONObject(i).getString("news_title_pic"));
                            di.setContent(array.getJSONObject(i).getString("content"));
                            di.setCreateTime(array.getJSONObject(i).getString("create_time"));
                            file_list.add(array.getJSONObject(i).getString("news_title_pic"));
                            di.setType(array.getJSONObject(i).getString("type"));
                            di.setResourcesType(array.getJSONObject(i).getString("resources_type"));
                            // These reads discard their values but still throw if a key is
                            // missing. The server must therefore send contacts,
                            // contact_information and solve_type for the item to parse.
                            array.getJSONObject(i).getString("contacts");
                            array.getJSONObject(i).getString("contact_information");
                            di.setLabel(array.getJSONObject(i).getString("label"));
                            array.getJSONObject(i).getString("solve_type");
                            di.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
                            di.setFavourCounts(array.getJSONObject(i).getString("favour_counts"));
                            ArrayList<String> images_small = new ArrayList<String>();
                            // A small picture is kept only if its text is neither empty nor the
                            // literal string null; a missing key throws instead. For example,
                            // pic_1_s = a.jpg with pic_2_s empty gives images_small [a.jpg] and
                            // adds a.jpg to file_list.
                            if (array.getJSONObject(i).getString("pic_1_s") != null
                                    && !array.getJSONObject(i).getString("pic_1_s").equals("")
                                    && !array.getJSONObject(i).getString("pic_1_s").equals("null")) {
                                images_small.add(array.getJSONObject(i)
                                        .getString("pic_1_s"));
                                file_list.add(array.getJSONObject(i).getString("pic_1_s"));
                            }
                            if (array.getJSONObject(i).getString("pic_2_s") != null
                                    && !array.getJSONObject(i).getString("pic_2_s").equals("")
                                    && !array.getJSONObject(i).getString("pic_2_s").equals("null")) {
                                images_small.add(array.getJSONObject(i)
                                        .getString("pic_2_s"));
                                file_list.add(array.getJSONObject(i).getString("pic_2_s"));
                            }
                            if (array.getJSONObject(i).getString("pic_3_s") != null
                                    && !array.getJSONObject(i).getString("pic_3_s").equals("")
                                    && !array.getJSONObject(i).getString("pic_3_s").equals("null")) {
                                images_small.add(array.getJSONObject(i)
                                        .getString("pic_3_s"));
                                file_list.add(array.getJSONObject(i).getString("pic_3_s"));
                            }
                            if (array.getJSONObject(i).getString("pic_4_s") != null
                                    && !array.getJSONObject(i).getString("pic_4_s").equals("")
                                    && !array.getJSONObject(i).getString("pic_4_s").equals("null")) {
                                images_small.add(array.getJSONObject(i)
                                        .getString("pic_4_s"));
                                file_list.add(array.getJSONObject(i).getString("pic_4_s"));
                            }
                            if (array.getJSONObject(i).getString("pic_5_s") != null
                                    && !array.getJSONObject(i).getString("pic_5_s").equals("")
                                    && !array.getJSONObject(i).getString("pic_5_s").equals("null")) {
                                images_small.add(array.getJSONObject(i)
                                        .getString("pic_5_s"));
                                file_list.add(array.getJSONObject(i).getString("pic_5_s"));
                            }
                            if (array.getJSONObject(i).getString("pic_6_s") != null
                                    && !array.getJSONObject(i).getString("pic_6_s").equals("")
                                    && !array.getJSONObject(i).getString("pic_6_s").equals("null")) {
                                images_small.add(array.getJSONObject(i)
                                        .getString("pic_6_s"));
                                file_list.add(array.getJSONObject(i).getString("pic_6_s"));
                            }
                            // Full-size pictures use the same filter but go only to setPictures
                            // and not to file_list, so they are not preloaded here.
                            ArrayList<String> images = new ArrayList<String>();
                            if (array.getJSONObject(i).getString("pic_1") != null
                                    && !array.getJSONObject(i).getString("pic_1").equals("")
                                    && !array.getJSONObject(i).getString("pic_1").equals("null")) {
                                images.add(array.getJSONObject(i).getString(
                                        "pic_1"));
                            }
                            if (array.getJSONObject(i).getString("pic_2") != null
                                    && !array.getJSONObject(i).getString("pic_2").equals("")
                                    && !array.getJSONObject(i).getString("pic_2").equals("null")) {
                                images.add(array.getJSONObject(i).getString(
                                        "pic_2"));
                            }
                            if (array.getJSONObject(i).getString("pic_3") != null
                                    && !array.getJSONObject(i).getString("pic_3").equals("")
                                    && !array.getJSONObject(i).getString("pic_3").equals("null")) {
                                images.add(array.getJSONObject(i).getString(
                                        "pic_3"));
                            }
                            if (array.getJSONObject(i).getString("pic_4") != null
                                    && !array.getJSONObject(i).getString("pic_4").equals("")
                                    && !array.getJSONObject(i).getString("pic_4").equals("null")) {
                                images.add(array.getJSONObject(i).getString(
                                        "pic_4"));
                            }
                            if (array.getJSONObject(i).getString("pic_5") != null
                                    && !array.getJSONObject(i).getString("pic_5").equals("")
                                    && !array.getJSONObject(i).getString("pic_5").equals("null")) {
                                images.add(array.getJSONObject(i).getString(
                                        "pic_5"));
                            }
                            if (array.getJSONObject(i).getString("pic_6") != null
                                    && !array.getJSONObject(i).getString("pic_6").equals("")
                                    && !array.getJSONObject(i).getString("pic_6").equals("null")) {
                                images.add(array.getJSONObject(i).getString(
                                        "pic_6"));
                            }
                            di.setPictures(images);
                            // These values are discarded too. Like province and city below, these
                            // reads only require the keys to be present.
                            array.getJSONObject(i).getString("contacts");
                            array.getJSONObject(i).getString("contact_information");
                            di.setFavour(array.getJSONObject(i).getString("favour"));
                            di.setUserType(array.getJSONObject(i).getString("user_type"));
                            di.setSummary(array.getJSONObject(i).getString("summary"));
                            di.setGroupId(array.getJSONObject(i).getString("group_id"));
                            di.setCollected(array.getJSONObject(i).getString("collected"));
                            di.setOccupCompany(array.getJSONObject(i).getString("occup_company"));
                            di.setOccupPosition(array.getJSONObject(i).getString("occup_position"));
                            di.setActivityId(array.getJSONObject(i).getString("activity_id"));
                            di.setTitle(array.getJSONObject(i).getString("title"));
                            di.setStartTime(array.getJSONObject(i).getString("start_time"));
                            
                            array.getJSONObject(i).getString("province");
            				array.getJSONObject(i).getString("city");
            				
                            di.setAddress(array.getJSONObject(i).getString("address"));
                            di.setActivityImage(array.getJSONObject(i).getString("big_title_pic"));
                            di.setActivityGroupName(array.getJSONObject(i).getString("activity_group_name"));
                            file_list.add(array.getJSONObject(i).getString("big_title_pic"));
                            
                            //“留言回复权限”、“回复权限状态”
            				JSONObject commentsRights =  new JSONObject(array.getJSONObject(i).getString("comments_rights"));
            				// comments_rights is itself a JSON string. It holds rights and, when
            				// rights is not Y, also msg and group_list. A rights value of null
            				// becomes an empty title.
            				String rights = commentsRights.getString("rights");
            				GroupInfo gi = new GroupInfo();
            				if(rights == null || rights.equals("null"))
        					rights = "";
            				gi.setTitle(rights);
            				
            				//rights不为Y时，读取msg和group_list
            				if((rights == null || !rights.equals("Y")))
            				{
            					// Any rights value other than Y, including empty, requires msg and
            					// group_list. For example, rights N with one group_list entry
            					// {group_id 5, group_name A} gives one KeyValue with key 5 and
            					// value A, and msg becomes the subtitle.
            					String msg = commentsRights.getString("msg");
            					
	        					final JSONArray array1 = new JSONArray(commentsRights.getString("group_list"));
	        					ArrayList<KeyValue> list = new ArrayList<KeyValue>();
	        					for(int n1 = 0; n1 < array1.length(); n1++){
	        						//每个group_list对象中包含group_id、group_name
	        						KeyValue kv = new KeyValue();
	        						kv.setKey(array1.getJSONObject(n1).getString("group_id"));
	        						kv.setValue(array1.getJSONObject(n1).getString("group_name"));
	        						list.add(kv);
	        					}
	        					if(msg == null || msg.equals("null"))
		        					msg = "";
	        					gi.setSubtitle(msg);
	        					gi.setItems(list);
            				}
            				
            				// When rights is Y, gi gets only its title; the subtitle and items are
            				// never set.
            				di.setCommentRights(gi);
                            
                            di.setSmallPics(images_small);
                            activity.groupList.add(di);
                        }
                        // DynamicListAdapter4 receives only the activity, and groupList is already
                        // fully filled when the adapter is created here.
                        activity.listAdapter = new DynamicListAdapter4(activity);
                        activity.listView.setAdapter(activity.listAdapter);

                        // 返回条数不少于page_size时显示底部
                        if (array.length() >= Integer.parseInt(jsonData
                                .getString("page_size"))) {
                        	// page_size is read as text and parsed. With page_size 10, a page of
                        	// 10 items enables load-more, while 7 items leave it disabled from
                        	// above. A non-numeric page_size throws into the catch after the new
                        	// adapter is already set.
                        	activity.listView.enableLoadMore();
                        }
                        
                        //加载文字图片、小图片、头像
                		activity.imageLoader.addPictureUrls(file_list);
                        
                        // emptyLayout shows only when the parsed page has no items and is hidden
                        // otherwise.
                        if(activity.groupList.size() == 0){
							activity.emptyLayout.setVisibility(View.VISIBLE);
						}else{
							activity.emptyLayout.setVisibility(View.GONE);
						}
                    } else if (json.getString("return_code").equals("0")) {
                    	// The server's return_msg is shown as it is. The list, adapter and
                    	// load-more state are left unchanged.
                    	Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any exception in the steps above ends here, such as a missing login_state,
                // return_code or item key. Work stops at the failing step, so an UnreadCountTask
                // may already be running.
                e.printStackTrace();
                // 刷新列表
                activity.listAdapter.notifyDataSetChanged();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();

            }
            // Reached after every non-null result, including the logout path where the activity
            // has just finished, so the refresh is completed in each of those cases.
            activity.listView.onRefreshComplete();
        }
        
    }

}
