/*
 * Feed provider for plain URLs, which downloads into a temporary file in app storage and flags
 * that file for removal after the download.
 */
package com.cyvotia.app845378.feed.provider;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.feed.FeedReader;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.provider.SimpleUrlProvidable;
import com.cyvotia.app845378.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

	public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable) {
		String storagePath = SystemManager.getInstance().getStorageSystem().getManager()
			.getAppStoragePath(context).getAbsolutePath();
		// Naming the file by the MD5 hash of the URL gives a filesystem-safe name, and the same
		// URL always maps to the same file path.
		String fileName = HashUtils.getMd5Hash(providable.getUrl());
		
		return new File(storagePath + System.getProperty("file.separator") + fileName); 
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return true;
	}

}
