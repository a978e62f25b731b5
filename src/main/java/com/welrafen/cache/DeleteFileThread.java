/*
 * A background thread that holds a path array and, when started, runs a DeleteFileTask over it on
 * its own thread.
 */
package com.welrafen.cache;

public final class DeleteFileThread  extends Thread
{
	String[] paths=null;
	public DeleteFileThread(String[] paths)
	{
		this.paths=paths;
	}
	public final void run()
	{
		super.run();
		DeleteFileTask task=new DeleteFileTask(this);
		task.run();
	}
}
