/*
 * Keeps one MediaPlayer at a time and publishes itself in the static running field between
 * onCreate and onDestroy. Because onBind gives no binder, AudioServiceClient finds the instance
 * through that field.
 */
package com.cyvotia.app845378.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.systems.LogSystem;

/**
 * Plays an entry's audio in the background. AudioSystem starts it with the app; clients in the
 * same process reach the running instance through AudioServiceClient.
 */
public class AudioService extends Service {

	/**
	 * Package-visible, and null before onCreate and after onDestroy.
	 */
	static AudioService running;

	private MediaPlayer player;

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Stops what plays and streams url once it is prepared.
	 */
	public synchronized void play(String url) {
		// The previous player is released first, so only one stream plays at a time.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			LogSystem.getLogger().info("Playing audio [" + url + "]");
			player.setDataSource(url);
			// Preparation runs in the background and the listener above starts playback when it
			// ends, so play returns before any sound.
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// A failed setup releases the new player, leaving none.
			release();
		}
	}

	public synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		running = null;
		super.onDestroy();
	}
}
