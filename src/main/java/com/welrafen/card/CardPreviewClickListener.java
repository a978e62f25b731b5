/*
 * Routes a tap on a preview avatar to the registered-member screen, chosen by the adapter's source
 * string. "ActivityDetails" passes activity and group ids from the detail profile. "GroupCard"
 * passes the group id only when the member list is open, and otherwise toasts the group's closed
 * message. A null or any other source ignores the tap.
 */
package com.welrafen.card;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.ActivityRegMemberActivity;

final class CardPreviewClickListener implements View.OnClickListener {
	
	private CardPreviewAdapter adapter = null;
		
	CardPreviewClickListener(CardPreviewAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		if (this.adapter.source != null && this.adapter.source.equals("ActivityDetails")) {		
			Intent intent = new Intent();
	
			// The ids are read from the adapter's detail profile, which carries no registration count.
			intent.putExtra("activity_id", this.adapter.detail.getActivityId());
			intent.putExtra("group_id", this.adapter.detail.getGroupId());
			// The key is still put into the intent, carrying a null value.
			intent.putExtra("reg_count", (String) null);
								
			intent.setClass(this.adapter.context, ActivityRegMemberActivity.class);
			this.adapter.context.startActivity(intent);
		} else if (this.adapter.source != null && this.adapter.source.equals("GroupCard")) {
			// Only a member-list flag of exactly "Y" opens the list.
			if (this.adapter.group.getMemberListOpen() != null && this.adapter.group.getMemberListOpen().equals("Y")) {
				Intent intent = new Intent();

				intent.putExtra("group_id", this.adapter.group.getGroupId());
				
				intent.setClass(this.adapter.context, ActivityRegMemberActivity.class);			
				this.adapter.context.startActivity(intent);
			} else {
				Toast.makeText(this.adapter.context, this.adapter.group.getMemberListClosedMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
