package com.welrafen.data2;

public final class AppConfig {
	/**
	 * Mutable statics shared by the whole process, and any class may change them.
	 */
	public static int timeout = 60; // 超时时间
	public static String serverUrl = ""; // 服务器地址
	public static String apiKey = ""; // Api key
	public static String version = ""; // 版本号

}
