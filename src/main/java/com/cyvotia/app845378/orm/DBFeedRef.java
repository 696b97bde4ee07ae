/*
 * Holds a section title and a Feed behind IFeedRef, with the feed settable only from this package
 * or subclasses.
 */
package com.cyvotia.app845378.orm;

import com.cyvotia.app845378.feed.IFeedRef;
import com.cyvotia.app845378.feed.components.Feed;

public class DBFeedRef implements IFeedRef {

	private String title;
	private Feed feed;
	
	public DBFeedRef() { }
	
	public Feed getFeed() {
		return feed;
	}

	public String getSection() {
		return title;
	}

	public final void setSection(String title) {
		this.title = title;
	}

	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
