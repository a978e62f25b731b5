/*
 * On a long press, shows a copy and cancel dialog for the profile's Sina Weibo contact. The value
 * is read when the dialog opens and handed to FieldCopyClickListener.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class WeiboLongClickListener4 implements View.OnLongClickListener {
	
	OtherBusinessCardActivity activity = null;
	
	WeiboLongClickListener4(OtherBusinessCardActivity activity) {
		
        this.activity = activity;
        
    }
	
	@Override
	public final boolean onLongClick(View v) {
		
		new AlertDialog.Builder(activity)
		.setTitle("微博")
		.setItems(new String[] {"复制", "取消"}, new FieldCopyClickListener(activity, activity.userProfile.getContactSinaweibo()))
		.show();
		return false;
		
	}

}
