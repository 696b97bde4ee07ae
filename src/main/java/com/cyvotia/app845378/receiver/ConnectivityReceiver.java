/*
 * Maps each connectivity broadcast onto one of three states in the shared connection system:
 * airplane mode, connected or disconnected.
 */
package com.cyvotia.app845378.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.systems.ConnectionSystem;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.ConnectionUtils;

/**
 * Notified by the OS when connection state has changed
 *
 */

public class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * The state is recomputed from the device on every broadcast, so the intent's own contents are
	 * never read.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
	    ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
		boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);
		// Airplane mode first; otherwise the state follows whether a network is connected.
		if(airplaneOn) {
		    // Checked before the network, so airplane mode is reported even when a network still
		    // counts as available.
		    LogSystem.getLogger().info("Airplane mode on");
		    connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		} else if(ConnectionUtils.isNetworkAvailable(context)) {
		    connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
		} else {
		    connectionSystem.setConnectionState(ConnectionSystem.State.DISCONNECTED);
		}
	}
}
