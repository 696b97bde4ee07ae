/*
 * init must run before loadConfig, since it sets the kept file's path, and a downloader must be
 * set before any load reaches the host.
 */
package com.cyvotia.app845378.config;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Reads the live app config from the app host at host/config/buildID/fileName. The copy it
 * fetched last is kept in the app's files and used without asking the host while it is younger
 * than its max life; when the host can't be had, the kept copy, else the shipped one, is used.
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {

	private final String url;
	private IDownloader downloader;
	private long maxLifeMinutes = -1;
	private File keptFile;

	public LiveJSONConfigLoader(String fileName, String host, String buildID) {
		super(fileName);
		// Example: host H, build 7 and file app.json give H/config/7/app.json.
		this.url = host + "/config/" + buildID + "/" + fileName;
	}

	public void init(Context context) {
		keptFile = new File(context.getFilesDir(), "live_" + fileName);
	}

	public void setDownloader(IDownloader downloader) {
		this.downloader = downloader;
	}

	/**
	 * 0 or less: the host is asked on every load.
	 */
	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	@Override
	public AppConfig loadConfig(Context context) throws Exception {
		long age = System.currentTimeMillis() - keptFile.lastModified();
		// Example: a max life of 30 minutes is 1,800,000 ms, so a kept copy written 10 minutes ago
		// is read without a download; a missing file fails the exists test whatever its age.
		if (keptFile.exists() && maxLifeMinutes > 0 && age < maxLifeMinutes * 60 * 1000) {
			return read(context, new FileInputStream(keptFile));
		}

		// The whole body is buffered in memory so it can be parsed first and only then written to
		// the kept file, which leaves the old copy intact when parsing fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int result = downloader.get(url, out, null);
		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				AppConfig config = read(context, new ByteArrayInputStream(out.toByteArray()));
				OutputStream file = new FileOutputStream(keptFile);
				try {
					file.write(out.toByteArray());
				} finally {
					file.close();
				}
				return config;
			} catch (Exception e) {
				// A failed parse or write falls through to the fallback below.
				ErrorHandler.handleException(e);
			}
		} else {
			LogSystem.getLogger().warn("Live config [" + url + "] failed with [" + Result.decode(result) + "]");
		}
		return keptFile.exists() ? read(context, new FileInputStream(keptFile)) : super.loadConfig(context);
	}
}
