/*
 * Opens a target screen when a contact entry is tapped. When the contacts screen was reached from
 * MessageActivity, the tap opens SendMessageActivity with the contact's id, name and avatar.
 * Otherwise it opens OtherBusinessCardActivity for that contact.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class ContactCardClickListener implements android.view.View.OnClickListener {
	
	private ContactsActivity activity=null;
	private String otherId=null;
    private String otherName=null;
    private String otherAvatar=null;
    private String userType=null;
	
	public ContactCardClickListener(ContactsActivity contactsActivity,String other_id,String other_name,String other_avatar,String user_type){
		activity=contactsActivity;
		otherId=other_id;
    	otherName=other_name;
    	otherAvatar=other_avatar;
    	userType=null;
	}

	@Override
	public final void onClick(View v) {
		// The null check comes first because comeFrom may be unset when the screen was not opened
		// from a message.
		if(activity.comeFrom!=null&&activity.comeFrom.equals("MessageActivity")){
			Intent intent=new Intent();
	    	intent.putExtra("other_id",otherId);
	    	intent.putExtra("other_name",otherName);
	    	intent.putExtra("other_avatar",otherAvatar);
	    	intent.putExtra("user_type",userType);
	    	intent.setClass(activity,SendMessageActivity.class);
        	activity.startActivity(intent);
		}else{
			Intent intent=new Intent();
	    	intent.putExtra("other_id",otherId);
	    	// This screen reads the name under the key name, not other_name, and also receives the
	    	// origin in come_from.
	    	intent.putExtra("name",otherName);
			intent.putExtra("come_from","ContactActivity");
	    	intent.setClass(activity,OtherBusinessCardActivity.class);
	    	activity.startActivity(intent);
		}
	}

}
