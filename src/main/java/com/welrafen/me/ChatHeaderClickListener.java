/*
 * Handles a tap on the chat header by picking a destination from the activity's userType and
 * comeFrom fields. "cs" opens group info for the activity's groupId. "xiaomi" opens
 * WelraFenXiaoMiInfoActivity with the message's other id, name and summary. Any other type,
 * including null, opens the other user's business card. In every branch, arriving from
 * BusinessCardActivity only finishes this screen instead of opening another.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.MessageItem;

final class ChatHeaderClickListener implements View.OnClickListener{
	/**
	 * 短信详情界面
	 */
	private SendMessageActivity activity = null;
	/**
	 * 消息实体
	 */
	private MessageItem message = null;
	
	public ChatHeaderClickListener(SendMessageActivity activity, MessageItem message){
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public final void onClick(View v) {
		if(this.activity.userType != null && this.activity.userType.equals("cs")){
			// The comeFrom check is repeated inside each branch so the same back-out rule applies
			// whatever the user type.
			if(this.activity.comeFrom!=null && this.activity.comeFrom.equals("BusinessCardActivity")){
				this.activity.finish();
			}else{
				//查看群组信息
				Intent intent = new Intent();
				intent.putExtra("group_id", this.activity.groupId);
				intent.putExtra("come_from", "SendMessageActivity");
				intent.setClass(this.activity, GroupInfoActivity.class);
				this.activity.startActivity(intent);
			}
		}else if(this.activity.userType != null && this.activity.userType.equals("xiaomi")){
			if(this.activity.comeFrom!=null && this.activity.comeFrom.equals("BusinessCardActivity")){
				this.activity.finish();
			}else{
				Intent intent = new Intent();
				// The target id comes from the message, while the name and summary come from
				// fields held by the activity.
				intent.putExtra("xiaomi_id", this.message.getOtherId());
				intent.putExtra("name", this.activity.otherName);
				intent.putExtra("summary", this.activity.userSummary);
				intent.putExtra("come_from", "SendMessageActivity");
				intent.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
				this.activity.startActivity(intent);
			}
		}else{
			if(this.activity.comeFrom!=null && this.activity.comeFrom.equals("BusinessCardActivity")){
				this.activity.finish();
			}else{
				//查看对方名片
				Intent intent = new Intent();
				intent.putExtra("other_id", message.getOtherId());
				intent.putExtra("come_from", "SendMessageActivity");
				intent.setClass(this.activity, OtherBusinessCardActivity.class);
				this.activity.startActivity(intent);
			}
		}
	}

}
