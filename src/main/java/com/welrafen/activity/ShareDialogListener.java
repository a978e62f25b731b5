/*
 * Handles the choice in the share dialog: index 0 shares the activity to a friend and index 1 to
 * the timeline through the activity's shareManager, both with the same link, title, summary, image
 * path and icon. Any other index does nothing. The summary is pendingState, which
 * ActivityUpdateReceiver fills from the "share_summary" extra, and the image path is
 * StoragePaths.picturesDir followed by the activity's big title picture.
 */
package com.welrafen.activity;

import android.content.DialogInterface;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

final class ShareDialogListener implements DialogInterface.OnClickListener {

    private ActivityDetailsActivity activity;

    ShareDialogListener(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // which is the position of the tapped item in the dialog's list, so the order of its items
        // must match these cases.
        switch (which) {

            case 0:
                // Example link: path segment "x" and id "42" give
                // .../activity_details/x?id=42&from_share=Y. The image URL is
                // StoragePaths.picturesDir plus the image path, and pendingState is the summary.
                // activity.activity must be non-null.
                activity.shareManager.shareToFriend(activity, "http://share.example/webapp/"
                                                  + "activity_details/"
                                                  + activity.activity.getActivityId()
                                                  + "?id=" + activity.activityId
                                                  + "&from_share=Y",
                                                  activity.activity.getTitle(),
                                                  activity.pendingState,
                                                  StoragePaths.picturesDir + activity.activity.getBigTitlePic(), 
                                                  R.drawable.selector_bottom_left_84);
                break;
            case 1:
                // Passes the same arguments as case 0, so any change to the link, summary, image
                // or icon must be made in both cases to keep the two targets consistent;
                // activity.activity must be non-null here as well.
                activity.shareManager.shareToTimeline(activity, "http://share.example/webapp/"
                                                  + "activity_details/"
                                                  + activity.activity.getActivityId()
                                                  + "?id=" + activity.activityId
                                                  + "&from_share=Y",
                                                  activity.activity.getTitle(),
                                                  activity.pendingState,
                                                  StoragePaths.picturesDir + activity.activity.getBigTitlePic(), 
                                                  R.drawable.selector_bottom_left_84);
                break;
            // Other positions, such as a third list item, are ignored.
            default:
                break;
        }
    }
}
