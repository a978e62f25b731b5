/*
 * Refreshes the contacts screen without a loading dialog: like ContactsInitTask it fetches the
 * friend list in the background, saves it into LocalUserStore and collects avatar URLs, then
 * rebuilds the letter maps from the database. Instead of building a new adapter it closes the
 * activity's current contact cursor and swaps a freshly queried one into the existing adapter, so
 * activity.contactCursor and activity.contactAdapter must already be non-null, as
 * ContactsInitTask's onPostExecute leaves them.
 */
package com.welrafen.me;

import com.welrafen.R;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welrafen.HttpUtil;
import com.welrafen.data.LocalUserStore;
import com.welrafen.util.DownloadQueue;

final class ContactsRefreshTask extends AsyncTask {
	private ContactsActivity activity;
	private String userId = null;
	private ArrayList avatarUrls = null;
	private LocalUserStore userStore = null;
	private DownloadQueue imageLoader = null;
	
	public ContactsRefreshTask(ContactsActivity callerAcivity, Context context, String id) {
		userStore = new LocalUserStore(context);
		activity = callerAcivity;
		userId = id;
		imageLoader = new DownloadQueue(context);
		avatarUrls = new ArrayList();
	}
	
	@Override
	protected void onPreExecute() {
		// No dialog here, so there is nothing to prepare before the background call.
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Copies the varargs into a real String[], so execute may be given any Object array whose
		// elements are all strings; a non-string element throws ArrayStoreException.
		return getFriendList(Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		
		// Rereads the stored record after the background save, so the row reflects stored data
		// even when the fetch failed.
		activity.xiaomiContact = userStore.getContactInfo(userId);
		if(activity.xiaomiContact != null) {
        	activity.friendInviteLayout.setBackgroundResource(R.drawable.mine_item_background_center);
        	activity.xiaomiLayout.setVisibility(View.VISIBLE);
        	activity.xiaomiName.setText(activity.xiaomiContact.getName());
            if(activity.xiaomiContact.getAvatar() != null && !activity.xiaomiContact.getAvatar().equals("") && !activity.xiaomiContact.getAvatar().equals("null")) {
            	activity.avatarThread = new PhotoLoadThread(activity, activity.xiaomiContact.getAvatar(), activity.avatarWidth, activity.avatarHeight);
                // 加载头像图片
            	activity.avatarThread.start();
            }
        } else {
        	activity.friendInviteLayout.setBackgroundResource(R.drawable.mine_item_background_center_bottom);
        }
        
        // 统计联系人数量
        activity.letterPositions = new HashMap();
        activity.letterIndexes = new HashMap();
        activity.letters = activity.getResources().getStringArray(R.array.letters);
        Cursor cursor = null;
        // Both maps are rebuilt from scratch on each refresh; a letter with no earlier contacts
        // maps to position 1, one with 5 earlier contacts to 6.
        for(int j = 0; j < activity.letters.length; j ++) {
        	cursor = activity.database.query("table_contact_info", null, "belong_user_id=? and spell_first<?", new String[]{userId, activity.letters[j]}, null, null, "spell_all asc");
        	activity.letterPositions.put(activity.letters[j], cursor.getCount() + 1);
        	activity.letterIndexes.put(activity.letters[j], j);
        	cursor.close();
        }
        
        // The old cursor is closed before the new query, and the adapter still points at it until
        // changeCursor below, so nothing may read through the adapter between these steps.
        activity.contactCursor.close();
    	
        activity.contactCursor = activity.database.query("table_contact_info", null, "belong_user_id=?", new String[]{userId}, null, null, "spell_all asc");
        // Gives the new cursor to the existing adapter, then tells the list its data changed so
        // the rows redraw.
        activity.contactAdapter.changeCursor(activity.contactCursor);
        activity.contactAdapter.notifyDataSetChanged();
        
        if(activity.contactCursor.getCount() > 0) {
        	activity.sideBar.setVisibility(View.VISIBLE);
        } else {
        	activity.sideBar.setVisibility(View.GONE);
        }
        
        // Empty unless the response had login_state 1 or 2 and return_code 1.
        imageLoader.addPictureUrls(avatarUrls);
	}
	
	private String getFriendList(String... params) {
	    JSONObject json;
	    JSONArray contactListArray;
	    
	    String jsonStr = null;
	    try {
	    	// A later step can fail after the record or list has already been saved; the exception
	    	// is printed and the partial save remains.
	    	jsonStr = HttpUtil.getFriendList(params);
	 	    json = new JSONObject(jsonStr);
	 	    
	 	    String loginStatus = json.getString("login_state");
	        if(loginStatus.equals("1") || loginStatus.equals("2")) {
	        	String code = json.getString("return_code");
		        if(code.equals("1")) {
		        	json = new JSONObject(json.getString("return_data"));
		            userStore.saveContactInfo(userId, json.getString("xiaomi_info"));
		            userStore.saveContacts(userId, json.getString("list"));
		        	
		            // Replaces rather than clears the list, so the constructor's empty list
		            // survives every failed fetch.
		            this.avatarUrls = new ArrayList();
		            contactListArray = new JSONArray(json.getString("list"));
		            for(int i = 0; i < contactListArray.length(); i ++) {
		        		json = contactListArray.getJSONObject(i);
		        		avatarUrls.add(json.getString("avatar"));
		            }
		        }
	        }
	    } catch(Exception e) {
	    	e.printStackTrace(); 
	    }
	    
	    return jsonStr;
	}
}
