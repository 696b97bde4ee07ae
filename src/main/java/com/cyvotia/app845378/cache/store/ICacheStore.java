/*
 * Contract for writing a whole TTLCache to storage and reloading it into a given cache instance.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.cache.TTLCache;

public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K,E>> 
{
	
	public void restore(Context ctx, C cache) throws Exception;
	public void save(Context ctx, C cache) throws Exception;

}
