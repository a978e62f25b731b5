/*
 * Deletes one file on its own thread when started; a missing file is skipped and the result of the
 * delete is ignored.
 */
package com.welrafen.activity;

import java.io.File;

final class TempFileCleaner extends Thread {
	private String filePath = null;
	
	public TempFileCleaner(ActivityRegFormActivity activity, String filePath) {
		super();
		this.filePath = filePath;
	}
	
	@Override
	public final void run() {
		super.run();
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
}
