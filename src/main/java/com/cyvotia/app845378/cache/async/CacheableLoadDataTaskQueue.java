package com.cyvotia.app845378.cache.async;

import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs queued loads one at a time, in order, on a daemon thread.
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>>{
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
	private CacheableLoadDataTaskQueue<T, C, K>.Runner runner;
	private boolean running=false;
	private boolean dead = false;
	
	private AsyncCacheableLoadTask<T, K, C> asyncTask;
	
	public CacheableLoadDataTaskQueue() {
		queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
	}
	
	/**
	 * Enqueues an item on the queue
	 */
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> item){
		boolean added;
		
		// runner is null until start(), so enqueue before start() throws.
		synchronized(runner){
			added = queue.add(item);
			// Wakes the runner if it is waiting for work.
			runner.notifyAll();
		}
		
		return added;
	}
	
	public final void start(){
		// Stops any earlier runner first, so only one drains the queue.
		stop();
		
		runner = new Runner();
		runner.setDaemon(true);
		// Set before the thread starts, so a stop() right after start() ends it.
		running = true;
		runner.start();
	}
	
	public boolean isDead(){
		return dead;
	}
	
	public final void stop(){
		if (running){
			synchronized(runner){
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	public final void cancelLast(){
		// cancel(true) may interrupt a load in progress; a cancelled AsyncTask skips
		// onPostExecute.
		if (asyncTask != null) asyncTask.cancel(true);
	}
	
	public final void cancelAll(){
		queue.clear();
		cancelLast();
	}
	
	private final class Runner extends Thread {
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}

		@Override
		public void run() {
			dead = false;
			
			while(running){
				while(!queue.isEmpty()){
					CacheableLoadDataTask<T, C, K> item = queue.poll();
					
					asyncTask = new AsyncCacheableLoadTask<T, K, C>();
					asyncTask.execute(item);
					
					try {
						// Blocking here keeps loads serial; the next item waits until this one
						// ends.
						asyncTask.get();
					} catch (InterruptedException e) {
						//do nothing
					} catch (CancellationException e){
						//do nothing
					} catch (ExecutionException e){
						ErrorHandler.handleException(e);
					} catch (Exception unrecoverable){						
						ErrorHandler.handleException(unrecoverable);
					}
				}
				
				if (running){
					synchronized(this){
						// Rechecked under the lock: stop() and enqueue() change running or the
						// queue and notify while holding the same lock, so the wakeup is not lost.
						if (running && queue.isEmpty()){
							try{
								this.wait();
							} catch(InterruptedException e){
								//do nothing
							}
						}
					}
				}
			}
			// AsyncTTLCache.get restarts the queue when it sees this.
			dead = true;
		}
	}
}
