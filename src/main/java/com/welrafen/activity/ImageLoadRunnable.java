/*
 * Downloads one image described by a TagLayout request on a worker thread through
 * ImageUtils.downloadFile. Only when the status is 1 is the file decoded at the request's width
 * and height into a soft reference. The status and that reference are then posted to the
 * ETicketActivity's activityHandler. After the message is sent, the shared VisibilityFlag is
 * enabled; TicketLoadTask disables that flag just before starting this runnable.
 */
package com.welrafen.activity;

import android.graphics.Bitmap;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.imagecache.TagLayout;
import com.welrafen.imagecache.VisibilityFlag;

import java.lang.ref.SoftReference;

/**
 * @category 	图片加载线程
 */
final class ImageLoadRunnable implements Runnable {
	
	// 电子票活动对象
	private ETicketActivity activity = null;
	
	// 当前下载的图片请求对象
	private TagLayout imageRequest = null;
	
	// 当前请求取消标志对象
	private VisibilityFlag cancelFlag = null;
	
	/**
	 * @interfaces 构造函数
	 */
	public ImageLoadRunnable(ETicketActivity activity, TagLayout imageRequest, VisibilityFlag cancelFlag) {
		this.activity = activity;
		this.imageRequest = null;
		this.cancelFlag = null;
		this.imageRequest = imageRequest;
		this.cancelFlag = cancelFlag;
	}
	
	/**
	 * @override 线程运行方法
	 */
	@Override
	public final void run() {
		// 图片下载状态
		int downloadStatus = ImageUtils.downloadFile(this.imageRequest.getUrl(), this.imageRequest.getFileName(), this.imageRequest.getDirectory());
		SoftReference<Bitmap> softBitmap = null;
		
		// 判断图片下载状态
		if(downloadStatus == 1) {
			// 图片文件读取
			softBitmap = ImageUtils.decodeSoftRef(this.imageRequest.getDirectory() + this.imageRequest.getFileName(), this.imageRequest.getWidth(), this.imageRequest.getHeight());
		}
		
		// 构造消息
		Message msg = new Message();
		msg.what = downloadStatus;
		// obj stays null for any status other than 1, so the handler must check it before using
		// the bitmap.
		msg.obj = softBitmap;
		
		// 发送消息
		this.activity.activityHandler.sendMessage(msg);
		this.cancelFlag.setEnabled(true);
	}

}
