/*
 * Runs on a background thread to make sure one picture is in the local picture directory and then
 * hands it to ViewPictureActivity. It splits the URL into a host, a remote path and a local path,
 * and downloads the file only when the local copy is missing. It then gets a SoftReference for the
 * local file from WelraFenApi.getimageGridView_02 and posts it to activity.handler, with the
 * original URL stored under pic_url.
 */
package com.welrafen.home;

import android.os.Bundle;
import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.util.StoragePaths;
import com.welrafen.activity.WelraFenApi;

import java.io.File;
import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread
{
	private ViewPictureActivity activity = null;
	private String url = null;

	public ImageLoadThread(ViewPictureActivity viewPictureActivity,
			String pictureUrl)
	{
		super();
		this.url = null;
		this.activity = viewPictureActivity;
		this.url = pictureUrl;
	}

	@Override
	public final void run()
	{
		super.run();
		String localPath = null;
		String host = null;
		String remotePath = null;
		if (url.contains("http://www.app.example"))
		{
			localPath = url.substring(
					22 + url.indexOf("http://www.app.example"), url.length());
			host = "http://www.app.example";
			remotePath = localPath;
		} else if (this.url.contains("://"))
		{
			host = this.url
					.substring(0, 2 + this.url.indexOf("://"));
			remotePath = this.url.substring(2 + url.indexOf("://"),
					url.length());
			localPath = "/".concat(url.substring(3 + url.indexOf("://"),
					url.length()));
		} else
		{
			host = "http://www.app.example";
			remotePath = url;
			localPath = url;
		}
		// Download into the local image cache if it is not there yet
		File localFile = new File(StoragePaths.picturesDir + localPath);
		if (!localFile.exists())
			ImageUtils.downloadFile(host, remotePath, StoragePaths.picturesDir);
		SoftReference loaders = WelraFenApi
				.getimageGridView_02(StoragePaths.picturesDir + localPath);
		Message msg = new Message();
		msg.obj = loaders;
		Bundle bundle = new Bundle();
		bundle.putString("pic_url", this.url);
		msg.setData(bundle);
		activity.handler.sendMessage(msg);
	}
}
