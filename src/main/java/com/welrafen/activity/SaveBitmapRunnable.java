/*
 * Writes a bitmap as a JPEG at quality 100 into the given directory on a worker thread, creating
 * the directory when it is absent. The file is named after the current time in milliseconds. The
 * result goes to the ETicketActivity's imageHandler: what is 1 with the saved path as obj, or 0
 * with an error text when any exception is thrown.
 */
package com.welrafen.activity;

import android.graphics.Bitmap;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @category 	图片保存线程（非主线程）
 */
final class SaveBitmapRunnable implements Runnable {
	
	// 电子票活动对象
	private ETicketActivity activity = null;
	
	// 当前保存的目录对象
	private String directory = null;
	
	// 当前Bitmap对象
	private Bitmap bitmap = null;
	
	/**
	 * @interfaces 构造函数
	 */
	public SaveBitmapRunnable(ETicketActivity activity, String directory, Bitmap bitmap) {
		this.activity = activity;
		this.directory = null;
		this.bitmap = null;
		this.directory = directory;
		this.bitmap = bitmap;
	}
	
	/**
	 * @override 线程运行方法
	 */
	@Override
	public final void run() {
		// 图片存盘状态
		int saveStatus = 0;
		String info = null;
		
		try {
			// 创建保存目录
			File fileDir = new File(this.directory);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			
			// 构造文件名
			String fileName = System.currentTimeMillis() + ".jpg";
			
			// 构造存储文件
			File imageFile = new File(this.directory + "/" + fileName);
			
			// 检测文件是否存在，如果不存在重建新文件
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			
			// 数据输出流对象
			FileOutputStream fOut = new FileOutputStream(imageFile);
			
			// 创建输出图片数据
			this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			
			// 刷新图片数据
			fOut.flush();
			
			// 关闭输出流对象
			fOut.close();
			
			// 设置存盘状态与存盘信息
			saveStatus = 1;
			// The returned path joins directory and file name with a slash, e.g. directory
			// "/sdcard/shots" and time 1234 give "/sdcard/shots/1234.jpg".
			info = this.directory + "/" + fileName;
		} catch (Exception e) {
			e.printStackTrace();
			
			// 设置存盘状态与存盘信息
			saveStatus = 0;
			info = "图片保存失败，请重新截图！";
		}
		
		// 构造消息
		Message msg = new Message();
		msg.what = saveStatus;
		msg.obj = info;
		
		// 发送消息
		this.activity.imageHandler.sendMessage(msg);
	}
}
