/*
 * Handles the confirm click for deleting a label: it shows a loading dialog on the owner's
 * activity, then starts a DeleteLabelTask with the user's credentials and the label id, keeping
 * both objects in activity fields.
 */
package com.welrafen.publish;

import android.content.DialogInterface;

import com.welrafen.definedview.LoadingDialog;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Supplies the activity and the label to delete; set once in the constructor.
	 */
	private LabelLongClickListener owner;

	DeleteConfirmListener(LabelLongClickListener parent) {
		this.owner = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 正在删除对话框，占用当前Activity
		owner.activity.loadingDialog = new LoadingDialog(owner.activity);
		// Outside touches cannot dismiss the dialog while deleting.
		owner.activity.loadingDialog.setCanceledOnTouchOutside(false);
		owner.activity.loadingDialog.setMessage("正在删除...");
		owner.activity.loadingDialog.show();

		// 获取请求参数
		String account = owner.activity.userInfo.getAccount();
		String encryptPwd = owner.activity.userInfo.getEncryptPwd();
		String sessionId = owner.activity.userInfo.getSessionId();
		String androidToken = owner.activity.userInfo.getAndroidToken();
		String labelId = owner.label.getFirst();
		
		// 删除标签
		owner.activity.labelTouchListener = new DeleteLabelTask(owner.activity, owner.activity.session, owner.label.getFirst());
		// Parameters are account, encrypted password, session id, token, a fixed string, then
		// label id; the label id also goes to the constructor.
		owner.activity.labelTouchListener.execute(new String[]{account, encryptPwd, sessionId, androidToken, "sampleapp", labelId});
	}
}
