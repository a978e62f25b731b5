package com.welrafen.publish;

import android.view.View;

import com.welrafen.data2.Record;

final class LabelLongClickListener implements android.view.View.OnLongClickListener
{

	SelectLabelActivity activity;
	Record label;

	public LabelLongClickListener(SelectLabelActivity activity,Record label)
	{
		super();
		this.activity = null;
		this.label = null;
		this.activity = activity;
		this.label = label;
	}

	public final boolean onLongClick(View view)
	{
		// getThird holds the label type. SYS labels can't be deleted, USER labels ask for
		// confirmation, and any other type does nothing.
		if (label.getThird().equals("SYS"))
		{
			(new android.app.AlertDialog.Builder(activity))
					.setTitle("提示")
					.setMessage("该标签为系统标签，不可删除")
					.setPositiveButton("确定", null).show();
		} else if (label.getThird().equals("USER"))
		{
			(new android.app.AlertDialog.Builder(activity))
					.setTitle("提示")
					.setMessage("确定要删除该标签")
					.setPositiveButton("确定",
							new DeleteLabelConfirmListener(this))
					.setNegativeButton("取消", null).show();
		}
		// Returning true consumes the long press, so the label's click does not toggle it as well.
		return true;
	}
}
