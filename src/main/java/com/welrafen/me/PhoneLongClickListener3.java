/*
 * Long-pressing the phone row opens a titled two-item dialog, and PhoneCopyClickListener2 handles
 * the choice. Returning false leaves the long press marked as not consumed.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class PhoneLongClickListener3 implements View.OnLongClickListener {
	CardInfoLoadTask task;
	private final String phoneNumber;

	PhoneLongClickListener3(CardInfoLoadTask task, final String phoneNumber) {
		this.task = task;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final boolean onLongClick(final View view)
    {
        final String[]strings = { "复制", "取消" };
        new AlertDialog.Builder(task.activity).setTitle("手机").setItems(strings, new PhoneCopyClickListener2(this, phoneNumber)).show();
        return false;
    }
}
