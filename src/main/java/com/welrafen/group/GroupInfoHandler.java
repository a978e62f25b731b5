/*
 * Applies the results posted by the loader thread to the activity on the handler's looper thread,
 * with one branch for each message code. Code 0 stores the avatar's soft reference in bitmapCache
 * and shows the bitmap if it is still alive. Code 1 sets the header background. Code 2 adds a
 * member bitmap reference to memberMap under the bundle's avatar_url and notifies activity.loader
 * that its data changed.
 */
package com.welrafen.group;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 网络访问回调处理
 */
final class GroupInfoHandler extends Handler {
	
	private GroupInfoActivity activity = null;

	GroupInfoHandler(GroupInfoActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 自定义消息处理方法，每个消息对应一个分支处理
	 * 
	 * @param msg
	 *            消息，传递Bundle对象
	 */
	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		Drawable headerBg = null;
		if(msg.what == 0) {
			activity.bitmapCache = (SoftReference) msg
					.obj;
			// A bitmap that has been collected or recycled is skipped, so the avatar keeps its
			// current image.
			if (activity.bitmapCache != null && activity.bitmapCache.get() != null && !((Bitmap) activity.bitmapCache.get()).isRecycled()) {
				activity.avatarView
						.setImageBitmap((Bitmap) activity.bitmapCache.get());
			}
		} else if(msg.what == 1) {
			headerBg = (Drawable) msg.obj;
			if (headerBg != null) {
				activity.headerLayout.setBackgroundDrawable(headerBg);
			}
		}else if(msg.what == 2) {
			activity.memberMap.put(bundle.getString("avatar_url"), (SoftReference) msg.obj);
			activity.loader.notifyDataSetChanged();
		}
	}
}
