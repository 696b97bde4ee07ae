/*
 * Caches CacheFeedRef entries by feed URL with time-to-live expiry, and answers the IFeedStore
 * lookups by unwrapping each ref's Feed. Entry-count limits come from SystemConfig in the
 * constructor, while TTL, byte limit and reap cycle are set in init, which must run after
 * construction. Every put attaches this cache to the ref so that the ref can reach feedProvider.
 * setFeedProvider must therefore be called before any ref loads from a provider.
 */
package com.cyvotia.app845378.feed.cache;

import android.content.Context;

import com.cyvotia.app845378.cache.async.AsyncTTLCache;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.IFeedStore;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.feed.provider.FeedCacheProvider;
import com.cyvotia.app845378.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {

	private FeedCacheProvider feedProvider;

	public FeedCache(Context context) {
		super(
				context,
				SystemConfig.getInstance().getIntProperty(
						"feed.cache.initialCapacity", 1),
				SystemConfig.getInstance().getIntProperty(
						"feed.cache.maxCapacity", 200));
	}

	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}

	protected boolean ignoreLastResult() {
		return true;
	}

	public Feed getFeed(String url) {

		// Returns null both when no ref is stored and when the ref holds no feed yet.
		CacheFeedRef ref = super.get(url);
		return ref != null ? ref.getFeed() : null;
	}

	@Override
	public Feed getFeedShallow(String url) {
		// No lighter lookup exists here, so the shallow form is the same as the full one.
		return getFeed(url);
	}

	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Feed f = getFeed(feedUrl);

		return f != null ? f.findByUrl(entryUrl) : null;

	}

	public void getFeed(String url, final ICallback<Feed> callback) {
		// Wraps the caller's Feed callback in a ref callback; messages and errors pass straight
		// through, and each completion unwraps the ref into its Feed.
		super.get(url, new ICallback<CacheFeedRef>() {

			@Override
			public void onMessage(String message) {
				callback.onMessage(message);
			}

			@Override
			public void onError(Exception ex, Integer errorCode) {
				callback.onError(ex, errorCode);
			}

			@Override
			public void onCompleteUI(CacheFeedRef result, Integer flags) {
				callback.onCompleteUI(result.getFeed(), flags);
			}

			@Override
			public void onCompleteImmediate(CacheFeedRef result, Integer flags) {
				callback.onCompleteImmediate(result.getFeed(), flags);
			}
		});
	}

	public void init(Context context) {
		super.init(context);

		setDefaultTTL(SystemConfig.getInstance().getLongProperty(
				"feed.cache.defaultTTL", -1));

		// Both branches default to 5 MB (5 * 1024 * 1024 = 5242880), but each reads its own
		// configuration key.
		if (StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig
					.getInstance()
					.getLongProperty("feed.cache.maxSDCapacityBytes",
							5 * 1024 * 1024));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty(
					"feed.cache.maxCapacityBytes", 5242880));
		}

		setReapCycle(SystemConfig.getInstance().getLongProperty(
				"feed.cache.reapCycle", -1));
	}

	@Override
	public boolean put(String strKey, CacheFeedRef object) {
		// Binding here, before storing, lets refs built outside the factory still reach this
		// cache's provider.
		object.setCache(this);
		return super.put(strKey, object);
	}

	@Override
	public boolean put(String strKey, CacheFeedRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}

}
