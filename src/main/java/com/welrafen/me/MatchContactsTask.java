/*
 * Matches the phone's address book against the server and builds the sorted contact list that
 * AddMobileContactsActivity shows. In the background, doInBackground reads every phone number from
 * the system contacts and appends them as a JSON array to the first parameter. It then calls the
 * match API, replaces the rows of table_mobile_contacts with the matched users, and reads them
 * back ordered by spell_all while filling per-letter maps and one avatar URL per match.
 * onPostExecute, on the UI thread, hands the maps and list to the activity, switches between list
 * and empty views, and queues the avatar downloads.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.ContactInfo;
import com.welrafen.data.WelraFenDatabaseHelper;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatchContactsTask extends AsyncTask<String, Void, String> {
    private Context context = null;
    private SessionInfo loginInfo = null;
    private String ownerId = null;
    private WelraFenDatabaseHelper dbHelper = null;
    private DownloadQueue avatarCache = null;
    /**
     * One entry per matched contact in server order, null when neither avatar nor wx_avatar gives
     * a usable URL; handed to avatarCache in onPostExecute.
     */
    private ArrayList<String> avatarUrls = null;
    private AddMobileContactsActivity activity = null;

    private ArrayList contacts = null;
    /**
     * Maps each index letter to the number of stored rows whose spell_first sorts before it, which
     * becomes the activity's sectionPositionMap.
     */
    private HashMap letterCounts = null;
    /**
     * Maps each index letter to its index in the letters array, which becomes the activity's
     * letterIndexMap.
     */
    private HashMap letterPositions = null;
    private String[] letters = null; 

    
    private LoadingDialog progressDialog = null;

    /**
     * The dialog is built here so that onPreExecute only has to show it; touching outside does not
     * dismiss it.
     */
    public MatchContactsTask(AddMobileContactsActivity activity, Context context, SessionInfo loginInfo, String ownerId) {
        this.activity = activity;
    	progressDialog = new LoadingDialog(activity);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.setMessage("正在匹配手机通讯录...");

        this.context = context;
        this.loginInfo = loginInfo;
        this.ownerId = ownerId;

        this.dbHelper = new WelraFenDatabaseHelper(context);
        this.avatarCache = new DownloadQueue(context);
        this.avatarUrls = new ArrayList();
        
        this.contacts = new ArrayList();
        this.letterCounts = new HashMap();
        this.letterPositions = new HashMap();
        // The order of the R.array.letters resource decides the keys and indexes of both letter
        // maps.
        this.letters = activity.getResources().getStringArray(R.array.letters);
    }

    /**
     * Returns the raw server response, or null when the match call throws or is never reached; a
     * later JSON or database error is logged and the response already received is still returned.
     */
    @Override
    protected String doInBackground(String... params) {
        SQLiteDatabase db = null;
        String result = null;
        
        try{
        	ArrayList phoneArray = new ArrayList();
        	String item = "";
        	
        	ContentResolver resolver = context.getContentResolver();
        	// With no projection or selection, every phone row is read, so a contact with several
        	// numbers adds each of them.
        	Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, null, null, null, null);
        	if ( phoneCursor != null ) {
        		while ( phoneCursor.moveToNext() ) {
        			item = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
        			phoneArray.add(item);
        		}
        		phoneCursor.close();
        	}
        	
        	// Builds the JSON array text by appending to params[0], so the caller's first argument
        	// serves as a prefix. Example: numbers 123 and 456 append ["123","456"], and no
        	// numbers append [].
        	if ( phoneArray.size() > 0 ) {
        		params[0] += "[";
        		for ( int i = 0; i < phoneArray.size(); i++ ) {
        			params[0] += "\"" + phoneArray.get(i) + "\"";
            		if ( i != phoneArray.size()-1) {
            			params[0] += ",";
            		}
        		}
        		params[0] += "]";
        	} else {
        		params[0] += "[]";        		
        	}
        	
            // The whole params array, including the extended first element, is sent to the match
            // call.
            result = WelraFenApi.matched_contact_friends_with_apply_status(loginInfo, params);
            JSONObject jsonObj = new JSONObject(result);
            // The local table is rewritten only for login_state 1 or 2 together with return_code
            // 1; any other response leaves it as it was and is handled in onPostExecute.
            if ((jsonObj.getString("login_state").equals("1") || jsonObj.getString("login_state").equals("2"))
                    && jsonObj.getString("return_code").equals("1")) {
                db = dbHelper.getWritableDatabase();
                
           		// The delete has no where clause, so rows for every owner are removed and the
           		// table then holds only this match result.
           		db.delete("table_mobile_contacts", null, null);
           		
           		// 保存匹配到的联系人
            	JSONObject returnData = new JSONObject(jsonObj.getString("return_data"));
      		    JSONArray matchListArray = new JSONArray(returnData.getString("match_list"));
      		    
      		    ContentValues values = null;
                for ( int i = 0; i < matchListArray.length(); i++ ) {
                    values  = new ContentValues();
                    values.put("owner_id", ownerId);
                    values.put("user_id", matchListArray.getJSONObject(i).getString("other_id"));
                    values.put("avatar", matchListArray.getJSONObject(i).getString("avatar"));
                    values.put("mobile", matchListArray.getJSONObject(i).getString("mobile"));
                    values.put("name", matchListArray.getJSONObject(i).getString("name"));
                    values.put("occup_company", matchListArray.getJSONObject(i).getString("occup_company"));
                    values.put("friend_status", matchListArray.getJSONObject(i).getString("is_friend")); 
                    // spell_all is derived from the name and spell_first from spell_all; the
                    // queries below sort by spell_all and compare spell_first with each index
                    // letter.
                    String spell_all = ImageUtils.toPinyinInitials(matchListArray.getJSONObject(i).getString("name"));
                    String spell_first = ImageUtils.firstLetterUpper(spell_all);
                    values.put("spell_all", spell_all);
                    values.put("spell_first", spell_first);
                    values.put("wx_avatar", matchListArray.getJSONObject(i).getString("wx_avatar"));
                      
           		    db.insert("table_mobile_contacts", null, values);    

                    // 下载头像
                    String avatarUrl = matchListArray.getJSONObject(i).isNull("avatar")? null : matchListArray.getJSONObject(i).getString("avatar");
                    String wxAvatarUrl = matchListArray.getJSONObject(i).isNull("wx_avatar")? null : matchListArray.getJSONObject(i).getString("wx_avatar");
                    // Keeps avatar unless it is null, empty or the default image path; otherwise a
                    // non-empty wx_avatar is used, else null. Example: avatar equal to the default
                    // path with wx_avatar set gives the wx_avatar URL.
                    if ( avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("/static/img/app/default_a.png") ) {
                    } else {                    
	                    if ( wxAvatarUrl != null && !wxAvatarUrl.equals("") ) {
	                        avatarUrl = wxAvatarUrl;
	                    } else {
	                    	avatarUrl = null;
	                    }
                    }
                    // An entry is added even when it is null, so the list keeps one slot per
                    // server match in server order.
                    avatarUrls.add(avatarUrl);
                }

                // 取得排序被索引的联系人位置
                for (int i = 0; i < letters.length; ++i) {
                	// Runs one count query per letter for rows whose spell_first is below it.
                	// Example: with letters A, B, C and contacts whose spell_first values are A, A
                	// and C, the counts are 0, 2 and 2.
                	Cursor cursor = db.query("table_mobile_contacts", null, "owner_id=? and spell_first<?", 
                            new String[] { ownerId, letters[i]}, null, null, "spell_all asc");
                	letterCounts.put(letters[i], cursor.getCount());
                	letterPositions.put(letters[i], i);
                	cursor.close();
                }
                
                // 取得联系人
                Cursor cursor = db.query("table_mobile_contacts", null, "owner_id=?", 
                        new String[] { ownerId }, null, null, "spell_all asc");             
                // Rows are read in spell_all order, the same order in which the letter counts are
                // meant to index into the list.
                ContactInfo contactInfo;
                while (cursor.moveToNext())  {
                    contactInfo = new ContactInfo();
                    contactInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    contactInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contactInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    contactInfo.setWxAvatar(cursor.getString(cursor.getColumnIndex("wx_avatar")));
                    cursor.getString(cursor.getColumnIndex("mobile"));
                    contactInfo.setCompany(cursor.getString(cursor.getColumnIndex("occup_company")));            
                    contactInfo.setFriendStatus(cursor.getString(cursor.getColumnIndex("friend_status")));
                    cursor.getString(cursor.getColumnIndex("spell_all"));
                    contactInfo.setSortLetter(cursor.getString(cursor.getColumnIndex("spell_first")));

                    contacts.add(contactInfo);
                }
                
                cursor.close();            
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the database is closed even after an exception.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        
        return result;
    }

    /**
     * Runs on the UI thread before doInBackground and shows the dialog built in the constructor.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.show();
    }

    /**
     * Runs on the UI thread with doInBackground's result, where null means no response arrived.
     * login_state 0, 3 or 4 clears the stored login and returns to the main screen, while 2 stores
     * the new session_id before return_code is checked. return_code 1 shows the list, 0 shows the
     * server's return_msg, and any other value shows a generic failure dialog.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        
        if (result == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getString("login_state").equals("0") || (jsonObj.getString("login_state").equals("3"))
                        || jsonObj.getString("login_state").equals("4")) {
                    
                    Toast.makeText(activity, jsonObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    
                    activity.session.clearLoginInfo();
                    
                    ImageUtils.startMainActivity(activity);
                } else {
                    if (jsonObj.getString("login_state").equals("2")) {
                        // The refreshed session is saved and the credentials reloaded whatever
                        // return_code turns out to be.
                        activity.session.updateSessionId(activity.credentials.getUserId(), jsonObj.getString("session_id"));
                        activity.credentials = activity.session.getLoginInfo(); 
                    }
                    
                    if (jsonObj.getString("return_code").equals("1")) {
                        // 设置分组
                        this.letters = activity.getResources().getStringArray(R.array.letters);
                        // These maps were filled only if doInBackground saw login_state 1 or 2
                        // with return_code 1; otherwise they reach the activity empty.
                        activity.letterIndexMap = this.letterPositions;
                        activity.sectionPositionMap = this.letterCounts;
                        
                        // 显示列表
                        activity.contactsAdapter = new ContactsListAdapter(activity, this.contacts);
                        activity.contactList.setAdapter(activity.contactsAdapter);
                        
                        // 判断列表为空则显示对应提示视图，否则显示列表及索引条
                        if ( contacts.size() > 0 ) {
                        	activity.overlayLayout.setVisibility(View.VISIBLE);
                        	activity.sideBar.setVisibility(View.VISIBLE);
                        	activity.emptyLayout.setVisibility(View.GONE);
                        } else {
                        	activity.overlayLayout.setVisibility(View.GONE);
                        	activity.sideBar.setVisibility(View.GONE);
                        	activity.emptyLayout.setVisibility(View.VISIBLE);
                        }
                        	
                		// 下载头像
                		avatarCache.addPictureUrls(avatarUrls);        		
                    } else if (jsonObj.getString("return_code").equals("0")) {
                        new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(jsonObj.getString("return_msg"))
                        .setPositiveButton("确定", null)
                        .show();
                    } else {
                        new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("匹配失败，请稍后重试！")
                        .setPositiveButton("确定", null)
                        .show();
                    }
                }
            } catch (Exception e) {
                // A malformed response or a missing key ends here and shows a toast instead of
                // closing the app.
                e.printStackTrace();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
