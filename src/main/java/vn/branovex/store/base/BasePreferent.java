/*
 * Wraps a SharedPreferences store, either the app default or a named private file, with typed
 * getters and chaining setters. Each put writes one value and commits it before returning this.
 * getInstance keeps a single cached wrapper and rebuilds it whenever the requested file differs
 * from the cached one. Alternating between files therefore creates a new wrapper on every call.
 */
package vn.branovex.store.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePreferent {
	private SharedPreferences shared;
	private String name;

	private static BasePreferent instance;

	public static BasePreferent getInstance(Context context) {
		// A cached instance with a name belongs to a named file, so it is replaced by one for the
		// default store.
		if (instance == null || instance.name != null) {
			instance = new BasePreferent(context);
		}
		return instance;
	}
	public static BasePreferent getInstance(Context context, String name_file) {
		// name_file must not be null; a different name replaces the cached instance.
		if (instance == null || !name_file.equals(instance.name)) {
			instance = new BasePreferent(context, name_file);
		}
		return instance;
	}

	public BasePreferent(Context context) {
		shared = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public BasePreferent(Context context, String name) {
		shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.name = name;
	}

	public synchronized BasePreferent putString(String key, String values) {
		// commit() writes synchronously before returning; its boolean result is discarded.
		shared.edit().putString(key, values).commit();
		return this;
	}

	public String getString(String key, String defaultValues) {
		return shared.getString(key, defaultValues);
	}

	public synchronized BasePreferent putLong(String key, long values) {
		shared.edit().putLong(key, values).commit();
		return this;
	}

	public long getLong(String key, long defaultValues) {
		return shared.getLong(key, defaultValues);
	}

	public synchronized BasePreferent putInt(String key, int values) {
		shared.edit().putInt(key, values).commit();
		return this;
	}

	public int getInt(String key, int defaultValues) {
		return shared.getInt(key, defaultValues);
	}

	public synchronized BasePreferent putFloat(String key, float values) {
		shared.edit().putFloat(key, values).commit();
		return this;
	}

	public float getFloat(String key, float defaultValues) {
		return shared.getFloat(key, defaultValues);
	}

	public synchronized BasePreferent putBoolean(String key, boolean values) {
		shared.edit().putBoolean(key, values).commit();
		return this;
	}

	public boolean getBoolean(String key, boolean defaultValues) {
		return shared.getBoolean(key, defaultValues);
	}
}
