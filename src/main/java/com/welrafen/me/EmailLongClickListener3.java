/*
 * Long-pressing the email view opens a titled two-item dialog, and EmailCopyClickListener2 handles
 * the choice. Returning false reports the long press as not consumed.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class EmailLongClickListener3 implements View.OnLongClickListener {
	CardInfoLoadTask task;
	private final String email;

	EmailLongClickListener3(CardInfoLoadTask task, final String email) {
		this.task = task;
		this.email = email;
	}

	@Override
	public final boolean onLongClick(final View view)
    {
        final String[]strings = { "复制", "取消" };
        new AlertDialog.Builder(task.activity).setTitle("邮箱").setItems(strings, new EmailCopyClickListener2(this, email)).show();
        return false;
    }
}
