/*
 * Factory contract that builds a new cacheable entry for a given key.
 */
package com.cyvotia.app845378.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	public E create(K key);
}
