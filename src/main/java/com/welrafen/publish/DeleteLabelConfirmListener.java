package com.welrafen.publish;

import com.welrafen.definedview.LoadingDialog;

final class DeleteLabelConfirmListener implements
		android.content.DialogInterface.OnClickListener
{

	private LabelLongClickListener owner;

	DeleteLabelConfirmListener(LabelLongClickListener labellongclicklistener)
	{
		super();
		owner = labellongclicklistener;
	}

	public final void onClick(android.content.DialogInterface dialoginterface,int i)
	{
		// Replaces the activity's dialog so that DeleteLabelTask dismisses this one.
		owner.activity.loadingDialog = new LoadingDialog(
				owner.activity);
		owner.activity.loadingDialog.setCanceledOnTouchOutside(false);
		owner.activity.loadingDialog.setLoadingText("正在删除...");
		owner.activity.loadingDialog.show();
		String s = owner.label.getFirst();
		// The id goes to the constructor to find the local entry, and to execute as the request
		// argument.
		owner.activity.deleteLabelTask = new DeleteLabelTask(owner.activity,owner.activity.session,owner.label.getFirst());
		String aobj[] = new String[1];
		aobj[0] = s;
		owner.activity.deleteLabelTask.execute(aobj);
	}
}
