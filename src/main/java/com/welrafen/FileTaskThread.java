/*
 * Thread that carries the arguments for one picture-code download and runs FileTaskRunnable
 * directly on itself, so the network and file work stays off the caller's thread.
 */
package com.welrafen;

import com.welrafen.imagecache.VisibilityFlag;

final class FileTaskThread extends Thread {

	RegisterStep01Activity activity;
	VisibilityFlag checker = null;
	String sourcePath = null;
	String oldPath = null;
	
	public FileTaskThread(RegisterStep01Activity activity, VisibilityFlag checker,
			String sourcePath, String oldPath){
		
		this.activity = activity;
		this.checker = checker;
		this.sourcePath = sourcePath;
		this.oldPath = oldPath;
	}
	
	@Override
	public final void run() {
		super.run();
		
		new FileTaskRunnable(this).run();
	}

}
