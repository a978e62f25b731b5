/*
 * Builds fixed directory paths under the external storage root, all nested in a welrafen/pictures
 * folder, computed once when the class is loaded. Four of the five public folders start with a
 * dot. Nothing here creates the directories.
 */
package com.welrafen.data;

import android.os.Environment;

public final class StoragePaths {
	private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String appDir = externalStorageDir + "/welrafen";
	private static final String picturesDir = appDir + "/pictures";
	public static final String formDir = picturesDir + "/.form";
	public static final String saveDir = picturesDir + "/WelraFen_save";
	public static final String pictureCodeDir = picturesDir + "/.picture_code";
	public static final String dakaPhotoDir = picturesDir + "/.daka_photo";
	public static final String serverDir = picturesDir + "/.server";
}
