/*
 * On a long press, opens a dialog with copy and cancel items. The choice is handled by
 * EmailCopyClickListener3, which reads the profile through this listener's package-visible
 * activity field.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class EmailLongClickListener4 implements View.OnLongClickListener {
	
	OtherBusinessCardActivity activity = null;
	
	EmailLongClickListener4(OtherBusinessCardActivity activity) {
		
        this.activity = activity;
        
    }
	
	@Override
	public final boolean onLongClick(View v) {
		
		new AlertDialog.Builder(activity)
		.setTitle("邮箱")
		.setItems(new String[] {"复制", "取消"}, new EmailCopyClickListener3(this))
		.show();
		return false;
		
	}

}
