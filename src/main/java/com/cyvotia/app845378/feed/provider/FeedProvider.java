/*
 * Base for feed providers: subclasses choose where a download is written and whether that file is
 * kept, while this class parses the downloaded stream into a Feed with the FeedReader and records
 * it in a FeedProviderResult.
 */
package com.cyvotia.app845378.feed.provider;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.feed.FeedReader;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.provider.IProvidable;
import com.cyvotia.app845378.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {

	private FeedReader reader;

	public FeedProvider(FeedReader reader, IDownloader downloader) {
		super(downloader);
		this.reader = reader;
	}

	@Override
	public void loadFromStream(Context context, FeedProviderResult result, P providable, InputStream is) throws Exception {
		// The providable's URL goes to the reader along with the stream; if reading throws, the
		// exception propagates and the result is never marked successful.
		Feed feed = reader.read(providable.getUrl(), is);
		result.setData(feed);
		result.setResult(Result.RESULT_SUCCESS);
	}

	@Override
	public FeedProviderResult createResult() {
		return new FeedProviderResult();
	}

	public FeedReader getReader() {
		return reader;
	}
}
