/*
 * Keeps the LocationManager found at creation and picks, among the providers' last known fixes,
 * the one with the latest time.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the newest last known location of the device's providers.
 */
public class LocationSystem extends BaseSystem {

	private LocationManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// False when the platform has no location service.
		return manager != null;
	}

	/**
	 * Null when no provider knows a location or location access is denied.
	 */
	public Location getLocation() {
		Location best = null;
		if (manager != null) {
			// The false argument lists disabled providers too, whose earlier fixes may still be
			// returned.
			for (String provider : manager.getProviders(false)) {
				try {
					Location location = manager.getLastKnownLocation(provider);
					// The newest fix wins: a GPS fix at time 100 and a network fix at 200 give the
					// network one.
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				} catch (SecurityException e) {
					LogSystem.getLogger().warn("No location access for [" + provider + "]");
				}
			}
		}
		return best;
	}
}
