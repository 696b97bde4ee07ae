package com.cyvotia.app845378.cache;

import android.content.Context;

/**
 * Item held by a cache under a comparable key; each hook runs when the cache removes, returns or
 * stores it.
 */
public interface ICacheable<K extends Comparable<K>> {

	public K getKey();
	
	public long getSizeInBytes(Context context);
	
	/**
	 * Event fired when the object is being removed from the cache
	 */
	public boolean onRemove(Context context, boolean clear);
	
	/**
	 * Event fired when the object is returned
	 */
	public boolean onGet(Context context);
	
	/**
	 * Event fired when the object has been put into the cache
	 */
	public boolean onPut(Context context, K key);
}
