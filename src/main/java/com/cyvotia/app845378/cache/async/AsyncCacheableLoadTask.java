/*
 * AsyncTask that runs one queued cacheable load. The background step calls loadData, records the
 * result on the cacheable and fires onCompleteImmediate on that thread. onPostExecute then fires
 * onCompleteUI on the UI thread with the same result.
 */
package com.cyvotia.app845378.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer>{

	/**
	 * Kept so that onPostExecute can reach the task's callback and cacheable.
	 */
	private CacheableLoadDataTask<T, C, K> ref;
	
	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
		Integer result;
			
		try{
			
			ref = params[0];
			
			result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
			ref.getCacheable().setLastResult(result);
			
			//run the callback immediately
			if (ref.getCallback() != null){
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
			}
		}
		catch(Exception e){
			ErrorHandler.handleException(e);
			// A thrown load skips setLastResult and onCompleteImmediate, so the cacheable keeps
			// its previous result.
			result = Result.RESULT_FAIL_UNKNOWN;
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if (ref != null && ref.getCallback() != null){
			//run the callback in the UI
			ref.getCallback().onCompleteUI(ref.getCacheable(), result);
		}
	}

}
