/*
 * Polls a VideoView on a daemon thread and reports changes in playback position and buffer
 * percentage to the subclass callbacks. Position is reported as a fraction of the duration read at
 * construction. The loop runs until finish() is called. Between polls it waits sleepTime
 * milliseconds, or, while paused, waits with no timeout until unpause() or finish() notifies it.
 */
package com.cyvotia.app845378.media.video;

import android.widget.VideoView;

/**
 * A thread for watching video playback position and buffering. 
 * 
 */
public abstract class VideoViewWatcher extends Thread {
	private boolean running = false;
	private long sleepTime = 500L;

	private int lastPosition = -1;
	private int lastBuffer = -1;
	private boolean paused = false;
	
	private int length;

	private VideoView vv;

	/**
	 * Make a VideoViewWatcher to watch the given VideoView.
	 * 
	 * @param mp VideoView instance to watch.
	 */
	public VideoViewWatcher(VideoView mp) {
		this.vv = mp;
		// The duration is read only once here, so every reported fraction is divided by this
		// value. For example, position 1500 with length 6000 gives 0.25.
		this.length = mp.getDuration();
		
		// As a daemon, this thread does not keep the process alive on its own.
		setDaemon(true);
	}

	@Override
	public void run() {
		running = true;

		while (running) {
			if (vv.isPlaying()) {
			    int current = vv.getCurrentPosition();
				// Position is reported only while playing and only when it differs from the last
				// reported value.
				if (lastPosition != current) {
					onPositionChange((float)current / length);
					lastPosition = current;
				}
			}

			int currentBuffer = vv.getBufferPercentage();
			if (lastBuffer != currentBuffer) {
				onBufferChange(currentBuffer);
				lastBuffer = currentBuffer;
			}
			synchronized (this) {
				// Rechecking running under the lock means a finish() that ran after the loop test
				// is seen here, so the thread does not start a wait that no notify will end.
				if (running) {
					try {
					  //in case we're paused, wait without a timeout
						if (paused) wait();
						else wait(sleepTime);
					} catch (InterruptedException e) {
						// Ignore
					}
				}
			}
		}
	}
	
	public void pause() {
	  // Takes effect at the next wait. The current timed wait still runs to its end.
	  paused = true;
	}
	
	public synchronized void unpause() {
	  paused = false;
	  notifyAll();
	}
	
	public void reset() {
		// With lastPosition at -1, the next poll during playback reports the position even if it
		// has not changed.
		lastPosition = -1;
	}
	
	/**
	 * Finish this thread, ending run().
	 */
	public final synchronized void finish() {
		running = false;
		notifyAll();
	}

	/**
	 * Get sleep/poll time between state checks.
	 * @return sleep time in milliseconds.
	 */
	public final long getSleepTime() {
		return sleepTime;
	}

	/**
	 * Set sleep/poll time between state checks.
	 * @param sleepTime sleep time in milliseconds.
	 */
	public final void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}
	
	/**
	 * Override to react to position changes.
	 * 
	 * @param position played fraction of the video's duration
	 */
	public abstract void onPositionChange(float position);

	/**
	 * Override to react to buffer changes.  Buffered to percent.
	 * 
	 * @param percent
	 */
	public abstract void onBufferChange(float percent);
}
