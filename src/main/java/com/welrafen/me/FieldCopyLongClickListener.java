/*
 * Each instance is bound to one field's title and text at construction, and a long press builds a
 * fresh dialog each time.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Long press on one of the assistant profile's contact fields (WelraFenXiaoMiInfoActivity, filled by
 * LoginTask): a "复制/取消" dialog titled with the field's name; copy puts the field's text on the
 * clipboard (FieldCopyClickListener).
 */
final class FieldCopyLongClickListener implements View.OnLongClickListener {

	private final Context context;
	private final String title;
	private final String text;

	FieldCopyLongClickListener(Context context, String title, String text) {
		this.context = context;
		this.title = title;
		this.text = text;
	}

	@Override
	public final boolean onLongClick(View v) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(new String[] { "复制", "取消" }, new FieldCopyClickListener(context, text)).show();
		// Returning false leaves the long press unconsumed, so the view may still treat the touch
		// as a click.
		return false;
	}
}
