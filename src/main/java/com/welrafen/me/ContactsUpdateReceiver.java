/*
 * Handles three broadcast actions for ContactsActivity by writing directly to its fields.
 * "new_friend" rebuilds the letter index and swaps in a fresh contact cursor. "added_new_friend"
 * starts a ContactsRefreshTask, and "unread_count_friend_invite" updates the unread badge from
 * MyPushMessageReceiver.bindCount. Any other action is ignored.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;

import java.util.HashMap;

final class ContactsUpdateReceiver extends BroadcastReceiver {
	private ContactsActivity activity = null;
	ContactsUpdateReceiver(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if (act.equals("new_friend")) {
		      activity.letterPositions = new HashMap();
		      activity.letterIndexes = new HashMap();
		      activity.letters = activity.getResources().getStringArray(2131296260);
		      // For each letter in the array, its position is the number of this user's contacts
		      // whose spell_first sorts strictly before it, plus one: if three contacts come
		      // before "B", "B" maps to 4, and letterIndexes maps "B" to its index in the array.
		      for (int i = 0; i < activity.letters.length; i++) {
		        Cursor tempCursor = activity.database.query("table_contact_info", null, "belong_user_id=? and spell_first<?", 
		          new String[] { activity.userId, activity.letters[i] }, null, null, "spell_all asc");
		        activity.letterPositions.put(activity.letters[i], Integer.valueOf(tempCursor.getCount() + 1));
		        activity.letterIndexes.put(activity.letters[i], Integer.valueOf(i));
		        // Each counting cursor is closed right after use, so the loop leaves no cursors
		        // open.
		        tempCursor.close();
		      }
		      activity.contactCursor.close();
		      
		      // Requeries all of this user's contacts in spell_all order and hands the new cursor
		      // to the adapter.
		      activity.contactCursor = activity.database.query("table_contact_info", null, "belong_user_id=?", 
		          new String[] { activity.userId }, null, null, "spell_all asc");  
		      activity.contactAdapter.changeCursor(activity.contactCursor);
		      activity.contactAdapter.notifyDataSetChanged();		
		      
		} else if (act.equals("added_new_friend")) {
			// Positional arguments for ContactsRefreshTask: the current user's token, device id,
			// session id and app key, then "demoapp" and the token stored for userId.
			String imei = activity.currentUser.getToken();
			String session = activity.currentUser.getDeviceId();
			String uname = activity.currentUser.getSessionId();
			String upwd = activity.currentUser.getAppKey();
			String token = activity.userStore.getToken(activity.userId);
			activity.refreshTask = new ContactsRefreshTask(activity, activity,
					activity.userId);
			activity.refreshTask.execute(imei, session, uname, upwd, "demoapp",
					token);
		}else if (act.equals("unread_count_friend_invite")) {
			String logged = activity.userStore.getLoginFlag(activity.currentUser.getUserId());
	
			// The badge changes only when the stored login flag is exactly "Y"; otherwise it keeps
			// its current state.
			if(logged!=null&&logged.equals("Y")){
				
		          if (MyPushMessageReceiver.bindCount > 0) {
		            int k = MyPushMessageReceiver.bindCount;
		            // Counts above 99 are capped in the text, so 150 shows "99+" and 7 shows "7";
		            // a count of zero or less hides and clears the badge.
		            activity.unreadCountView.setText(k > 99 ? "99+" : new StringBuilder("")
		              .append(k).toString());
		            activity.unreadCountView.setVisibility(View.VISIBLE);
		          }
		          else {
		            activity.unreadCountView.setVisibility(View.GONE);
		            activity.unreadCountView.setText("");
		          }
		        
	
			}
	
		}
	}
}
