package com.cyvotia.app845378.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.ads.IAdViewFactory;
import com.cyvotia.app845378.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app845378.ads.custom.CustomAdViewFactory;
import com.cyvotia.app845378.ads.debug.DebugAdViewFactory;
import com.cyvotia.app845378.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app845378.util.ConnectionUtils;
import com.cyvotia.app845378.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>(); 
	private boolean enabled = true;
	
	/** {@inheritDoc} */
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Keys must match the ad type values from the app config; any other type yields no
		// factory.
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());
		
		// determine if ads are enabled or not
		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		boolean adTypeSet = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		boolean network = ConnectionUtils.isNetworkAvailable(context);
		// Ads are on only when all three hold at creation time. The network is checked once here,
		// so later connection changes do not update this flag.
		enabled = sysEnabled && adTypeSet && network;
		if (!enabled) {
			if(LogSystem.getLogger().isDebugEnabled()) {
				if(!sysEnabled) {
					LogSystem.getLogger().debug("Ads disabled in system level config");
				}
				if(!adTypeSet) {
					LogSystem.getLogger().debug("Ads disabled due to empty ad type");
				}
				if(!network) {
					LogSystem.getLogger().debug("Ads disabled due to network connection loss");
				}
			}
		}
		// Always reports success, even when ads end up disabled.
		return true;
	}

	/**
	 * Unchecked cast; the type parameters the caller picks must fit the factory registered under
	 * that key.
	 */
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType) {
		return (IAdViewFactory<T, V>)factories.get(adType);
	}
	
	/**
	 * Triggers an update for a currently running ad view (this will force a new ad request if its supported).
	 * 
	 * @param adView - The ad view
	 * @param callback - the callback
	 */
	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		final String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		// A missing or unsupported factory is only logged, and no update is requested.
		if(factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}
	
	/**
	 * Creates a view for the specified activity to host a banner ad. If no ad
	 * type is specified in {@link AppConfig} then a default empty view is
	 * provided. If the ad type is not supported on this platform or no factory
	 * exists then a default empty view is provided.
	 * 
	 * @param parentActivity
	 * @param parentView
	 * @return Returns a newly created ad view for the parent activity or a
	 *         default empty view construct
	 * @see AppConfig
	 */
	public View createAdView(Activity parentActivity, View parentView) {
		View view = null;
		final String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object, View> factory = getFactory(adType);
		if (factory != null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		} else { // No Ads, no worries
			// A blank view keeps the layout slot filled when no ad can be shown. The enabled flag
			// is not consulted here.
			view = new View(parentActivity);
		}
		return view;
	}
	
	/**
	 * Not checked by createAdView or triggerAdUpdate; callers must check it themselves.
	 */
	public boolean isEnabled() {
		return enabled;
	}

}
