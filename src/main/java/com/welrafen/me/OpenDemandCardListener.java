/*
 * Starts OtherBusinessCardActivity with the other_id and user_type extras captured when the
 * listener is built. A listener therefore always opens the same card, whatever later happens to
 * the row that holds it.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenDemandCardListener implements View.OnClickListener {

    private OtherDemandInfoActivity activity = null;
    private String otherId = null;
    private String userType = null;

    public OpenDemandCardListener(OtherDemandInfoActivity activity, String otherId, String userType) {
        this.activity = activity;
        this.otherId = otherId;
        this.userType = userType;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("other_id", otherId);
        intent.putExtra("user_type", userType);
        intent.setClass(activity, OtherBusinessCardActivity.class);
        activity.startActivity(intent);
    }
}
