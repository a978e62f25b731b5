package com.welrafen.me;

import android.content.DialogInterface;

final class DeleteFriendDialogListener implements DialogInterface.OnClickListener {
	private OtherBusinessCardActivity activity = null;
	
	DeleteFriendDialogListener(OtherBusinessCardActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Only button index 0 starts the delete. Any other button just closes the dialog.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (whichButton == 0) {
			final String mobile = this.activity.loginUser.getAccount(),
					         email = this.activity.loginUser.getEncryptPwd(),
					         weixin = this.activity.loginUser.getSessionId(),
					         weibo = this.activity.loginUser.getAndroidToken(),
					         source = "welrafen",
					         friendId = this.activity.otherUserId;
			
			// The task is kept on the activity as backgroundWorker.
			this.activity.backgroundWorker = new DeleteFriendTask2(this.activity, 
			                                                       this.activity.loginUser.getUserId(), 
			                                                       friendId);
			// Parameter order is mobile, email, weixin, weibo, source, friendId. They reach
			// WelraFenApi.deleteFriends in this order.
			this.activity.backgroundWorker.execute(new String[]{mobile, email, weixin, weibo, source, friendId});
		}
		
		dialog.dismiss();
	}
}
