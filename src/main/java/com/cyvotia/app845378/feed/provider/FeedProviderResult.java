/*
 * Holds the parsed Feed for a provider result; getData returns null until setData has been called.
 */
package com.cyvotia.app845378.feed.provider;

import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
	
	private Feed feed;

	@Override
	public Feed getData() {
		return feed;
	}

	public void setData(Feed feed) {
		this.feed = feed;
	}
}
