/*
 * Receives cache events: reap start, reap end with its count, item puts and gets.
 */
package com.cyvotia.app845378.cache.event;

import com.cyvotia.app845378.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {

	public void onReapStart();
	public void onReapEnd(int reaped);
	public void onPut(E item);
	public void onGet(E item);
	
}
