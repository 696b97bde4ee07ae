// Stand-in for the Google Maps add-on's MapController: remembers the center it was sent to.
package com.google.android.maps;

public class MapController {
	private GeoPoint center;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	/**
	 * No-op; the real one zooms.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}

	public GeoPoint getCenter() {
		return center;
	}
}
