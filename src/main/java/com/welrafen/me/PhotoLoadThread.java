package com.welrafen.me;

import android.os.Message;

import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 自定义处理加载头像线程类
 * 
 */
final class PhotoLoadThread extends Thread {
	private ContactsActivity activity; // 主调对象，联系人界面Activity类
	private String fileName = null; // 要加载的图片文件名
	private int width; // 加载图片的宽度
	private int height; // 加载图片的高度

	/**
	 * Runs off the UI thread. It downloads only when the file is missing, then posts the decoded
	 * SoftReference through activity.avatarHandler. The receiver must allow for a reference that has
	 * already been cleared.
	 */
	@Override
	public final void run() {
		super.run();

		// 本地不存在该图片文件时先获取到图片目录
		File file = new File(StoragePaths.picturesDir + "/" + fileName);
		if (!file.exists()) {
			HttpUtil.downloadImage(fileName, StoragePaths.picturesDir);
		}

		SoftReference photo = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir
				+ "/" + fileName, width, height);
		// 添加相关数据信息后发送给消息处理程序
		Message message = new Message();
		message.obj = photo;
		activity.avatarHandler.sendMessage(message);

	}

	/**
	 * 自定义线程类构造方法
	 * 
	 * @param activity
	 *            ContactsActivity类对象
	 * @param fileName
	 *            头像文件名
	 * @param width
	 *            头像图片的宽度
	 * @param height
	 *            头像图片的高度
	 */
	public PhotoLoadThread(ContactsActivity activity, String fileName,
			int width, int height) {
		this.activity = activity;
		this.fileName = fileName;
		this.width = width;
		this.height = height;
	}

}
