/*
 * Fetches the user's friend list on a background thread behind a loading dialog, then fills the
 * contacts screen from local storage. getFriendList calls the server, saves the xiaomi_info record
 * and the raw list into LocalUserStore, and collects each entry's avatar URL. onPostExecute then
 * reads from that store and the activity's database rather than from the response, so the screen
 * shows whatever the store holds even if the fetch failed. It writes straight into the activity's
 * fields, leaving the contact cursor and adapter that ContactsRefreshTask later expects to exist.
 */
package com.welrafen.me;

import com.welrafen.R;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welrafen.HttpUtil;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.util.DownloadQueue;

final class ContactsInitTask extends AsyncTask {
	private ContactsActivity activity;
	private String userId = null;
	/**
	 * Starts empty so onPostExecute can hand it to the download queue even when the fetch fails;
	 * it is replaced only on a successful response.
	 */
	private ArrayList avatarUrls = null;
	private LoadingDialog loadingDialog = null;
	private LocalUserStore userStore = null;
	private DownloadQueue imageLoader = null;
	
	/**
	 * The dialog cannot be dismissed by touching outside it, so it stays up until onPostExecute
	 * dismisses it.
	 */
	public ContactsInitTask(ContactsActivity callerAcivity, Context context, String id) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		userStore = new LocalUserStore(context);
		activity = callerAcivity;
		userId = id;
		imageLoader = new DownloadQueue(context);
		avatarUrls = new ArrayList();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast succeeds only when the array given to execute is itself a String[]; a plain
		// Object[] holding strings throws ClassCastException here.
		return getFriendList((String [])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		
		loadingDialog.dismiss();
		// A null record switches the invite row to the bottom-rounded background and leaves the
		// xiaomi row's visibility untouched.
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
        // For each index letter, counts this user's contacts whose spell_first sorts before it and
        // stores count plus one; with 3 such contacts before "B", letterPositions gets B → 4 and
        // letterIndexes gets B → its array index.
        for(int j = 0; j < activity.letters.length; j ++) {
        	cursor = activity.database.query("table_contact_info", null, "belong_user_id=? and spell_first<?", new String[]{userId, activity.letters[j]}, null, null, "spell_all asc");
        	activity.letterPositions.put(activity.letters[j], cursor.getCount() + 1);
        	activity.letterIndexes.put(activity.letters[j], j);
        	cursor.close();
        }
        
        // This cursor stays open after the method returns because the adapter reads from it;
        // ContactsRefreshTask closes it before replacing it.
        activity.contactCursor = activity.database.query("table_contact_info", null, "belong_user_id=?", new String[]{userId}, null, null, "spell_all asc");
        activity.contactAdapter = new SectionedContactAdapter(activity, activity, activity.contactCursor, false);
        
        activity.contactList.setAdapter(activity.contactAdapter);
        
        if(activity.contactCursor.getCount() > 0) {
        	activity.sideBar.setVisibility(View.VISIBLE);
        	
        } else {
        	activity.sideBar.setVisibility(View.GONE);
        }
        
        // Empty unless the fetch succeeded, in which case it holds one URL per list entry.
        imageLoader.addPictureUrls(avatarUrls);
	}
	
	private String getFriendList(String... params) {
	    JSONObject json;
	    JSONArray contactListArray;
	    
	    String jsonStr = null;
	    try {
	    	// Any failure from here on is printed and swallowed, so the method may return null,
	    	// and anything already saved stays saved.
	    	jsonStr = HttpUtil.getFriendList(params);
	 	    json = new JSONObject(jsonStr);
	 	    
	 	    String loginStatus = json.getString("login_state");
	        if(loginStatus.equals("1") || loginStatus.equals("2")) {
	        	String code = json.getString("return_code");
		        if(code.equals("1")) {
		        	// return_data is itself a JSON string and is parsed a second time; its list
		        	// field is stored raw and also parsed for avatars.
		        	json = new JSONObject(json.getString("return_data"));
		            userStore.saveContactInfo(userId, json.getString("xiaomi_info"));
		            userStore.saveContacts(userId, json.getString("list"));
		        	
		            this.avatarUrls = new ArrayList();
		            contactListArray = new JSONArray(json.getString("list"));
		            // An entry without an avatar key makes getString throw, ending the loop with
		            // the URLs gathered so far.
		            for(int i = 0; i < contactListArray.length(); i ++) {
		        		json = contactListArray.getJSONObject(i);
		        		avatarUrls.add(json.getString("avatar"));
		            }
		        }
	        }
	    } catch(Exception e) {
	    	e.printStackTrace(); 
	    }
	    
	    // Returns the raw response text, or null if the HTTP call threw; onPostExecute does not
	    // use it beyond passing it to super.
	    return jsonStr;
	}
}
