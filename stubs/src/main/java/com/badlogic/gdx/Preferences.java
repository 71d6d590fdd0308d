// Stand-in for libGDX (not the real library): Preferences, with the project's mix of shrunk and real member names.
package com.badlogic.gdx;

public interface Preferences {
	/** putString */
	Preferences a(String key, String value);

	/** getString with a default */
	String b(String key, String defValue);

	/** getString, "" when absent */
	String a(String key);

	/** remove */
	void b(String key);

	/** flush */
	void a();

	boolean getBoolean(String key, boolean defValue);

	Preferences putBoolean(String key, boolean value);
}
