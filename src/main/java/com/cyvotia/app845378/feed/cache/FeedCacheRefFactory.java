/*
 * Creates a CacheFeedRef for a URL that is already bound to the given FeedCache, so it can load
 * through that cache's provider.
 */
package com.cyvotia.app845378.feed.cache;

import com.cyvotia.app845378.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

    private FeedCache feedCache;

    public FeedCacheRefFactory(FeedCache feedCache) {
        this.feedCache = feedCache;
    }

    public CacheFeedRef create(String url) {
        final CacheFeedRef ref = new CacheFeedRef();
        ref.setUrl(url);
        ref.setCache(feedCache);
        return ref;
    }
}
