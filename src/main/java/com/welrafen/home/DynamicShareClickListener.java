/*
 * Handles the choice made in a share dialog on the detail page. Index 0 shares to a friend through
 * dataStore.shareToFriend and index 1 shares to the timeline through shareToTimeline. Both
 * branches build the same title, text, local picture path, icon and share link from the activity's
 * fields. Any other index only dismisses the dialog.
 */
package com.welrafen.home;

import android.content.DialogInterface;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;

final class DynamicShareClickListener implements DialogInterface.OnClickListener {

	private DynamicDetailsActivity activity;
	
	DynamicShareClickListener(DynamicDetailsActivity a){
		this.activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == 0){// 分享给好友
			// 分享动态内容
			String shareTitle = null, shareContent = null, sharePicUrl = null;
			// Fallback icon, kept for news posts. Other posts replace it below.
			int share_icon_id = R.drawable.ic_launcher;
			
			// A publishType of "news" shares the post's own title, summary and picture. Any other
			// type, including null, shares a title built from the publisher's name, the post text
			// and the publisher's avatar. Both picture names are joined onto
			// StoragePaths.picturesDir.
			if(this.activity.publishType != null && this.activity.publishType.equals("news")){// 分享新闻动态
				shareTitle = this.activity.publishTitle;
				shareContent = this.activity.publishSummary;
				sharePicUrl = StoragePaths.picturesDir
						+ this.activity.publishPicUrl;
			}
			else{// 分享普通动态
				shareTitle = "分享" + this.activity.publisherName + "的动态";
				shareContent = this.activity.publishContent;
				sharePicUrl = StoragePaths.picturesDir + this.activity.publisherAvatar;
				// userType "cs" marks a club post and selects the club card icon. Every other type
				// gets the default avatar.
				if(this.activity.userType != null && this.activity.userType.equals("cs")){// 俱乐部动态
					share_icon_id = R.drawable.group_card_default;
				}
				else
					share_icon_id = R.drawable.default_avatar;
			}
			
			// group_id stays "0" unless the post is a club post or the page came from Group_Main,
			// in which case currentGroupId is used. For example, content id 12 in group 5 gives a
			// link path ending in dynamic_details/5?id=12&from_share=Y.
			String group_id = "0";
			if((this.activity.userType != null && this.activity.userType.equals("cs")) || (this.activity.comeFrom != null && this.activity.comeFrom.equals("Group_Main")))// 俱乐部动态
				group_id = this.activity.currentGroupId;
			
			String shareUrl = "http://share.example/webapp/app/" + "dynamic_details/"
					+ group_id + "?id=" + this.activity.contentId + "&from_share=Y";
			this.activity.dataStore.shareToFriend(this.activity, shareUrl, shareTitle, shareContent, sharePicUrl, share_icon_id);
		}
		else if(which == 1){// 分享到朋友圈
			// 分享动态内容
			String shareTitle = null, shareContent = null, sharePicUrl = null;
			// The timeline branch picks its fields exactly like the friend branch. Only the final
			// dataStore call differs.
			int share_icon_id = R.drawable.ic_launcher;
			
			if(this.activity.publishType != null && this.activity.publishType.equals("news")){// 分享新闻动态
				shareTitle = this.activity.publishTitle;
				shareContent = this.activity.publishSummary;
				sharePicUrl = StoragePaths.picturesDir
						+ this.activity.publishPicUrl;
			}
			else{// 分享普通动态
				shareTitle = "分享" + this.activity.publisherName + "的动态";
				shareContent = this.activity.publishContent;
				sharePicUrl = StoragePaths.picturesDir + this.activity.publisherAvatar;
				if(this.activity.userType != null && this.activity.userType.equals("cs")){// 俱乐部动态
					share_icon_id = R.drawable.group_card_default;
				}
				else
					share_icon_id = R.drawable.default_avatar;
			}
			
			String group_id = "0";
			if((this.activity.userType != null && this.activity.userType.equals("cs")) || (this.activity.comeFrom != null && this.activity.comeFrom.equals("Group_Main")))// 俱乐部动态
				group_id = this.activity.currentGroupId;
			
			String shareUrl = "http://share.example/webapp/app/" + "dynamic_details/"
					+ group_id + "?id=" + this.activity.contentId + "&from_share=Y";
			this.activity.dataStore.shareToTimeline(this.activity, shareUrl, shareTitle, shareContent, sharePicUrl, share_icon_id);
		}
		// Runs on every path, including indexes other than 0 and 1.
		dialog.dismiss();
	}
	
}
