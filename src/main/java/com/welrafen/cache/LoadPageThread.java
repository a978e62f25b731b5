/*
 * Carries the handler, url and target size that LoadPageTask reads, and runs that task on this
 * thread once started, so download and decode happen off the caller's thread.
 */
package com.welrafen.cache;

import android.os.Handler;

public final class LoadPageThread extends Thread
{
	Handler handler=null;
	String url=null;
	int width=0;
	int height=0;
	public LoadPageThread(Handler handler,String url,int width,int height)
	{
		this.handler=handler;
		this.url=url;
		this.width=width;
		this.height=height;
	}
	public final void run()
	{
		super.run();
		LoadPageTask task=new LoadPageTask(this);
		task.run();
	}
}
