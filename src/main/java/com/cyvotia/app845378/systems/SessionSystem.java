package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.session.ISessionTransport;
import com.cyvotia.app845378.session.NewDownload;
import com.cyvotia.app845378.session.Session;
import com.cyvotia.app845378.session.SessionQueue;
import com.cyvotia.app845378.session.SessionType;
import com.cyvotia.app845378.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {

	private SessionQueue queue;
	private ISessionTransport transport;
	private Sender sender = null;
	/**
	 * Starting at -1 makes the first onSessionStart always record an open session.
	 */
	private long lastTime = -1;
	
	
	public final ISessionTransport getTransport() {
		return transport;
	}

	public final void setTransport(ISessionTransport transport) {
		this.transport = transport;
	}



	public final void clear(Context context) {
		if ( queue != null )
			queue.destroy( context );
	}
	
	@Override
	protected synchronized boolean doOnCreate( Context context ) throws Exception {
		boolean result = true;

		queue = new SessionQueue();
		// Restore saved sessions before the sender starts draining the queue.
		queue.restore(context);
		
		UrlSessionTransport trans = new UrlSessionTransport();
		trans.init(context);
		this.transport = trans;
		
		// Stop a sender left by an earlier create so only one thread drains the queue.
		if ( sender != null )
			sender.finish();
		
		sender = new Sender( context );
		// Daemon, so this thread alone does not keep the process's VM running.
		sender.setDaemon(true);
		sender.start();
		
		NewDownload download = new NewDownload();
		// The download record is saved before it is queued; later creates restore it and queue it
		// again until a send has left its sent marker.
		if ( !download.exists(context) || ( download.restore(context) && download.shouldSend() ) ) {
			download.save( context );
			queue.enqueue( download );
			sender.wake();
		}
		
		return result;
	}
	
	@Override
	public void onStart(Context context) throws Exception {
		super.onStart( context );
		onSessionStart( context );
	}

	protected void doOnDestroy(Context context) throws Exception {
		if ( sender != null ) {
			sender.finish();
			sender = null;
		}
	}

	public void onSessionStart( Context context ) throws Exception {
		// Saved sessions were restored once in doOnCreate; restoring again would queue them twice.
		long time = System.currentTimeMillis();
		// Opens within 10 seconds of the last recorded one are skipped. For example, a start 4000
		// ms after the previous one adds nothing.
		if ( time - lastTime > 10000 ) {
			lastTime = time;
			Session session = new Session( SessionType.OPEN );
			session.start();
			session.save( context );
			queue.enqueue( session );
		}
		// Woken even when nothing new was queued, so restored sessions get sent.
		sender.wake();
	}
	
	/**
	 * Query to figure out how many items are likely queued to be sent to the server.
	 */
	public int getSessionQueueSize() {
		// Throws if called before doOnCreate, since the queue is created there.
		return queue.size();
	}
	
	public final boolean isRunning() {
		return sender != null && sender.running;
	}
	
	private final class Sender extends Thread {
		private boolean running = false;
		private Context context;
		
		public Sender( Context context ) {
			super("Session Sender");
			this.context = context;
			// Set before the thread starts, so a finish() before run() ends it.
			running = true;
		}
		
		@Override
		public void run() {
			while ( running ) {
				/* 
				 * If there's anything in the queue, try to send it.
				 */
				while ( !queue.isEmpty() && running ) {

					Session session = queue.dequeue();
					
					// A dequeued session is not put back in this loop, whether it is skipped,
					// fails to send or throws.
					if ( transport != null && session.shouldSend() ) {
						try {
							LogSystem.getLogger().info( "Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS() );
							if ( transport.send( context, session ) ) {
								// try to destroy the item
								if ( session.destroy( context ) ) {
									LogSystem.getLogger().info( "Destroyed local session record " + session.getStartTimeMS() );
								}
								
							}
						} catch ( Exception ex ) {
							ErrorHandler.handleSimpleWarning( "Failed to record session", ex );
						}
					} else {
						LogSystem.getLogger().error( "No transport for session recording" );
					}
				}
				synchronized ( this ) {
					// finish and wake run under this same lock, so the thread never starts waiting
					// after finish has run or with a session queued before wake.
					if ( running && queue.isEmpty() ) {
						try {
							wait();
						} catch ( InterruptedException ex ) {
							
						}
					}
				}
			}
		}
		
		public synchronized void finish() {
			running = false;
			notifyAll();
		}
		
		public synchronized void wake() {
			notifyAll();
		}
	}
}
