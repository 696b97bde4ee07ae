package com.cyvotia.app845378.cache.async;

import android.content.Context;

import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.event.ICallback;

/**
 * loadData returns a Result code; AsyncCacheableLoadTask calls it off the UI thread and stores it
 * via setLastResult.
 */
public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {

	/**
	 * A Result code; AsyncTTLCache treats it as success when (code & MASK) == SUCCESS.
	 */
	public abstract int getLastResult();

	public abstract void setLastResult(int lastResultCode);
	
	/**
	 * Number of load attempts made on this item
	 */
	public abstract int getAttempts();
	
	/**
	 * Increments the number of attempts on this item
	 */
	public abstract void incrementAttempts(); 

	/**
	 * Determines if the cache item has been loaded with any data
	 */
	public abstract boolean isDataLoaded(Context context);

	/**
	 * Loads data into the cache
	 */
	public abstract <T> int loadData(final Context context, ICallback<T> callback);

}
