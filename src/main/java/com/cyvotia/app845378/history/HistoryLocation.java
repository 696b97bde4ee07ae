/*
 * Holds one visited place whose identity is its url alone, so equals and hashCode agree for
 * hash-based lookups.
 */
package com.cyvotia.app845378.history;

/**
 * One visited place: the section's url, its name and the view that shows it. Locations are equal
 * when their urls are, which is what History.contains looks for.
 */
public class HistoryLocation {
	public String url;
	public String section;
	public int view;

	@Override
	public boolean equals(Object o) {
		// Section and view are ignored, so two visits to one url in different views are equal.
		return o instanceof HistoryLocation && url != null && url.equals(((HistoryLocation) o).url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
