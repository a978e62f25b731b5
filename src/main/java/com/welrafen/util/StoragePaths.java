/*
 * Directory paths computed once when the class loads, mostly dot-prefixed folders under appRoot on
 * external storage. DownloadThread builds file paths by appending a URL directly to picturesDir.
 */
package com.welrafen.util;

import android.os.Environment;

public final class StoragePaths {
	private final static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private final static String appRoot = externalRoot + "/.appdata";
	public final static String avatarDir = appRoot + "/.my_avatar";
	private final static String otherAvatarDir = appRoot + "/.other_avatar";
	public final static String personalDynamicDir = appRoot + "/.publish_personal_dynamic";
	public final static String supplyInfoDir = appRoot + "/.publish_supply_info";
	public final static String demandInfoDir = appRoot + "/.publish_demand_info";
	public final static String picturesDir = appRoot + "/.pictures";
	/**
	 * Puts "/data" in front of the data directory path, then adds the package folder; for example,
	 * a data directory of "/data" gives "/data/data/com.welrafen".
	 */
	public final static String dataDir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.welrafen";
	public final static String imgDir = externalRoot + "/App_Img";
}
