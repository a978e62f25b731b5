/*
 * Handles the choice made in the delete-friend dialog: item 0 starts a DeleteFriendTask2 for the
 * activity's current friend, and every choice closes the dialog.
 */
package com.welrafen.me;

import android.content.DialogInterface;

// 删除好友对话框点击事件
final class DeleteFriendClickListener implements DialogInterface.OnClickListener {
    private OtherBusinessCardActivity activity;

    DeleteFriendClickListener(OtherBusinessCardActivity paramOtherBusinessCardActivity) {
        this.activity = paramOtherBusinessCardActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (paramInt == 0) {
            String str = activity.friendId;
            // The task is kept on the activity as deleteFriendTask. The friend id goes to the
            // constructor for the local database update and also serves as the single execute
            // parameter sent to the server.
            activity.deleteFriendTask = new DeleteFriendTask2(this.activity,
                    activity.session, activity.session.getUserId(), str);
            DeleteFriendTask2 paramString = activity.deleteFriendTask;
            String[] arrayOfString = new String[1];
            arrayOfString[0] = str;
            paramString.execute(arrayOfString);
        }
        // This runs for every item index, so any choice other than 0 only closes the dialog.
        paramDialogInterface.dismiss();
    }
}
