/*
 * Tracks the connection state, which starts as airplane mode or connected depending on the device
 * setting at creation. Afterwards it changes only through the setter.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {

	private State connectionState = State.CONNECTED;

	/** {@inheritDoc} */
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// By default we always assume network access is available when we start
		if (ConnectionUtils.isAirplaneModeOn(context)) {
			connectionState = State.AIRPLANE_MODE;
		} else {
			connectionState = State.CONNECTED;
		}
		return true;
	}

	public final State getConnectionState() {
		return connectionState;
	}

	public final void setConnectionState(State state) {
		connectionState = state;
	}
	
	public enum State {
		/**
		 * DISCONNECTED is never set here; it arrives only via setConnectionState.
		 */
		CONNECTED, AIRPLANE_MODE, DISCONNECTED;
	}
}
