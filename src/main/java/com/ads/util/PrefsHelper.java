/*
 * Writes int values into a private SharedPreferences file named at construction.
 */
package com.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context context;
	public PrefsHelper(Context context, String prefsName) {
		this.context = context;
		prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public final void putInt(String key, int value)
	{
		// A fresh editor is taken on every call and committed synchronously, so each putInt is
		// saved before it returns.
		editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
