/*
 * Ties the Flurry and Crittercism libraries to the app lifecycle. Creation reads the Flurry id and
 * starts Crittercism with metadata from the app config. onStart opens a Flurry session and logs a
 * SESSION event, and onStop closes it. The validSession flag means errors are reported and
 * sessions ended only between a start and a stop. Each of those Flurry paths also rechecks
 * flurry.enabled.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {
	
	/**
	 * Created when the class loads and returned by getInstance.
	 */
	private static final AnalyticsSystem instance = new AnalyticsSystem();
	
	public static final AnalyticsSystem getInstance() {
		return instance;
	}

	private String flurryId = null;
	private boolean validSession = false;
	
	/** {@inheritDoc} */
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		getFlurryId();
		initCrittercism(context);
		return true;
	}
	
	protected void initCrittercism(Context context) {
		// All three values come from the system config and are passed to Crittercism.init without
		// checks.
		String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
		String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
		String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");
		Crittercism.init(context.getApplicationContext(), id, key, secret);
		try
		{
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			int appId = appConfig.getAppID();
			// Metadata is attached only for a positive app id. With 0 or less, Crittercism runs
			// without it.
			if (appId > 0)
			{
				JSONObject params = new JSONObject();
				params.put("APP_ID", String.valueOf(appId));
				params.put("BUILD_ID", appConfig.getBuildID());
				params.put("USER_ID", appConfig.getUser());
				params.put("Display name", appConfig.getAppName());
				params.put("Revision", appConfig.getVersion());
				Crittercism.setMetadata(params);
			}
		}
		catch (Exception e)
		{
			// A failure while building the metadata goes to the error handler instead of aborting
			// creation.
			ErrorHandler.handleException(e);
		}
	}
	
	@SuppressWarnings("deprecation")
	public final void reportError(Throwable e) {
		if(isEnabled() && validSession) {
			String error = e.getMessage();
			// Falls back to the class name when the throwable has no message, so a bare
			// NullPointerException is reported as "NullPointerException".
			if(error == null) {
				error = e.getClass().getSimpleName();
			}
			FlurryAgent.onError(error, ErrorUtils.stackTraceToString(e, 255), e.getClass().getSimpleName());
		}
	}
	
	public void recordAppSession()
	{
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		int appId = appConfig.getAppID();
		// Uses the same five fields as the Crittercism metadata and is likewise skipped when the
		// app id is 0 or less.
		if (appId > 0)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("APP_ID", String.valueOf(appId));
			params.put("BUILD_ID", appConfig.getBuildID());
			params.put("USER_ID", appConfig.getUser());
			params.put("Display name", appConfig.getAppName());
			params.put("Revision", appConfig.getVersion());
			FlurryAgent.logEvent("SESSION", params);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		if(isEnabled()) { 
			LogSystem.getLogger().info("Flurry start session");
			// 10000 ms is 10 seconds; a session restarted within that gap continues the previous
			// one.
			FlurryAgent.setContinueSessionMillis(10000);
			FlurryAgent.onStartSession(context, getFlurryId());
			recordAppSession();
			// Set only after the session calls return, so reportError and onStop act only on a
			// started session.
			this.validSession = true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStop(Context context) throws Exception {
		super.onStop(context);
		if(isEnabled() && validSession) {
			LogSystem.getLogger().info("Flurry end session");
			FlurryAgent.onEndSession(context);
			this.validSession = false;
		}
	}
	
	private final String getFlurryId() {
		if(flurryId == null) {
			flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
		}
		return flurryId;
	}
	
	private final boolean isEnabled() {
		final SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem()
				.getSysConfig();
		// Treated as disabled while the system config is null, for example after ConfigSystem's
		// destroy clears it.
		return sysConfig != null ? sysConfig.getBooleanProperty("flurry.enabled", true) : false;
	}
}
