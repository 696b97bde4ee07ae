/*
 * Starts the audio service on creation and keeps the context and intent so stopAudioService can
 * stop it.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app845378.media.audio.AudioService;

public class AudioSystem extends BaseSystem {
	private Intent audioServiceIntent = null;
	private Context context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}

	public final void stopAudioService()
	{
		// The context is set only after startService returns, so stopping before creation does
		// nothing.
		if (context != null) {
			context.stopService(audioServiceIntent);
		}
	}
}
