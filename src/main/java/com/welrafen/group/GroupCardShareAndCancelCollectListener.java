/*
 * Handles a three-item dialog for a group card. Items 0 and 1 send the card as a WeChat webpage
 * message, to a friend or to Moments, and item 2 starts a CancelGroupCollectTask. Each share links
 * to the card by group id, uses the group name and summary as title and description, and attaches
 * a thumbnail. The thumbnail comes from the saved logo or a bundled default, both kept in
 * GroupInfoActivity fields.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.ref.SoftReference;

final class GroupCardShareAndCancelCollectListener implements
DialogInterface.OnClickListener {
	GroupCardShareAndCancelCollectListener(GroupInfoActivity act) {
		activity = act;
	}

	private GroupInfoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Item 0 shares to a single chat. A missing WeChat app, or one below the required support
		// level, only shows a toast.
		if (which == 0) {
			if (activity.wxApi.isWXAppInstalled()) {
				// lowest WeChat API level that supports this kind of share
				if (activity.wxApi.getWXAppSupportAPI() >= 553779201) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.app-server.example/index.php/app/fhappuser1_5/share_group_card?group_id="
							+ activity.groupInfo.getGroupId();
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					msg.title = activity.groupInfo.getGroupName() + "的名片";
					msg.description = activity.groupInfo.getGroupSummary();
					// Decodes the saved logo file cropped to 60 by 60 and wrapped in a
					// SoftReference.
					activity.shareThumbRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir
							+ activity.groupInfo.getGroupLogo(), 60, 60);
					// The default is used when decoding failed, the soft reference was cleared, or
					// the bitmap was recycled.
					if (activity.shareThumbRef == null || activity.shareThumbRef.get() == null
							|| activity.shareThumbRef.get().isRecycled()) {
						// fall back to the bundled default thumbnail
						BitmapFactory.Options options = new BitmapFactory.Options();
						// For example, density 2.0 gives 144 / 60 = 2, a half-size decode. Density
						// 1.0 gives 1, and 0.75 gives 0, which BitmapFactory treats like 1.
						options.inSampleSize = (int) (activity.density * 72.0F) / 60;
						activity.defaultShareThumb = BitmapFactory.decodeResource(activity.getResources(),
								2130837895, options);
						// The activity field holds a strong reference, so this soft reference is
						// not cleared before get() below.
						activity.shareThumbRef = new SoftReference<Bitmap>(activity.defaultShareThumb);
					}
					Bitmap thumb = activity.shareThumbRef.get();
					msg.thumbData = HttpUtil.bitmapToBytes(thumb, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time makes a unique transaction id for this request.
					req.transaction = String.valueOf(System.currentTimeMillis());
					// Scene 0 is the single-chat target used by the friend item; item 1 uses 1,
					// Moments.
					req.scene = 0;
					req.message = msg;
					activity.wxApi.sendReq(req);
				} else {
					Toast.makeText(activity, "当前手机安装的微信app版本不支持“分享给微信好友”功能",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "当前手机还尚未安装微信app",
						Toast.LENGTH_SHORT).show();
			}
		} else if (which == 1) {
			if (activity.wxApi.isWXAppInstalled()) {
				// Same checks and message as item 0; only the scene and the toast text differ.
				if (activity.wxApi.getWXAppSupportAPI() >= 553779201) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.app-server.example/index.php/app/fhappuser1_5/share_group_card?group_id="
							+ activity.groupInfo.getGroupId();
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					msg.title = activity.groupInfo.getGroupName() + "的名片";
					msg.description = activity.groupInfo.getGroupSummary();
					activity.shareThumbRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir
							+ activity.groupInfo.getGroupLogo(), 60, 60);
					if (activity.shareThumbRef == null || activity.shareThumbRef.get() == null
							|| activity.shareThumbRef.get().isRecycled()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = (int) (activity.density * 72.0F) / 60;
						activity.defaultShareThumb = BitmapFactory.decodeResource(activity.getResources(),
								2130837895, options);
						activity.shareThumbRef = new SoftReference<Bitmap>(activity.defaultShareThumb);
					}
					Bitmap thumb = activity.shareThumbRef.get();
					msg.thumbData = HttpUtil.bitmapToBytes(thumb, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.scene = 1;
					req.message = msg;
					activity.wxApi.sendReq(req);
				} else {
					Toast.makeText(activity,
							"当前手机安装的微信app版本不支持“分享到微信朋友圈”功能", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "当前手机还尚未安装微信app",
						Toast.LENGTH_SHORT).show();
			}
		} else if (which == 2) {
			// Item 2 reuses the same six-field request as the plain cancel confirmation.
			String user_account = activity.userInfo.getAccount();
			String user_pwd = activity.userInfo.getEncryptPwd();
			String session_id = activity.userInfo.getSessionId();
			String android_token = activity.userInfo.getAndroidToken();
			String group_id = activity.groupId;

			activity.collectTask = new CancelGroupCollectTask(activity, activity.userId);
			activity.collectTask.execute(new String[] { user_account, user_pwd, session_id, android_token, "welrafen", group_id });
		}
		// The dialog is dismissed after every choice, including when only a toast was shown.
		dialog.dismiss();
	}
}
