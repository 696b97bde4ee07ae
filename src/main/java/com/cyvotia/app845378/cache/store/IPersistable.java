/*
 * Converts an object to and from a string map, plus a context-based init hook.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import java.util.Map;

public interface IPersistable {

	public void deserialize(Context context, Map<String, String> data);
	public Map<String, String> serialize(Context context);
	public void init(Context context);

}
