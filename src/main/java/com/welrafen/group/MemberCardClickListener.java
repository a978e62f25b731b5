/*
 * Opens another member's business card when that member's row is clicked, unless the group forbids
 * viewing cards.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrafen.model.GroupMember;
import com.welrafen.me.OtherBusinessCardActivity;

// 有参数的监听器，点击列表项时查看会员名片
final class MemberCardClickListener implements View.OnClickListener
{
	private GroupMemberActivity activity = null;

	private GroupMember member = null;

	public MemberCardClickListener(GroupMemberActivity act, GroupMember mbr)
	{
		this.activity = act;
		this.member = mbr;
		
		// Each new listener reloads the activity's currentUser from dataHelper.
		this.activity.currentUser = this.activity.dataHelper.getLoginAccount();
	}

	@Override
	public final void onClick(View v)
	{
		// "Y".equals is null-safe: a null or any other value opens the card.
		if ("Y".equals(this.activity.groupRecord.getForbiddenUserCard()))
		{
			Toast.makeText(this.activity, "本社群暂不开放名片查询", Toast.LENGTH_SHORT).show();
		}else
		{
			// 查看会员详情
			Intent intent = new Intent();
			// Only the member's id is passed; the card screen works from that id.
			intent.putExtra("other_id", this.member.getId());
			intent.setClass(this.activity, OtherBusinessCardActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
