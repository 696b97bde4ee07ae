/*
 * Sets up feed loading at creation. An HTTP client downloader and a URL downloader with the same
 * size cap are combined and passed, with the feed reader, to a URL feed provider. Feeds are kept
 * in a database store. Destroy releases the downloader.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.feed.IFeedStore;
import com.cyvotia.app845378.feed.provider.FeedUrlProvider;
import com.cyvotia.app845378.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app845378.net.FallbackDownloader;
import com.cyvotia.app845378.net.HttpClientDownloader;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.net.URLDownloader;
import com.cyvotia.app845378.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {

	private FeedUrlProvider provider;
	private IFeedStore feedStore;
	private IDownloader feedDownloader;

	/** {@inheritDoc} */
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
		URLDownloader feedUrlDownloader = new URLDownloader(context);
        // Defaults to 5 * 1024 * 1024 = 5,242,880 bytes unless feed.provider.maxDataSizeBytes is
        // set.
        final long feedProviderMaxDataSize = SystemConfig.getInstance()
				.getLongProperty("feed.provider.maxDataSizeBytes",
						5 * 1024 * 1024);
        feedHttpDownloader.setMaxDataSizeBytes(feedProviderMaxDataSize);
        // Read back from the first downloader so both use the same stored cap.
        feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
        feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
        feedDownloader.init(context);
		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		feedStore = new DBFeedStore(context);
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		return (S)feedStore;
	}
	
	/**
	 * Replaces the store from doOnCreate; a later re-creation after destroy overwrites it again.
	 */
	public void setFeedStore(IFeedStore feedStore) {
		this.feedStore = feedStore;
	}
	
	public final IDownloader getFeedDownloader() {
		return feedDownloader;
	}

	public final FeedUrlProvider getProvider() {
		return provider;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if(feedDownloader != null) {
			feedDownloader.destroy(context);
		}
		super.doOnDestroy(context);
	}

}
