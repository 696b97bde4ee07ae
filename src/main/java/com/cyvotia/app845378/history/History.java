/*
 * Keeps a bounded back-navigation trail: the current location in lastLocation, earlier ones on a
 * stack, with size counting both. previous pops the stack into the current slot and drops the
 * location it replaces.
 */
package com.cyvotia.app845378.history;

import java.util.Stack;

public class History {
	private HistoryLocation lastLocation = null;
	
	private int maxHistory = 10;
	
	private final HistoryLocation holder = new HistoryLocation();
	
	private Stack<HistoryLocation> history = new Stack<HistoryLocation>();
	
	public HistoryLocation add(String url, String section, int view) {
		// Trimming runs before the push, so with maxHistory 10 a full trail drops its oldest
		// stacked entry and is back at 10 after the add.
		while(size() >= maxHistory) {
			history.remove(history.firstElement());
		}
		
		HistoryLocation loc = new HistoryLocation();
		loc.url = url;
		loc.view = view;
		loc.section = section;
		if(lastLocation != null) {
			history.add(lastLocation);
		}
		lastLocation = loc;
		return loc;
	}
	
	public HistoryLocation previous() {
		if(history.size() == 0) {
			return null;
		}
		
		lastLocation = history.pop();
		
		return lastLocation; 
	}
	
	public HistoryLocation peekPrevious() {
		if(history.size() == 0) {
			return null;
		}
		return history.peek();
	}
	
	public final int size() {
		return history.size() + (lastLocation == null  ? 0 : 1);
	}
	
	public final synchronized boolean contains(String url) {
		// Reuses one shared holder object, hence the synchronized modifier.
		holder.url = url;
		return contains(holder);
	}
	
	public final boolean contains(HistoryLocation location) {
		if(history.contains(location)) {
			return true;
		}
		if(lastLocation == null) {
			return false;
		}
		// The current location is matched by url alone.
		return lastLocation.url.equals(location.url);
	}
	
	public final int getMaxHistory() {
		return this.maxHistory;
	}
	
	public final void setMaxHistory(int maxHistory) {
		this.maxHistory = maxHistory;
	}
}
