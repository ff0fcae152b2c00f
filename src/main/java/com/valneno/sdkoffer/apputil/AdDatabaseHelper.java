/*
 * Opens banner_ad.db at version 1 and creates two tables: ad_data, one row per ad, and ad_state,
 * whose flags are keyed by a foreign key to ad_data.ad_id.
 */
package com.valneno.sdkoffer.apputil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDatabaseHelper extends SQLiteOpenHelper {

	public AdDatabaseHelper(Context context) {
		super(context, "banner_ad.db", null, 1);
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// SQLite leaves foreign keys off for each connection, so they are turned on every time
			// a writable handle opens. From then on, ad_state rows need a matching ad_data row.
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists ad_data ("
				+ "ad_id primary key ,"
				+ "ad_name,"
				+ "track_id,"
				+ "ad_package"
				+ ");");
		db.execSQL("create table if not exists ad_state ("
				+ "id primary key ,"
				+ "download_state integer,"
				+ "install_state integer,"
				+ "active_state integer,"
				+ "foreign key (id) references ad_data(ad_id)"
				+ ");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
