/*
 * Loads the configs other systems read. It starts the system config singleton and loads the app
 * config from the bundled config.json asset. When config.live.enabled is true or unset, a live
 * loader's result then replaces the local config. Destroy clears both configs and releases the
 * downloader.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.config.AssetJSONConfigLoader;
import com.cyvotia.app845378.config.LiveJSONConfigLoader;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.net.FallbackDownloader;
import com.cyvotia.app845378.net.HttpClientDownloader;
import com.cyvotia.app845378.net.URLDownloader;

public class ConfigSystem extends BaseSystem {

	private AppConfig appConfig;
	private SystemConfig sysConfig;
	private FallbackDownloader downloader;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Skips reloading while both configs are still set. Destroy nulls them, so the next
		// creation loads again.
		if (appConfig == null || sysConfig == null) {
			sysConfig = SystemConfig.getInstance();
			sysConfig.init(context);
			
			// first we load the local config
			AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
			appConfig = localLoader.loadConfig(context);
			
			// second we load the live config
			if (sysConfig.getBooleanProperty("config.live.enabled", true)) {
				// The host and build id come from the local config, so the local load must come
				// first.
				final String host = appConfig.getCyvotiaHost();
				final String buildID = appConfig.getBuildID();
				LiveJSONConfigLoader loader = new LiveJSONConfigLoader(
						"config.json", host, buildID);
				loader.init(context);
				downloader = new FallbackDownloader(new HttpClientDownloader(context), new URLDownloader(context));
				downloader.init(context);
				loader.setDownloader(downloader);
				// Defaults to -1 when config.max.life is not set.
				loader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1L));
				appConfig = loader.loadConfig(context);
			}
		}
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		sysConfig = null;
		appConfig = null;
		if (downloader != null) {
			downloader.destroy(context);
		}
	}

	public final AppConfig getAppConfig() {
		return appConfig;
	}

	public final SystemConfig getSysConfig() {
		return sysConfig;
	}

}
