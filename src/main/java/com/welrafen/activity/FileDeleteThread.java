/*
 * Deletes the file at the given path on a background thread and does nothing if the file does not
 * exist.
 */
package com.welrafen.activity;

import java.io.File;

final class FileDeleteThread extends Thread {
	private String path = null;
	
	public FileDeleteThread(ActivityRegFormActivity activity, String path) {
		super();
		this.path = path;
	}
	
	@Override
	public final void run() {
		super.run();
		File file = new File(path);
		if (file.exists()) file.delete();
	}	
}
