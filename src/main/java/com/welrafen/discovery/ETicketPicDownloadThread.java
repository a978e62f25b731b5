/*
 * Background thread that downloads one picture into the shared pictures directory and then wakes
 * the activity's handler with a message.
 */
package com.welrafen.discovery;

import android.os.Message;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

/**
 * 电子票照片下载线程。
 * 
 */
final class ETicketPicDownloadThread extends Thread
{
	private ETicketActivity activity = null;
	private String url = null;
	
/**
 * 构造函数。
 * @param activity 电子票Activity。
 * @param url 下载地址。
 */
	public ETicketPicDownloadThread(ETicketActivity activity, String url)
	{
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run()
	{
		super.run();

		WelraFenApi.download_pic(this.url, StoragePaths.picturesDir);

		// The message carries no result and is sent unconditionally after the download call
		// returns.
		Message message = new Message();
		this.activity.handler.sendMessage(message);
	}

}
