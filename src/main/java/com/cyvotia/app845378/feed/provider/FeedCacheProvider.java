/*
 * Feed provider for cached feed references, which downloads each feed into the file that the
 * reference itself names.
 */
package com.cyvotia.app845378.feed.provider;

import android.content.Context;

import com.cyvotia.app845378.feed.FeedReader;
import com.cyvotia.app845378.feed.cache.CacheFeedRef;
import com.cyvotia.app845378.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

	public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
		return providable.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		// The download target is the reference's own file, so it is kept rather than removed once
		// the download is done.
		return false;
	}
}
