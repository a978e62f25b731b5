/*
 * Runs when the delete dialog is confirmed. It shows a loading dialog on the activity and starts a
 * DeleteLabelTask for the long-pressed label. The label's id goes both to the constructor, for the
 * local removal, and into the request parameters.
 */
package com.welrafen.publish;

import com.welrafen.definedview.LoadingDialog;

final class DeleteLabelConfirmListener implements
		android.content.DialogInterface.OnClickListener
{

	private LabelLongClickListener owner;

	DeleteLabelConfirmListener(LabelLongClickListener owner)
	{
		super();
		this.owner = owner;
	}

	public final void onClick(android.content.DialogInterface dialog,int which)
	{
		owner.activity.loadingDialog = new LoadingDialog(
				owner.activity);
		owner.activity.loadingDialog.setCanceledOnTouchOutside(false);
		owner.activity.loadingDialog.setLoadingText("正在删除...");
		owner.activity.loadingDialog.show();
		String labelId = owner.label.getFirst();
		owner.activity.deleteLabelTask = new DeleteLabelTask(owner.activity,owner.activity.session,owner.label.getFirst());
		String params[] = new String[1];
		params[0] = labelId;
		owner.activity.deleteLabelTask.execute(params);
	}
}
