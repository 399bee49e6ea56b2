/*
 * Thin wrapper over one private shared preferences file: getters return the stored value or a
 * default, "" for strings and 0 for ints when no default is given, and each put writes a single
 * key and commits at once.
 */
package com.branodex.hy.appliaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * The app's settings store. Every instance works on the same preferences file, so a value written
 * through one instance is read back through any other.
 */
public class OPreference {

	private static final String PREF_NAME = "oplayer_pref";

	private SharedPreferences mPreferences;

	/**
	 * The same file name for every instance means they all share the same data.
	 */
	public OPreference(Context context) {
		mPreferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putStringAndCommit(String key, String value) {
		Editor editor = mPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is ignored here.
		editor.commit();
	}

	public void putIntAndCommit(String key, int value) {
		Editor editor = mPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void putBooleanAndCommit(String key, boolean value) {
		Editor editor = mPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
