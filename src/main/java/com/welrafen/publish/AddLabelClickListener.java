/*
 * Opens a dialog holding a new text field when the add entry is tapped. The confirm button hands
 * that field to AddLabelConfirmListener, and cancel only closes the dialog.
 */
package com.welrafen.publish;

import android.view.View;
import android.widget.EditText;

final class AddLabelClickListener implements android.view.View.OnClickListener
{

	SelectLabelActivity activity;

	AddLabelClickListener(SelectLabelActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		EditText input = new EditText(activity);
		(new android.app.AlertDialog.Builder(activity)).setTitle("请输入标签名称")
				.setView(input).setPositiveButton("确定",
						new AddLabelConfirmListener(this, input))
				.setNegativeButton("取消", null).show();
	}
}
