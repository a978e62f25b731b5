/*
 * On a long press, opens an official-website dialog with copy and cancel items and hands the
 * choice to WebsiteCopyListener. Returning false leaves the event unconsumed.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class WebsiteLongClickListener implements View.OnLongClickListener {

	LoginTask owner = null;
	
	WebsiteLongClickListener(final LoginTask t) {
		owner = t;
	}
	
	@Override
	public final boolean onLongClick(final View v) {
		new AlertDialog.Builder(owner.activity)
			.setTitle("官方网站")
			.setItems(new String[] { "复制", "取消" }, new WebsiteCopyListener(this))
			.show();
		return false;
	}
}
