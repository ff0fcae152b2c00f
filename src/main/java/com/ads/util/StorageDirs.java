/*
 * Creates a qumi folder with cache, apk, pointwall and diy subfolders. They go on external storage
 * when it is mounted and otherwise under the app's internal files directory. getApkDir picks its
 * root by the same mount test, so it points into the tree createDirs built, as long as the storage
 * state has not changed between the two calls.
 */
package com.ads.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageDirs {
	public static void createDirs(Context context) {
		// mkdirs also creates the missing qumi parent, and the exists checks skip folders that are
		// already present.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (!new File(Environment.getExternalStorageDirectory() + "/qumi/cache/").exists())   
				new File(Environment.getExternalStorageDirectory() + "/qumi/cache/").mkdirs();
			if (!new File(Environment.getExternalStorageDirectory() + "/qumi/apk/").exists())   
				new File(Environment.getExternalStorageDirectory() + "/qumi/apk/").mkdirs();
			if (!new File(Environment.getExternalStorageDirectory() + "/qumi/pointwall/").exists())   
				new File(Environment.getExternalStorageDirectory() + "/qumi/pointwall/").mkdirs();
			if (!new File(Environment.getExternalStorageDirectory() + "/qumi/diy/").exists())   
				new File(Environment.getExternalStorageDirectory() + "/qumi/diy/").mkdirs();
		} else {
			if (!new File(context.getFilesDir() + "/qumi/cache/").exists())   
				new File(context.getFilesDir() + "/qumi/cache/").mkdirs();
			if (!new File(context.getFilesDir() + "/qumi/apk/").exists())   
				new File(context.getFilesDir() + "/qumi/apk/").mkdirs();
			if (!new File(context.getFilesDir() + "/qumi/pointwall/").exists())   
				new File(context.getFilesDir() + "/qumi/pointwall/").mkdirs();
			if (!new File(context.getFilesDir() + "/qumi/diy/").exists())   
				new File(context.getFilesDir() + "/qumi/diy/").mkdirs();
		}
	}
	
	public static String getApkDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The returned path ends in a slash, so callers can append a file name directly.
			return Environment.getExternalStorageDirectory() + "/qumi/apk/";
		} else {
			return context.getFilesDir() + "/qumi/apk/";
		}
	}
}
