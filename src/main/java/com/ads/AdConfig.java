/*
 * Process-wide settings: the connect reply sets myappkey, and a detail reply can set
 * confirmDownload.
 */
package com.ads;

public final class AdConfig {
	// 连接服务器时返回
	public static String myappkey = "";
	// 下载应用前是否弹框确认
	public static boolean confirmDownload = false;
}
