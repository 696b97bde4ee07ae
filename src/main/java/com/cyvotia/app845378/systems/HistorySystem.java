/*
 * Keeps a navigation history and routes between views. The public go methods record the target in
 * History and then dispatch on the view id: feed and album views load through FeedManager, the
 * PhoneGap and message posting views start activities, and other ids go to the view system. Back
 * navigation replays a history entry with recording off, so it is not added again. last holds the
 * location most recently recorded or taken from the history.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.feed.FeedManager;
import com.cyvotia.app845378.history.History;
import com.cyvotia.app845378.history.HistoryLocation;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.messagepostage.MessagePostageActivity;
import com.cyvotia.app845378.phonegap.PhoneGapTabActivity;

public class HistorySystem extends BaseSystem {

	private History history;
	private HistoryLocation last;
	
	/** {@inheritDoc} */
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}
	
	/**
	 * Returns false without moving when there is no history or no previous entry.
	 */
	public boolean goToPrevious(BaseActivity source) {
		boolean moved = false;
		if(history != null) { 
			HistoryLocation location = history.previous();
			if(location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				moved = true;
			}
		}
		return moved;
	}
	
	/**
	 * Works like goToPrevious, but only updates last and does not navigate.
	 */
	public boolean popPrevious()
	{
		if (history != null) {
			HistoryLocation location= history.previous();
			if (location != null) {
				last = location;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pops only when the peeked previous entry has exactly this url; otherwise the history is left
	 * as is.
	 */
	public boolean popPrevious(String url)
	{
		if (history != null) {
			HistoryLocation location = history.peekPrevious();
			if(location != null && location.url.equals(url)) 
			{
				return popPrevious();
			}
		}
		return false;
	}
	
	/**
	 * Navigates to the entry found by peekPrevious instead of the one returned by previous.
	 */
	public boolean sneakPrevious(BaseActivity source)
	{
		boolean moved = false;
		if(history != null) { 
			HistoryLocation location = history.peekPrevious();
			if(location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				moved = true;
			}
		}
		return moved;
	}
	
	public final void go(BaseActivity source, HistoryLocation location) {
		go(source, location.url, location.section, location.view);
	}
	
	/**
	 * Shows the location again without adding it to the history.
	 */
	public final void reload(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, false);
	}
	
	public final void go(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, true);
	}
	
	private final void go(BaseActivity source, String url, String section, int view, boolean record) {
		// the message posting and PhoneGap views are not recorded in the history
		if(record && view != ViewSystem.MESSAGE_POSTAGE && view != ViewSystem.PHONEGAP) {
			last = history.add(url, section, view);
		}
		// Case labels must be distinct constants, so the ViewSystem ids cannot equal the two R.id
		// values.
		switch (view) {
		case R.id.feedview:
			FeedManager.getInstance().loadFeed(source, url, section, record);
			break;
		case R.id.albumview:
			FeedManager.getInstance().loadAlbum(source, url, section, record);
			break;
		case ViewSystem.PHONEGAP:
			Intent i = new Intent(source, PhoneGapTabActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle data = new Bundle();
			data.putString("section", section);
			i.putExtras(data);
			// MainActivity opens the section chosen in the tab's drawer
			source.startActivityForResult(i, Messages.REQUEST_PHONEGAP);
			break;
		case ViewSystem.MESSAGE_POSTAGE:
			Intent intentToPass = new Intent(source, MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Only the url is passed to the posting screen; the section is not used for this view.
			intentToPass.putExtra("com.cyvotia.app845378.UiExtra.URL", url);
			source.startActivity(intentToPass);
			break;
		default:
			SystemManager.getInstance().getViewSystem().showView(view);
			break;
		}
	}
	
	public final HistoryLocation getLast() {
		return last;
	}

}
