/*
 * On a long press, shows a dialog with copy and cancel items, and the chosen item goes to
 * XiaomiCopyClickListener along with this listener's text.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class XiaomiLongClickListener implements View.OnLongClickListener
{
	UserCardLoadTask holder = null;
	private final String text;

	XiaomiLongClickListener(UserCardLoadTask holder,
			final String text)
	{
		this.holder = holder;
		this.text = text;
	}

	public final boolean onLongClick(View view)
	{
		String[] items = new String[] { "复制", "取消" };

		new AlertDialog.Builder(this.holder.activity).setTitle("微信")
				.setItems(items, new XiaomiCopyClickListener(
						this, this.text)).show();

		// Returns false, so the long press is reported as not consumed.
		return false;
	}
}
