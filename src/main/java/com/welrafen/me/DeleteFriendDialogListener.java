package com.welrafen.me;

import android.content.DialogInterface;

import com.welrafen.data.AppDao;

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
			final String friendId = this.activity.otherUserId;
			
			// The task is kept on the activity as backgroundWorker. del_friends sends the account
			// fields from the session itself and takes only the friend's id as target_id.
			this.activity.backgroundWorker = new DeleteFriendTask2(this.activity, 
			                                                       new AppDao(this.activity).getLoginAccount(),
			                                                       this.activity.loginUser.getUserId(), 
			                                                       friendId);
			this.activity.backgroundWorker.execute(new String[]{friendId});
		}
		
		dialog.dismiss();
	}
}
