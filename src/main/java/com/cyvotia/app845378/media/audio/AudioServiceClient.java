/*
 * Holds the AudioService.running reference taken when doBindService is called.
 */
package com.cyvotia.app845378.media.audio;

/**
 * Client of the running AudioService of this process.
 */
public class AudioServiceClient {

	private AudioService service;

	public AudioServiceClient() {
	}

	/**
	 * Attaches to the running service; without one, the calls below do nothing.
	 */
	public void doBindService() {
		// Copies the field once, so a service created later is seen only after another call.
		service = AudioService.running;
	}

	public void play(String url) {
		if (service != null) {
			service.play(url);
		}
	}

	public void release() {
		if (service != null) {
			service.release();
		}
	}

	public void doUnbindService() {
		// Only drops the reference; playback goes on.
		service = null;
	}
}
