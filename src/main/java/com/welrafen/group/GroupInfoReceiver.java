/*
 * Responds to two broadcasts for the group screen. After an avatar download finishes, it decodes
 * the circular avatar and a blurred header background from the local file and applies both
 * directly. After a join application result, it chooses one of three layout states from
 * join_state.
 */
package com.welrafen.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welrafen.util.StoragePaths;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;

final class GroupInfoReceiver extends BroadcastReceiver {
	
	private GroupInfoActivity activity = null;
	
	GroupInfoReceiver(GroupInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getAction() must return a value here; an intent without an action would throw on equals.
		if (intent.getAction().equals("Avatar_download_finish")) {// 完成头像的下载
			String picUrl = intent
					.getStringExtra("pic_url");
			// All image work happens only when the file named by pic_url already exists locally.
			if (new File(StoragePaths.picturesDir
					+ picUrl).exists()) {
				WelraFenApi
						.download_pic(picUrl,
								StoragePaths.picturesDir);
				
				SoftReference bitmapRef = WelraFenApi
						.decode_avatar_to_circle(StoragePaths.picturesDir
								+ picUrl, activity.avatarWidth, activity.avatarHeight);
				if (bitmapRef != null && bitmapRef.get() != null && !((Bitmap) bitmapRef.get()).isRecycled()) {
					activity.avatarView
							.setImageBitmap((Bitmap) bitmapRef.get());
				}
				// The header image uses halfScreenWidth and halfScreenWidthAlt as its target size.
				Drawable headerBg = ImageBlur
						.loadBlurredDrawable(StoragePaths.picturesDir
								+ picUrl, activity.halfScreenWidth, activity.halfScreenWidthAlt);
				if (headerBg != null) {
					activity.headerLayout.setBackgroundDrawable(headerBg);
				}
			}
		}else if (intent.getAction().equals("result_apply_to_join_group")) {// 完成申请并作出响应
			String joinState = intent.getStringExtra("join_state");
			// "Y" shows the joined and action layouts and hides the pending and apply layouts.
			if (joinState != null && joinState.equals("Y")) {// 已加入社群
				activity.joinedLayout.setVisibility(View.VISIBLE);
				activity.actionLayout.setVisibility(View.VISIBLE);
				activity.pendingLayout
						.setVisibility(View.GONE);
				activity.applyLayout.setVisibility(View.GONE);
			} else if ((joinState != null && joinState
					.equals("W"))) {// 申请待审核
				activity.pendingLayout
						.setVisibility(View.VISIBLE);
				activity.applyLayout.setVisibility(View.GONE);
				activity.joinedLayout
						.setVisibility(View.GONE);
				activity.actionLayout.setVisibility(View.GONE);
			} else {// 申请被拒绝，初始状态
				activity.applyLayout.setVisibility(View.VISIBLE);
				activity.pendingLayout
						.setVisibility(View.GONE);
				activity.joinedLayout.setVisibility(View.GONE);
				activity.actionLayout.setVisibility(View.GONE);
			}
		}
	}
}
