/*
 * Starts SupplyInfoDetailsActivity for one supply item. It copies the owner's user id, the item
 * id, and the item's favour, contact, contact method, contact_auth, solve_type and collected
 * values into intent extras.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.home.SupplyInfoDetailsActivity;
import com.welrafen.model.SupplyInfo;

final class OpenSupplyDetailsListener implements View.OnClickListener {

    private OtherSupplyInfoActivity activity = null;
    private SupplyInfo supplyInfo = null;

    public OpenSupplyDetailsListener(OtherSupplyInfoActivity activity, SupplyInfo supplyInfo) {
        this.activity = activity;
        this.supplyInfo = supplyInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Extras are read from the shared SupplyInfo when the click happens. Any favour or
        // collected change made earlier by the list's toggle listeners is carried over.
        intent.putExtra("other_id", supplyInfo.getUserId());
        intent.putExtra("id", supplyInfo.getId());
        intent.putExtra("favour", supplyInfo.getFavour());
        intent.putExtra("contact", supplyInfo.getContacts());
        intent.putExtra("contact_way", supplyInfo.getContactInformation());
        intent.putExtra("contact_auth", supplyInfo.getContactAuth());
        intent.putExtra("solve_type", supplyInfo.getSolveType());
        intent.putExtra("collected", supplyInfo.getCollected());
        intent.setClass(activity, SupplyInfoDetailsActivity.class);
        activity.startActivity(intent);
    }
}
