/*
 * When the bound view is clicked, starts OtherBusinessCardActivity from the
 * EventJoinMemberActivity given at construction. The user id captured in the constructor is passed
 * along as the "other_id" extra, and a new intent is built on every click.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.me.OtherBusinessCardActivity;

final class OpenCardClickListener implements View.OnClickListener {
    private String otherId = null;
    private EventJoinMemberActivity activity = null;
    
    public OpenCardClickListener(EventJoinMemberActivity activity, String string) {
        this.activity = activity;
        otherId = string;
    }
    
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("other_id", otherId);
        intent.setClass(activity, OtherBusinessCardActivity.class);
        activity.startActivity(intent);
    }
}
