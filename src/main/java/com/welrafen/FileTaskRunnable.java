/*
 * Worker body for FileTaskThread: it downloads the source image into the picture-code directory,
 * then deletes the file of the previous image. Unless the task's VisibilityFlag reports enabled,
 * it sends the new file name to the registration activity's handler in a Bundle under "file_name",
 * the key AvatarBitmapHandler reads.
 */
package com.welrafen;

import android.os.Bundle;
import android.os.Message;

import com.welrafen.api.ApiClient;
import com.welrafen.data.StoragePaths;

import java.io.File;

final class FileTaskRunnable implements Runnable {

	private FileTaskThread task;
	
	FileTaskRunnable(FileTaskThread task){
		this.task = task;
	}
	
	@Override
	public final void run() {
		
		ApiClient.downloadFile(task.sourcePath, StoragePaths.pictureCodeDir);
		// The file name is the text after the last slash, so "a/b/c.png" gives "c.png". With no
		// slash, lastIndexOf returns -1 and the whole path is kept.
		String fileName = task.sourcePath.substring(task.sourcePath.lastIndexOf("/") + 1,
				task.sourcePath.length());
		
		if(task.oldPath != null && !task.oldPath.equals("")){
			String oldFileName = task.oldPath.substring(task.oldPath.lastIndexOf("/") + 1, task.oldPath.length());
			File oldFile = new File(StoragePaths.pictureCodeDir + "/" + oldFileName);
			if(oldFile.exists()){
				oldFile.delete();
			}
		}
		
		if(!task.checker.isEnabled()){				
			Bundle result = new Bundle();
			result.putString("file_name", fileName);
			Message msg = new Message();
			msg.setData(result);
			task.activity.handler.sendMessage(msg);
		}
		
	}

}
