/*
 * Opens a member's business card when a member cell is tapped. It reads the forbidden-card flag,
 * the context and the current user id from the adapter that created it. That state is read at
 * click time, not at construction, so later setter calls on the adapter still take effect.
 */
package com.welrafen.card;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.GroupMember;

final class CardItemClickListener implements View.OnClickListener {
	
	private GroupCardAdapter2 adapter = null;
	
	private GroupMember member = null;
	
	public CardItemClickListener(GroupCardAdapter2 adapter, final GroupMember member) {
		super();
		this.adapter = adapter;
		this.member = member;
	}

	@Override
	public final void onClick(View v) {
        // A forbidden flag of exactly "Y" blocks every card, the user's own included, with a short
        // toast.
        if (this.adapter.groupInfo != null && this.adapter.groupInfo.getForbiddenUserCard() != null && this.adapter.groupInfo.getForbiddenUserCard().equals("Y")) {
            Toast.makeText(this.adapter.context, "本社群暂不开放名片查询", Toast.LENGTH_SHORT).show();
        } else if (this.member.getName() != null && this.member.getName().equals(this.adapter.currentUserId)) {
            Intent intent = new Intent();

            intent.setClass(this.adapter.context, MyBusinessCardActivity.class);
            this.adapter.context.startActivity(intent);
        } else {
            Intent intent = new Intent();

            // The same name value is passed as the other user's id.
            intent.putExtra("other_id", this.member.getName());

            intent.setClass(this.adapter.context, OtherBusinessCardActivity.class);
            this.adapter.context.startActivity(intent);
        }
	}
}
