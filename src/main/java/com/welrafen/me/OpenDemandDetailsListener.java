/*
 * Starts DemandInfoDetailsActivity for one demand item. It copies the owner's user id, the item
 * id, and the item's favour, contact, contact method, contact_auth, solve_type and collected
 * values into intent extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.DemandInfoDetailsActivity;
import com.welrafen.model.DemandInfo;

final class OpenDemandDetailsListener implements View.OnClickListener {

    private OtherDemandInfoActivity activity = null;
    private DemandInfo demandInfo = null;

    public OpenDemandDetailsListener(OtherDemandInfoActivity activity, DemandInfo demandInfo) {
        this.activity = activity;
        this.demandInfo = demandInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Values are read from the shared DemandInfo at click time. A favour or collected toggle
        // made in the list beforehand is therefore passed to the details screen.
        intent.putExtra("other_id", demandInfo.getUserId());
        intent.putExtra("id", demandInfo.getId());
        intent.putExtra("favour", demandInfo.getFavour());
        intent.putExtra("contact", demandInfo.getContacts());
        intent.putExtra("contact_way", demandInfo.getContactInformation());
        intent.putExtra("contact_auth", demandInfo.getContactAuth());
        intent.putExtra("solve_type", demandInfo.getSolveType());
        intent.putExtra("collected", demandInfo.getCollected());
        intent.setClass(activity, DemandInfoDetailsActivity.class);
        activity.startActivity(intent);
    }
}
