/*
 * Runs a label search on a background thread and turns the JSON reply into the dynamic list shown
 * by LabelSearchDynamicActivity. doInBackground passes the caller's string arguments and the
 * stored SessionInfo to ContentSearcher.searchContent. onPostExecute then runs on the UI thread
 * and reads the reply: it handles login states, rebuilds activity.items from the "list" array and
 * installs a fresh DynamicListAdapter. It also decides whether load-more stays on and hands the
 * collected image URLs to the activity's imagePreloader. The task writes straight into the
 * activity's session, items, adapter, listView and emptyView fields.
 */
package com.welrafen;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.ContentSearcher;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

	/**
	 * Raw AsyncTask: parameters and result travel as Object, so doInBackground and onPostExecute
	 * cast them back to String[] and String.
	 */
	final class LabelSearchTask extends AsyncTask {

	    /**
	     * Switched off with setEnabled(false) when a successful reply arrives; this task never
	     * turns it back on.
	     */
	    private VisibilityFlag loader;
	    /**
	     * Session passed to every search request; it is set once in the constructor and is not
	     * replaced, even when a reply renews the activity's session id.
	     */
	    private SessionInfo request;
	    
	    /**
	     * Receives all results; onPostExecute reads and replaces its fields directly.
	     */
	    private LabelSearchDynamicActivity activity;
		
		/**
		 * Only stores the three references; no work starts until the task is executed.
		 */
		public LabelSearchTask(LabelSearchDynamicActivity activity, VisibilityFlag loader, SessionInfo request) {
			super();
			
			this.loader = null;
	        this.request = null;
	        
			this.activity = activity;

	        this.loader = loader;
	        this.request = request;
		}
		
		/**
		 * Returns the raw reply text, or null when the search throws; onPostExecute treats null as
		 * a failed connection.
		 */
		private String searchContent(String... arg)
	    {
	        String s;
	        s = null;
	        try {
	        	s = ContentSearcher.searchContent(request, arg);
	        }
	        catch(Exception exception)
	        {
	            exception.printStackTrace();
	        }
	        return s;
	    }

	    /**
	     * The cast succeeds only when the argument array's runtime type is String[], for example
	     * execute(new String[] {...}); a plain Object[] throws ClassCastException.
	     */
	    protected final Object doInBackground(Object[] paramArrayOfObject)
	    {

	        return searchContent((String[])paramArrayOfObject);
	    }

	    /**
	     * Every path that does not end in an uncaught error calls listView.onRefreshComplete,
	     * either before an early return or at the end.
	     */
	    protected final void onPostExecute(Object paramObject)
	    {
	        super.onPostExecute((String)paramObject);
	        // The object returned by access$4100 is dismissed first, and only when it exists and
	        // is showing, so it closes whether the reply succeeds or fails.
	        if(LabelSearchDynamicActivity.access$4100(activity) != null && LabelSearchDynamicActivity.access$4100(activity).isShowing())
	        	LabelSearchDynamicActivity.access$4100(activity).dismiss();
	        // Null comes from searchContent catching an exception; a fixed network-error toast is
	        // shown and no activity state changes.
	        if(paramObject == null)
	        {
	            Toast.makeText(activity, "网络连接失败，请检查网络配置", 0).show();
	            activity.listView.onRefreshComplete();
	            return;
	        }
	        try
	        {
	            JSONObject jsonobject = new JSONObject((String)paramObject);
	            // Login states 0, 3 and 4 end the session: the stored session is cleared, the main
	            // activity is started and no list data is parsed. A missing key here, as in every
	            // getString call below, throws JSONException and lands in the catch at the end.
	            if(jsonobject.getString("login_state").equals("0") || jsonobject.getString("login_state").equals("3") || jsonobject.getString("login_state").equals("4"))
	            {
	                Toast.makeText(activity, jsonobject.getString("login_msg"), 0).show();
	                activity.sessionStore.clearSession();
	                ImageUtils.startMainActivity(activity);
	                activity.listView.onRefreshComplete();
	                return;
	            }
	            // State 2 carries a new session_id; it is saved for the current user and
	            // activity.session is reloaded, then parsing continues.
	            if(jsonobject.getString("login_state").equals("2"))
	            {
	                activity.sessionStore.updateSessionId(activity.session.getUserId(), jsonobject.getString("session_id"));
	                activity.session = activity.sessionStore.getSession();
	            }
	            // Only return_code 1 rebuilds the list; 0 shows the server's return_msg and any
	            // other value a fixed retry message.
	            if(jsonobject.getString("return_code").equals("1"))
	            {
	                // Load-more is switched off up front and is re-enabled further down only when
	                // the page comes back full.
	                loader.setEnabled(false);
	                activity.listView.disableLoadMore();
	                
	                // return_data, and below it list and comments_rights, arrive as JSON-encoded
	                // strings, so each is parsed a second time.
	                JSONObject jsonobject2 = new JSONObject(jsonobject.getString("return_data"));
	                
	                // URLs collected for preloading, in item order: for each item the chosen
	                // avatar (which may be null), news_title_pic, the non-empty pic_N_s values and
	                // big_title_pic. An item with only pic_1_s and pic_2_s set adds five entries.
	                ArrayList arrayList = new ArrayList();
	                // items is replaced before parsing, so a missing key in a later item leaves it
	                // holding only the items parsed before the throw, while the old adapter stays
	                // installed.
	                activity.items = new ArrayList();
	                
	                JSONArray list_json = new JSONArray(jsonobject2.getString("list"));
	                
	                for(int i = 0; i < list_json.length(); i++)
	                {
	                    DynamicItem dynamicItem = new DynamicItem();
	                    
	                    dynamicItem.setUserId(list_json.getJSONObject(i).getString("user_id"));
	                    dynamicItem.setName(list_json.getJSONObject(i).getString("name"));
	                    dynamicItem.setAvatar(list_json.getJSONObject(i).getString("avatar"));
	                    dynamicItem.setForbiddenDynamicComment(list_json.getJSONObject(i).getString("forbidden_dynamic_comment"));
	                    
	                    dynamicItem.setWxAvatar(list_json.getJSONObject(i).isNull("wx_avatar") ? null : list_json.getJSONObject(i).getString("wx_avatar"));
	                    
	                    // Example: with avatar equal to the default image path and wx_avatar
	                    // "w.png", "w.png" goes to the preload list. setAvatar above still stores
	                    // the raw avatar value either way.
	                    String s9 = list_json.getJSONObject(i).isNull("avatar") ? null : list_json.getJSONObject(i).getString("avatar");
	                    String s10 = (list_json.getJSONObject(i).isNull("wx_avatar") ? null : list_json.getJSONObject(i).getString("wx_avatar"));
	                    
	                    String avatar_url = null;
	                    
	                    // fall back to the WeChat avatar when the own one is missing or the default image
	                    if(s9 != null && !s9.equals("") && !s9.equals("/static/img/app/default_a.png"))
	                    	avatar_url = s9;
	                    else if (s10 != null && !s10.equals(""))
	                    	avatar_url = s10;
	                    
	                    arrayList.add(avatar_url);
	                    
	                    dynamicItem.setId(list_json.getJSONObject(i).getString("id"));
	                    dynamicItem.setNewsTitle(list_json.getJSONObject(i).getString("news_title"));
	                    dynamicItem.setNewsSummary(list_json.getJSONObject(i).getString("news_summary"));
	                    dynamicItem.setNewsImage(list_json.getJSONObject(i).getString("news_title_pic"));
	                    dynamicItem.setContent(list_json.getJSONObject(i).getString("content"));
	                    dynamicItem.setCreateTime(list_json.getJSONObject(i).getString("create_time"));
	                    
	                    arrayList.add(list_json.getJSONObject(i).getString("news_title_pic"));
	                    dynamicItem.setType(list_json.getJSONObject(i).getString("type"));
	                    dynamicItem.setResourcesType(list_json.getJSONObject(i).getString("resources_type"));
	                    // Read and dropped; the only effect is that a missing contacts or
	                    // contact_information key throws.
	                    list_json.getJSONObject(i).getString("contacts");
	                    list_json.getJSONObject(i).getString("contact_information");
	                    dynamicItem.setLabel(list_json.getJSONObject(i).getString("label"));
	                    
	                    // Small images go both to arraylist2, stored with setSmallPics, and to the
	                    // preload list. On Android's org.json a JSON null comes back from
	                    // getString as the text "null", which the third check filters out.
	                    ArrayList arraylist2 = new ArrayList();
	                    if(list_json.getJSONObject(i).getString("pic_1_s") != null && !list_json.getJSONObject(i).getString("pic_1_s").equals("") && !list_json.getJSONObject(i).getString("pic_1_s").equals("null"))
	                    {
	                        arraylist2.add(list_json.getJSONObject(i).getString("pic_1_s"));
	                        arrayList.add(list_json.getJSONObject(i).getString("pic_1_s"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_2_s") != null && !list_json.getJSONObject(i).getString("pic_2_s").equals("") && !list_json.getJSONObject(i).getString("pic_2_s").equals("null"))
	                    {
	                        arraylist2.add(list_json.getJSONObject(i).getString("pic_2_s"));
	                        arrayList.add(list_json.getJSONObject(i).getString("pic_2_s"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_3_s") != null && !list_json.getJSONObject(i).getString("pic_3_s").equals("") && !list_json.getJSONObject(i).getString("pic_3_s").equals("null"))
	                    {
	                        arraylist2.add(list_json.getJSONObject(i).getString("pic_3_s"));
	                        arrayList.add(list_json.getJSONObject(i).getString("pic_3_s"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_4_s") != null && !list_json.getJSONObject(i).getString("pic_4_s").equals("") && !list_json.getJSONObject(i).getString("pic_4_s").equals("null"))
	                    {
	                        arraylist2.add(list_json.getJSONObject(i).getString("pic_4_s"));
	                        arrayList.add(list_json.getJSONObject(i).getString("pic_4_s"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_5_s") != null && !list_json.getJSONObject(i).getString("pic_5_s").equals("") && !list_json.getJSONObject(i).getString("pic_5_s").equals("null"))
	                    {
	                        arraylist2.add(list_json.getJSONObject(i).getString("pic_5_s"));
	                        arrayList.add(list_json.getJSONObject(i).getString("pic_5_s"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_6_s") != null && !list_json.getJSONObject(i).getString("pic_6_s").equals("") && !list_json.getJSONObject(i).getString("pic_6_s").equals("null"))
	                    {
	                        arraylist2.add(list_json.getJSONObject(i).getString("pic_6_s"));
	                        arrayList.add(list_json.getJSONObject(i).getString("pic_6_s"));
	                    }
	                    // Full-size pic_1 to pic_6 go only into the item's pictures, not into the
	                    // preload list. Order is kept and blanks are skipped, so pic_1 and pic_3
	                    // set with pic_2 empty gives [pic_1, pic_3].
	                    ArrayList arraylist3 = new ArrayList();
	                    if(list_json.getJSONObject(i).getString("pic_1") != null && !list_json.getJSONObject(i).getString("pic_1").equals("") && !list_json.getJSONObject(i).getString("pic_1").equals("null"))
	                    {
	                        arraylist3.add(list_json.getJSONObject(i).getString("pic_1"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_2") != null && !list_json.getJSONObject(i).getString("pic_2").equals("") && !list_json.getJSONObject(i).getString("pic_2").equals("null"))
	                    {
	                        arraylist3.add(list_json.getJSONObject(i).getString("pic_2"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_3") != null && !list_json.getJSONObject(i).getString("pic_3").equals("") && !list_json.getJSONObject(i).getString("pic_3").equals("null"))
	                    {
	                        arraylist3.add(list_json.getJSONObject(i).getString("pic_3"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_4") != null && !list_json.getJSONObject(i).getString("pic_4").equals("") && !list_json.getJSONObject(i).getString("pic_4").equals("null"))
	                    {
	                        arraylist3.add(list_json.getJSONObject(i).getString("pic_4"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_5") != null && !list_json.getJSONObject(i).getString("pic_5").equals("") && !list_json.getJSONObject(i).getString("pic_5").equals("null"))
	                    {
	                        arraylist3.add(list_json.getJSONObject(i).getString("pic_5"));
	                    }
	                    if(list_json.getJSONObject(i).getString("pic_6") != null && !list_json.getJSONObject(i).getString("pic_6").equals("") && !list_json.getJSONObject(i).getString("pic_6").equals("null"))
	                    {
	                        arraylist3.add(list_json.getJSONObject(i).getString("pic_6"));
	                    }
	                    dynamicItem.setPictures(arraylist3);
	                    dynamicItem.setUserType(list_json.getJSONObject(i).getString("user_type"));
	                    dynamicItem.setSummary(list_json.getJSONObject(i).getString("summary"));
	                    dynamicItem.setGroupId(list_json.getJSONObject(i).getString("group_id"));
	                    dynamicItem.setOccupCompany(list_json.getJSONObject(i).getString("occup_company"));
	                    dynamicItem.setOccupPosition(list_json.getJSONObject(i).getString("occup_position"));
	                    dynamicItem.setActivityId(list_json.getJSONObject(i).getString("activity_id"));
	                    dynamicItem.setTitle(list_json.getJSONObject(i).getString("title"));
	                    dynamicItem.setStartTime(list_json.getJSONObject(i).getString("start_time"));
	                    // province and city are read and dropped, but they still must be present.
	                    list_json.getJSONObject(i).getString("province");
	                    list_json.getJSONObject(i).getString("city");
	                    dynamicItem.setAddress(list_json.getJSONObject(i).getString("address"));
	                    dynamicItem.setActivityImage(list_json.getJSONObject(i).getString("big_title_pic"));
	                    dynamicItem.setActivityGroupName(list_json.getJSONObject(i).getString("activity_group_name"));
	                    arrayList.add(list_json.getJSONObject(i).getString("big_title_pic"));
	                    
	                    GroupInfo group = new GroupInfo();
	                    // comments_rights holds a JSON object as text, with rights, msg and
	                    // group_list.
	                    JSONObject rights_json = new JSONObject(list_json.getJSONObject(i).getString("comments_rights"));
	                    String rights = rights_json.getString("rights");
	                    
	                    // A JSON null rights value arrives as "null" and is stored as an empty
	                    // title.
	                    if (rights == null || rights.equals("null"))
	                    	rights = "";
	                    
	                    group.setTitle(rights);
	                    
	                    // When rights is anything but "Y", including empty, msg and group_list
	                    // must be present, and the groups become KeyValue pairs of group_id to
	                    // group_name. For "Y" the subtitle and items are left unset.
	                    if (rights == null || !rights.equals("Y")) {
	                    	
	                    	String msg = rights_json.getString("msg");
	                    	JSONArray group_json = new JSONArray(rights_json.getString("group_list"));
	                    	
	                    	ArrayList<KeyValue> groupNameList = new ArrayList<KeyValue>();
	                    	
	                    	for (int k = 0; k < group_json.length(); k++) {
	                    		
	    						KeyValue kv = new KeyValue();
	    						kv.setKey(group_json.getJSONObject(k).getString("group_id"));
	    						kv.setValue(group_json.getJSONObject(k).getString("group_name"));
	    						groupNameList.add(kv);
	                    	}
	                    	
	                    	if (msg == null || msg.equals("null"))
	                    		msg = "";
	                    	
	                    	group.setSubtitle(msg);
	                    	group.setItems(groupNameList);
	                    }
	                    
	                    dynamicItem.setCommentRights(group);

	                    dynamicItem.setSmallPics(arraylist2);
	                    activity.items.add(dynamicItem);
	                }

	                // A new adapter is built for each successful reply, after items is filled, and
	                // replaces the one on the list view.
	                activity.adapter = new DynamicListAdapter(activity);
	                
	                activity.listView.setAdapterWithTime(activity.adapter);

	                // a full page means more results may follow
	                if(list_json.length() >= Integer.parseInt(jsonobject2.getString("page_size")))
	                    activity.listView.enableLoadMore();
	                
	                // A non-numeric page_size makes parseInt throw above, which skips preloading
	                // and the empty-view update. Example: with page_size "20", 20 items enable
	                // load-more and 13 leave it off.
	                activity.imagePreloader.preload(arrayList);
	                // 0 and 8 are View.VISIBLE and View.GONE, so the empty view shows only when
	                // the reply had no items.
	                if(activity.items.size() == 0)
	                    activity.emptyView.setVisibility(0);
	                else
	                    activity.emptyView.setVisibility(8);
	            } else
	            if(jsonobject.getString("return_code").equals("0"))
	                Toast.makeText(activity, jsonobject.getString("return_msg"), 0).show();
	            else
	                Toast.makeText(activity, "加载失败，请稍后重试！", 0).show();
	        }
	        catch(Exception exception)
	        {
	            // Parsing or UI errors anywhere above end here with a generic failure toast, and
	            // control then falls through to onRefreshComplete.
	            exception.printStackTrace();
	            Toast.makeText(activity, "网络访问失败，请稍后重试", 0).show();
	        }
	        activity.listView.onRefreshComplete();
	    }
	    
	    protected final void onPreExecute()
	    {
	        super.onPreExecute();
	    }
	}
