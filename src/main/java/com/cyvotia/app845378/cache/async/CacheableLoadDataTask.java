/*
 * Holder for one pending load: the cacheable to fill, the callback to notify and the context to
 * load with, all read by AsyncCacheableLoadTask.
 */
package com.cyvotia.app845378.cache.async;

import android.content.Context;

import com.cyvotia.app845378.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

	private C callback;
	private T cacheable;
	private Context context;
	
	public CacheableLoadDataTask(T cacheable, C callback, Context context) {
		this();
		
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}

	/**
	 * Leaves all three fields null; the setters must fill them before the task runs.
	 */
	public CacheableLoadDataTask() {}
	
	public C getCallback() {
		return callback;
	}
	public void setCallback(C callback) {
		this.callback = callback;
	}
	public T getCacheable() {
		return cacheable;
	}
	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
