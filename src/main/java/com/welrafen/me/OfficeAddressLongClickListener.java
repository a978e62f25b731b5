/*
 * On a long press, opens a dialog with copy and cancel items for the office address and hands the
 * choice to OfficeAddressCopyListener.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class OfficeAddressLongClickListener implements View.OnLongClickListener {

	LoginTask task;

	OfficeAddressLongClickListener(LoginTask task) {
		this.task = task;
	}

	@Override
	public final boolean onLongClick(View v) {
		new AlertDialog.Builder(task.activity)
				.setTitle("办公地址")
				.setItems(new String[] { "复制", "取消" },
						new OfficeAddressCopyListener(this)).show();
		return false;
	}
}
