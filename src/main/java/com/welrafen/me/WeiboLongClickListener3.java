/*
 * On a long press, shows a dialog titled Weibo with copy and cancel items, and the chosen item
 * goes to WeiboCopyClickListener2 along with this listener's text.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class WeiboLongClickListener3 implements View.OnLongClickListener
{
	CardInfoLoadTask holder = null;
	private final String text;

	WeiboLongClickListener3(CardInfoLoadTask holder,
			final String text)
	{
		this.holder = holder;
		this.text = text;
	}

	public final boolean onLongClick(View view)
	{
		String[] items = new String[] { "复制", "取消" };

		new AlertDialog.Builder(this.holder.activity).setTitle("微博")
				.setItems(items, new WeiboCopyClickListener2(
						this, this.text)).show();

		// Returns false, so the long press is reported as not consumed.
		return false;
	}
}
