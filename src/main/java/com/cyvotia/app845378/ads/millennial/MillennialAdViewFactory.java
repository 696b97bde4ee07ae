/*
 * Builds Millennial Media MMAdView banners from configuration. createAdView gathers settings into
 * a MillennialExtras via getExtras and passes them to the MMAdView constructor. It also gives the
 * view an id from UIUtils for the parent view. triggerAdUpdate then requests an ad. The provider
 * is offered only below Jelly Bean.
 */
package com.cyvotia.app845378.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.ads.IAdViewFactory;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.util.DisplayUtils;
import com.cyvotia.app845378.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

    public MMAdView createAdView(Activity parentActivity, View parentView) {

        // getExtras never sets a refresh interval, so the extras' default of -1 is passed to the
        // constructor.
        MillennialExtras extras = getExtras();

        MMAdView adview = new MMAdView(
                parentActivity,
                extras.getAppId(),
                extras.getAdType(),
                extras.getRefreshInterval(),
                extras.getMetaData()
        );
        adview.setId(UIUtils.getNextViewId(parentView));
        return adview;
    }

    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();

        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // Ad type and raw height fall back to MMBannerAdBottom and 53 when not configured; the app
        // id is the app's ad tag.
        String adType = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        int rawHeight = sysConfig.getIntProperty("ads.raw.height", 53);
        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();
        extras.setAppId(adTag);
        extras.setAdType(adType);

        extras.setTestMode(true);
        Hashtable<String, String> metaData = new Hashtable<String, String>();
        // Both sizes are converted by DisplayUtils.getDIP and stored as strings: width from the
        // device's full pixel width, height from the raw height setting.
        metaData.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
        metaData.put("height", String.valueOf(DisplayUtils.getDIP(rawHeight)));
        extras.setMetaData(metaData);

        return extras;
    }

    public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
        // Success is reported right after the request is made, not when an ad arrives, so it does
        // not confirm that an ad was shown.
        adView.callForAd();
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    public boolean isSupported() {
        // Returns false from API level 16 (Jelly Bean) upward.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

}
