/*
 * Builds the image pipeline at creation: two downloaders with the same size cap are combined into
 * one, which feeds an image provider, which in turn feeds the image cache. The cache is restored
 * from a store named image.cache on creation and saved back on destroy. Pause and resume are
 * forwarded to the cache.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.cache.store.AndroidCacheStore;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.image.cache.ImageCache;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.image.cache.ImageCacheRefFactory;
import com.cyvotia.app845378.image.provider.ImageProvider;
import com.cyvotia.app845378.net.FallbackDownloader;
import com.cyvotia.app845378.net.HttpClientDownloader;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.net.URLDownloader;

public class CacheSystem extends BaseSystem {

	private ImageCache imageCache;
	private ImageProvider imageProvider;
	private IDownloader imageDownloader;
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
        HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
        URLDownloader imageUrlDownloader = new URLDownloader(context);
        // Defaults to 5 * 1024 * 1024 = 5,242,880 bytes unless image.provider.maxDataSizeBytes is
        // set.
        final long imageProviderMaxDataSize = SystemConfig.getInstance()
				.getLongProperty("image.provider.maxDataSizeBytes",
						5 * 1024 * 1024);
        imageHttpDownloader.setMaxDataSizeBytes(imageProviderMaxDataSize);
        // Read back from the first downloader so both use the value it actually stored.
        imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
        imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
        imageDownloader.init(context);
        imageProvider = new ImageProvider(imageDownloader);
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		// Defaults to 5 unless image.cache.maxAttempts is set.
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty(
				"image.cache.maxAttempts", 5));
		imageCache.init(context);
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
		// Restore runs last, once the cache has been initialized and the store exists.
		restore(context);
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		save(context);
	}
	
	@Override
	public void onPause(Context context) throws Exception {
		if(imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception {
		if(imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}
	
	public ImageCache getImageCache() {
		return imageCache;
	}
	
	/**
	 * doOnCreate must have run first, because imageStore is assigned only there.
	 */
	public void save(Context context) throws Exception {
		imageStore.save(context, imageCache);
	}

	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}
	
	/**
	 * Unlike doOnDestroy, this does not save. It checks each part for null, so it can run before
	 * creation.
	 */
	public void destroy(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.destroy(context);
		}
		if(imageProvider != null) {
			imageProvider.destroy(context);
		}
	}

}
