/*
 * Carries out the share option picked in the dialog that ShareMenuClickListener opens. Index 0
 * shares to a WeChat friend and index 1 to the WeChat timeline, both through the activity's
 * dataStore. Every page field is reached through parent.activity. Each branch builds a title,
 * text, local picture path, icon and share link. The dialog is closed for any choice, including
 * the cancel item at index 2.
 */
package com.welrafen.home;

import android.content.DialogInterface;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;

final class ShareActionClickListener implements DialogInterface.OnClickListener {

	private ShareMenuClickListener parent;
	
	ShareActionClickListener(ShareMenuClickListener p){
		this.parent = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == 0){// 分享给好友
			// 分享动态内容
			String shareTitle = null, shareContent = null, sharePicUrl = null;
			// Default icon, which stays in place for news posts only.
			int share_icon_id = R.drawable.ic_launcher;
			
			// "news" posts share their own title, summary and picture. Any other publishType, null
			// included, shares a title naming the publisher, the post text and the publisher's
			// avatar, each picture name prefixed with StoragePaths.picturesDir.
			if(this.parent.activity.publishType != null && this.parent.activity.publishType.equals("news")){// 分享新闻动态
				shareTitle = this.parent.activity.publishTitle;
				shareContent = this.parent.activity.publishSummary;
				sharePicUrl = StoragePaths.picturesDir
						+ this.parent.activity.publishPicUrl;
			}
			else{// 分享普通动态
				shareTitle = "分享" + this.parent.activity.publisherName + "的动态";
				shareContent = this.parent.activity.publishContent;
				sharePicUrl = StoragePaths.picturesDir + this.parent.activity.publisherAvatar;
				// Club posts, where userType is "cs", get the club card icon. All others get the
				// default avatar.
				if(this.parent.activity.userType != null && this.parent.activity.userType.equals("cs")){// 俱乐部动态
					share_icon_id = R.drawable.group_card_default;
				}
				else
					share_icon_id = R.drawable.default_avatar;
			}
			
			// The link uses group "0" unless the post is a club post or the page was opened from
			// Group_Main. For example, currentGroupId 5 and content id 12 give
			// dynamic_details/5?id=12&from_share=Y.
			String group_id = "0";
			if((this.parent.activity.userType != null && this.parent.activity.userType.equals("cs")) || (this.parent.activity.comeFrom != null && this.parent.activity.comeFrom.equals("Group_Main")))// 俱乐部动态
				group_id = this.parent.activity.currentGroupId;
			
			String shareUrl = "http://share.example/webapp/app/" + "dynamic_details/"
					+ group_id + "?id=" + this.parent.activity.contentId + "&from_share=Y";
			this.parent.activity.dataStore.shareToFriend(this.parent.activity, shareUrl, shareTitle, shareContent, sharePicUrl, share_icon_id);
		}
		else if(which == 1){// 分享到朋友圈
			// 分享动态内容
			String shareTitle = null, shareContent = null, sharePicUrl = null;
			// Same field choices as the friend branch. Only the final call, shareToTimeline,
			// differs.
			int share_icon_id = R.drawable.ic_launcher;
			
			if(this.parent.activity.publishType != null && this.parent.activity.publishType.equals("news")){// 分享新闻动态
				shareTitle = this.parent.activity.publishTitle;
				shareContent = this.parent.activity.publishSummary;
				sharePicUrl = StoragePaths.picturesDir
						+ this.parent.activity.publishPicUrl;
			}
			else{// 分享普通动态
				shareTitle = "分享" + this.parent.activity.publisherName + "的动态";
				shareContent = this.parent.activity.publishContent;
				sharePicUrl = StoragePaths.picturesDir + this.parent.activity.publisherAvatar;
				if(this.parent.activity.userType != null && this.parent.activity.userType.equals("cs")){// 俱乐部动态
					share_icon_id = R.drawable.group_card_default;
				}
				else
					share_icon_id = R.drawable.default_avatar;
			}
			
			String group_id = "0";
			if((this.parent.activity.userType != null && this.parent.activity.userType.equals("cs")) || (this.parent.activity.comeFrom != null && this.parent.activity.comeFrom.equals("Group_Main")))// 俱乐部动态
				group_id = this.parent.activity.currentGroupId;
			
			String shareUrl = "http://share.example/webapp/app/" + "dynamic_details/"
					+ group_id + "?id=" + this.parent.activity.contentId + "&from_share=Y";
			this.parent.activity.dataStore.shareToTimeline(this.parent.activity, shareUrl, shareTitle, shareContent, sharePicUrl, share_icon_id);
		}
		// Reached for every index, so picking cancel also just closes the dialog.
		dialog.dismiss();
	}

}
