/*
 * Keeps the details screen in step with two broadcast actions: a bottom-bar update, which can sign
 * the user up, refreshes the page's registration section through a JavaScript call and reloads the
 * details, and a comment update, which only refreshes the comment section. It writes directly into
 * the activity's package-visible fields (pendingState, settings, detailsTask), which other
 * listeners and ShareDialogListener also read.
 */
package com.welrafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.welrafen.imagecache.VisibilityFlag;

final class ActivityUpdateReceiver extends BroadcastReceiver {

    private ActivityDetailsActivity activity;

    ActivityUpdateReceiver(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // The null check comes before equals, so an intent without an action matches neither
        // branch and is ignored.
        if (intent.getAction() != null && intent.getAction().equals("Update_ActivityDetails_Bottombar")) {

            if (intent.getBooleanExtra("is_need_to_update_webpage", false)) {

                if (intent.getBooleanExtra("is_free_and_nocheck", false)) {

                    activity.signUpForActivity(true);
                    // Stored after signing up; ShareDialogListener later passes this value as the
                    // share summary.
                    activity.pendingState = intent.getStringExtra("share_summary");
                }

                // Refresh webPage.
                activity.webView.loadUrl("javascript:webRefresh('reg')");
            }

            // Refresh bottomBar.
            if (activity.settings != null && activity.settings.isEnabled()) {

                // A reload starts only while the current flag is present and enabled, and swapping
                // in a disabled flag first means a repeat broadcast skips the reload until
                // something enables the flag again.
                activity.settings = new VisibilityFlag();
                activity.settings.setEnabled(false);
                activity.detailsTask = new ActivityDetailsTask(activity, activity, activity.account, 
                                                               activity.settings, "ActivityDeleted");
                activity.detailsTask.execute(new String[]{activity.activityId});
            }
        }
        else if (intent.getAction() != null && intent.getAction().equals("Update_ActivityDetails_Comment")) {

            activity.webView.loadUrl("javascript:webRefresh('comment')");
        }
    }
}
