/*
 * Builds a share title and greeting from the card and its first experience entry, then sends them
 * through the channel picked in the share dialog. Choices 0 and 1 go through activity.shareHelper
 * with a card link and the avatar image; choice 2 opens an SMS composer. The dialog is dismissed
 * whatever the choice.
 */
package com.welrafen.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;

final class ShareCardDialogListener implements DialogInterface.OnClickListener {

	private MyBusinessCardActivity activity = null;

	ShareCardDialogListener(MyBusinessCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String title = "名片";
		// Example: the name "X" gives the title "X的名片"; an empty or "null" name keeps "名片".
		if (activity.cardInfo.getName() != null && !activity.cardInfo.getName().equals("")
				&& !activity.cardInfo.getName().equals("null")) {
			title = activity.cardInfo.getName() + "的名片";
		}
		String msg = "";
		if (activity.experienceList != null && activity.experienceList.size() > 0) {
			msg += "您好，我是" + activity.cardInfo.getName();
			// The company is added only when it is not null, "null", empty or a single space; the
			// position is added only after a company has been added.
			if (activity.experienceList.get(0).getCompany() != null && !activity.experienceList.get(0).getCompany().equals("null") && !activity.experienceList.get(0).getCompany().equals("") && !activity.experienceList.get(0).getCompany().equals(" ")) {
				msg += "，目前在" + activity.experienceList.get(0).getCompany() + "工作";
				if (activity.experienceList.get(0).getPosition() != null && !activity.experienceList.get(0).getPosition().equals("null") && !activity.experienceList.get(0).getPosition().equals("") && !activity.experienceList.get(0).getPosition().equals(" ")) {
					msg += "，任职" + activity.experienceList.get(0).getPosition();
				}
			}
		} else {
			msg += "您好，我是" + activity.cardInfo.getName();
		}
		// Example: company "Acme", position "CTO" and which 0 give
		// "您好，我是X，目前在Acme工作，任职CTO，点击查看我的详细资料".
		if (which == 0) {
			msg += "，点击查看我的详细资料";
			activity.shareHelper.shareToFriend(
					activity,
					"http://app.example/webapp/mobile/" + "user_card/" + activity.shareKey + "?id="
							+ activity.userAccount.getUserId() + "&from_share=Y",
					title,
					msg,
					StoragePaths.picturesDir + activity.cardInfo.getAvatar(),
					R.drawable.avatar_outer_normal_90);
		} else if (which == 1) {
			msg += "，点击查看我的详细资料";
			activity.shareHelper.shareToTimeline(
					activity,
					"http://app.example/webapp/mobile/" + "user_card/" + activity.shareKey + "?id="
							+ activity.userAccount.getUserId() + "&from_share=Y",
					title,
					msg,
					StoragePaths.picturesDir
							+ activity.cardInfo.getAvatar(), R.drawable.avatar_outer_normal_90);
		} else if (which == 2) {
			// The SMS text adds the mobile number and a link keyed only by user id, rather than
			// the shareKey link.
			msg += "，我的手机号是" + activity.cardInfo.getMobile();
			msg += "，请点击此链接查看我的名片详细资料："
					+ "http://www.app.example/SHARE?"
					+ activity.userAccount.getUserId();
			// smsto: with no recipient opens the composer with the body filled in and leaves the
			// recipient to the user.
			Uri uri = Uri
					.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", msg);
			activity.startActivity(intent);
		}
		// Runs after every branch, including values of which above 2 that send nothing.
		dialog.dismiss();
	}

}
