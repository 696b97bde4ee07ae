/*
 * Holds the values MillennialAdViewFactory passes to the MMAdView constructor: app id, ad type,
 * refresh interval and metadata. It also carries a test-mode flag. All fields start unset except
 * the interval and the flag defaults.
 */
package com.cyvotia.app845378.ads.millennial;

import java.util.Hashtable;

public class MillennialExtras  {
    private String appId;
    private String adType;
    /**
     * Stays -1 unless setRefreshInterval is called, and is passed unchanged to MMAdView.
     */
    private int refreshInterval = -1;
    /**
     * The getter returns this same table, so changes made through it affect these extras.
     */
    private Hashtable<String, String> metaData;
    private boolean testMode = false;

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAdType() {
        return adType;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final int getRefreshInterval() {
        return refreshInterval;
    }

    public final void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public final Hashtable<String, String> getMetaData() {
        return metaData;
    }

    public final void setMetaData(Hashtable<String, String> metaData) {
        this.metaData = metaData;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
