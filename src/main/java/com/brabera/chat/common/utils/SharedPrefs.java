/*
 * Wraps one SharedPreferences file; each getInstance call builds a new wrapper over the named
 * file, and the wrapper holds no state except that object. get picks the typed getter from the
 * runtime type of the default, and put picks the typed setter from the type of the value, writing
 * with apply.
 */
package com.brabera.chat.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences file whose values keep their type: get() answers in the type of the default. */
public class SharedPrefs {
	private final SharedPreferences prefs;

	private SharedPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static SharedPrefs getInstance(Context context, String fileName) {
		// Private mode limits the file to this app.
		return new SharedPrefs(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
	}

	public static SharedPrefs with(Context context, String fileName) {
		return getInstance(context, fileName);
	}

	public Object get(String key, Object defaultValue) {
		if (defaultValue instanceof String) return prefs.getString(key, (String) defaultValue);
		// A key stored with another type than the default makes the typed getter throw
		// ClassCastException, for example reading with default 0 a value that was saved as a
		// String.
		if (defaultValue instanceof Integer) return prefs.getInt(key, (Integer) defaultValue);
		if (defaultValue instanceof Boolean) return prefs.getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Long) return prefs.getLong(key, (Long) defaultValue);
		if (defaultValue instanceof Float) return prefs.getFloat(key, (Float) defaultValue);
		// A null or unsupported default, such as a Set, falls back to the raw stored value of any
		// type, or to the default when the key is absent.
		Object value = prefs.getAll().get(key);
		return value != null ? value : defaultValue;
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		// Any type not matched below, for example a Double 1.5, is stored as its toString "1.5",
		// so it comes back as a String; a null value removes the key.
		if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else if (value instanceof Float) editor.putFloat(key, (Float) value);
		else if (value == null) editor.remove(key);
		else editor.putString(key, value.toString());
		// apply writes to disk in the background, while a later get on the same file already sees
		// the new value in memory.
		editor.apply();
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
