/*
 * On a long press, shows a dialog titled with the e-mail label that offers copy and cancel. The
 * choice goes to CopyTextClickListener along with this listener and the address.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class MailLongClickListener implements View.OnLongClickListener {
	private final String email;
	
	MailLongClickListener (UserCardLoadTask owner, String email) {
		this.owner = owner;
		this.email = email;
	}

	@Override
	public final boolean onLongClick(View view) {
		new AlertDialog.Builder(owner.context).setTitle("邮箱").setItems(new String[] { "复制", "取消" }, new CopyTextClickListener(this, email)).show();
		// Returning false reports the long click as not consumed.
		return false;
	}
	
	UserCardLoadTask owner;
}
