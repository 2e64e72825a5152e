/*
 * Read and write access to config values by string key; getString, getBoolean, getInt and getLong
 * return the given default when the key is absent.
 */
package welsara;

import java.util.List;

/**
 * Keyed values of a config resource (AbstractResource).
 */
interface Resource {

	Object decode(String key);

	boolean hasEntry(String key);

	boolean hasValue(String key);

	String getString(String key, String def);

	boolean getBoolean(String key, boolean def);

	boolean getFlag(String key);

	int getInt(String key, int def);

	long getLong(String key, long def);

	List getList(String key);

	void set(String key, Object value);
}
