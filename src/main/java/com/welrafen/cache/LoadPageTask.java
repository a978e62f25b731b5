/*
 * Splits a url into a download source and a cache path under StoragePaths.serverDir, downloads
 * only when that cache file is missing, decodes it at the owner's width and height into a
 * SoftReference, and posts it as the obj of a Message to the owner's handler.
 */
package com.welrafen.cache;

import android.os.Message;

import com.welrafen.ImageUtils;
import com.welrafen.data.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;

final class LoadPageTask implements Runnable
{
	private LoadPageThread owner;
	
	LoadPageTask(LoadPageThread owner)
	{
		this.owner=owner;
	}
	// 线程run执行方法
	public final void run()
	{
		// remotePath is downloaded from domain; host is the path of the cached copy under serverDir
		String domain;
		String host;
		String remotePath;
		if(owner.url.contains("http://www.app.example"))
		{
			domain="http://www.app.example";
			host=owner.url.substring(owner.url.indexOf("http://www.app.example") + 22);
			remotePath=host;
		}
		else 
		{
			if(owner.url.contains("://"))
			{
				// The domain stops after the first slash of "://", so domain plus remotePath
				// rebuilds the url; host ends up equal to remotePath.
				domain=owner.url.substring(0,owner.url.indexOf("://") + 2);
				remotePath=owner.url.substring(owner.url.indexOf("://") + 2);
				host="/"+owner.url.substring(owner.url.indexOf("://") + 3);
			}
			else
			{
				domain="http://www.app.example";
				remotePath=owner.url;
				host=owner.url;
			}
		}
		File file=new File(StoragePaths.serverDir+host);
		if(!file.exists())
		{
			ImageUtils.downloadFile(domain,remotePath,StoragePaths.serverDir);
		}
		SoftReference imageRef=ImageUtils.decodeSoftRef(StoragePaths.serverDir+host,owner.width,owner.height);
		Message msg=new Message();
		msg.obj=imageRef;
		owner.handler.sendMessage(msg);
	}
}
