/*
 * Keeps ad records in banner_ad.db through AdDatabaseHelper as a process-wide singleton. saveAd
 * writes an ad_data row and a matching ad_state row with all flags at 0. The mark methods later
 * set one flag to 1 for an ad id, and the package methods look ads up by package name. Every
 * method reopens a handle and stores it in the shared db field, which close releases.
 */
package com.valneno.sdkoffer.apputil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ads.model.AdDetail;
import com.valneno.sdkoffer.log.Logger;

public class AdStore {

	private static AdStore instance = null;
	private final String dataTable = "ad_data";
	private final String stateTable = "ad_state";
	private AdDatabaseHelper helper;
	private SQLiteDatabase db;

	private AdStore(Context context) {
		helper = new AdDatabaseHelper(context);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored. The lock keeps two
	 * concurrent first calls from creating two instances.
	 */
	public static AdStore getInstance(Context context) {
		synchronized (AdStore.class) {
			if (instance == null) {
				instance = new AdStore(context);
			}
		}
		return instance;
	}

	public final void saveAd(AdDetail ad) {
		// Duplicate ids are skipped with a warning, so a repeated ad keeps its existing state
		// flags.
		if(exists(ad.getAdId())){
			Logger.warning("warn", "id exist in sql");
			return;
		}
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ad_id", ad.getAdId());
		values.put("ad_package", ad.getPackageName());
		values.put("ad_name", ad.getAppName());
		values.put("track_id", ad.getTrackId());
		// insert returns -1 on failure. The state row is written only after the data row exists,
		// as the foreign key requires.
		long row = db.insert(dataTable, null, values);
		if (row == -1) {
			Log.e("error", "insert failed");
		} else {
			values = new ContentValues();
			values.put("id", ad.getAdId());
			values.put("download_state", 0);
			values.put("install_state", 0);
			values.put("active_state", 0);
			long stateRow = db.insert(stateTable, null, values);
			if (stateRow == -1) {
				Log.e("error", "insert failed 2");
			}
		}
	}


	/**
	 * Scans every stored ad_id in Java and stops at the first equal one; a null adId never
	 * matches.
	 */
	private boolean exists(String adId) {
		try {
			db = helper.getReadableDatabase();
		} catch (Exception e) {
			Log.e("error", "error open a_db");
		}

		Cursor cursor = db.query(dataTable,
				new String[] { "ad_id" }, null, null, null, null, null);
		boolean exist = false;
		while (cursor.moveToNext()){
			String storedId = cursor.getString(cursor.getColumnIndex("ad_id"));
			if(storedId.equals(adId)){
				exist = true;
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return exist;
	}

	public final void markDownloaded(String adId) {
		if(!exists(adId)){
			Logger.warning("warn", "id not exist");
			return;
		}
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("download_state", 1);
		String whereClause = "id=?";
		String[] whereArgs = new String[] { adId };
		// update returns the number of rows changed. A result of 0 means there is no ad_state row
		// for an id that does have an ad_data row, for example when the second insert in saveAd
		// failed.
		int row = db.update(stateTable, values, whereClause, whereArgs);
		if (row == 0) {
			Log.e("error", "d update failed");
		} else {
			Logger.debug("banner", "d update success");
		}
	}

	public final void markInstalled(String adId) {
		// Same check-then-update pattern as markDownloaded, applied to install_state.
		if(!exists(adId)){
			Logger.warning("warn", "id not exist");
			return;
		}
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("install_state", 1);
		String whereClause = "id=?";
		String[] whereArgs = new String[] { adId };
		int row = db.update(stateTable, values, whereClause, whereArgs);
		if (row == 0) {
			Log.e("error", "i update failed");
		} else {
			Logger.debug("banner", "i update success");
		}
	}
	
	public final void markActive(String adId) {
		// Same pattern, applied to active_state; called after a successful activation report.
		if(!exists(adId)){
			Logger.warning("warn", "id not exist");
			return;
		}
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("active_state", 1);
		String whereClause = "id=?";
		String[] whereArgs = new String[] { adId };
		int row = db.update(stateTable, values, whereClause, whereArgs);
		if (row == 0) {
			Log.e("error", "a update failed");
		} else {
			Logger.debug("banner", "a update success");
		}
	}

	public final boolean hasPackage(String packageName) {
		try {
			db = helper.getReadableDatabase();
		} catch (Exception e) {
			Log.e("error", "error open p_db");
		}
		Cursor cursor = db.query(dataTable,
				new String[] { "ad_package" }, null, null, null, null, null);
		boolean exist = false;
		// Stops at the first match; a stored null package never matches.
		while (cursor.moveToNext()){
			String storedPackage = cursor.getString(cursor.getColumnIndex("ad_package"));
			if(packageName.equals(storedPackage)){
				exist = true;
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return exist;
	}

	public final AdDetail findByPackage(String packageName) {
		// Returns null when no row has this package. Otherwise it fills only the four stored
		// fields, taken from the first matching row.
		if(!hasPackage(packageName)){
			return null;
		}
		AdDetail ad = new AdDetail();
		db = helper.getReadableDatabase();
		String selection = "ad_package = ?";
		String[] selectionArgs = new String[] {packageName};
		Cursor cursor = db.query(dataTable, null, selection, selectionArgs, null, null, null);
		if(cursor.moveToNext()){
			ad.setAdId(cursor.getString(cursor.getColumnIndex("ad_id")));
			ad.setAppName(cursor.getString(cursor.getColumnIndex("ad_name")));
			ad.setPackageName(cursor.getString(cursor.getColumnIndex("ad_package")));
			ad.setTrackId(cursor.getString(cursor.getColumnIndex("track_id")));
		}
		if(cursor != null){
			cursor.close();
		}
		return ad;
	}

	public final void close() {
		// Closes only the last handle opened; later calls open a new one through the helper.
		if (db != null) {
			db.close();
		}
	}

}
