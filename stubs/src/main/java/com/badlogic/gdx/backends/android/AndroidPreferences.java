// Stand-in for libGDX (not the real library): Preferences kept in an Android SharedPreferences; changes are
// written on flush.
package com.badlogic.gdx.backends.android;

import android.content.SharedPreferences;
import com.badlogic.gdx.Preferences;

public class AndroidPreferences implements Preferences {
	private final SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public AndroidPreferences(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	private SharedPreferences.Editor edit() {
		if (editor == null) editor = sharedPreferences.edit();
		return editor;
	}

	public Preferences a(String key, String value) {
		edit().putString(key, value);
		return this;
	}

	public String b(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public String a(String key) {
		return sharedPreferences.getString(key, "");
	}

	public void b(String key) {
		edit().remove(key);
	}

	public void a() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public Preferences putBoolean(String key, boolean value) {
		edit().putBoolean(key, value);
		return this;
	}
}
