/*
 * TTL cache whose get hands results to a callback and, when an entry exists but holds no data,
 * loads it on a background queue. For each lookup it does one of four things: reports a miss,
 * replays a previous failure once retries are used up, answers at once from loaded data, or
 * enqueues a load task. init creates and starts the queue and must run before get; destroy stops
 * it.
 */
package com.cyvotia.app845378.cache.async;

import static com.cyvotia.app845378.cache.Result.MASK;
import static com.cyvotia.app845378.cache.Result.RESULT_FAIL_NOT_FOUND;
import static com.cyvotia.app845378.cache.Result.RESULT_SUCCESS_CACHE;
import static com.cyvotia.app845378.cache.Result.SUCCESS;

import android.content.Context;

import com.cyvotia.app845378.cache.TTLCache;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.systems.LogSystem;

/**
 * Cache which allows for asynchronously loading of data
 *
 * @see IAsyncCacheable#loadData(Context, ICallback)
 * @see IAsyncCacheable#isDataLoaded(Context)
 */
public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E>{

	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	/**
	 * Limit on load attempts for a failed entry; a value of 0 or less removes the limit.
	 */
	private int maxAttempts = 5;
	public AsyncTTLCache(Context context, int initialCapacity,
			int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}

	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
	}

	public AsyncTTLCache(Context context) {
		super(context);
	}

	@Override
	public void destroy(Context context) {
		super.destroy(context);
		
		if (queue != null){
			queue.stop();
		}
	}

	@Override
	public void init(Context context) {
		super.init(context);
		
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}
	
	public final void cancelLast(){
		if (queue!=null){
			queue.cancelLast();
		}
	}
	
	public void get(K key, ICallback<E> callback){
		
		E obj = super.get(key);
		
		if (obj != null){
			
			int currentResult = obj.getLastResult();
			
			// Subclasses returning true skip both the last-result check and the attempt check.
			boolean goodOrNotAttempted = ignoreLastResult();
			
			if (!goodOrNotAttempted){
				
				goodOrNotAttempted = (obj.getLastResult() & MASK) == SUCCESS;
				
				if (!goodOrNotAttempted){
					//check the number of attempts
					if (maxAttempts > 0 && obj.getAttempts() > maxAttempts){
						goodOrNotAttempted = false;
						LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
					}
					else{
						goodOrNotAttempted = true;
					}
				}
			}
			
			if (goodOrNotAttempted) {
				
				if (obj.isDataLoaded(context)){
					// Here both callbacks run synchronously on the caller's thread, unlike on the
					// queued path.
					callback.onCompleteImmediate(obj, RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(obj, RESULT_SUCCESS_CACHE);
				}
				else{
					//increment the number of attempts
					obj.incrementAttempts();
					
					// A dead runner thread is restarted before enqueueing, so the task is not left
					// unprocessed.
					if (queue.isDead()){
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(obj, callback, context));
				}
			}
			else{
				callback.onCompleteImmediate(obj, currentResult);
				callback.onCompleteUI(obj, currentResult);
			}
		}
		else{
			// The callback must be non-null: unlike the async task, this path calls it without a
			// check.
			callback.onCompleteImmediate(null, RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, RESULT_FAIL_NOT_FOUND);
		}
	}
	
	protected boolean ignoreLastResult(){
		return false;
	}
	
	public final int getMaxAttempts() {
		return maxAttempts;
	}

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
	
}
