package com.luttu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file per name, shared by every instance.
 * Unset keys read as "" and 0.
 */
public class AppPrefes {
	SharedPreferences prefs;

	public AppPrefes(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getData(String key) {
		return prefs.getString(key, "");
	}

	public int getIntData(String key) {
		return prefs.getInt(key, 0);
	}

	public void SaveData(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void SaveIntData(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
