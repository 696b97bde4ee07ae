/*
 * Shows AdUpon proxy ads in a JavaScript-enabled WebView. createAdView builds and prepares the
 * view. triggerAdUpdate asks AdUponUrlBuilder for a fresh URL and attaches a CustomAdViewClient
 * when a callback is given. It then either embeds the URL as a script tag or loads it directly,
 * depending on the app's AdUpon display type.
 */
package com.cyvotia.app845378.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.ads.IAdViewFactory;
import com.cyvotia.app845378.ads.custom.CustomAdViewClient;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.WebViewFixer;
import com.cyvotia.app845378.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {

    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
    /**
     * Holds the URL from the latest triggerAdUpdate call; it is rebuilt on every call and differs
     * each time because the builder adds a random number.
     */
    String url = null;

    public WebView createAdView(Activity parentActivity, View parentView) {
        if (parentActivity == null) {
            // A WebView needs a context, so a null activity is rejected before any view is built.
            throw new InvalidParameterException();
        }
        WebView wv = new WebView(parentActivity);
        WebViewFixer.fix(wv);
        wv.getSettings().setJavaScriptEnabled(true);
        return wv;
    }

    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        url = builder.buildUrl(adView.getContext());
        if (adView != null && url != null) {
            if (LogSystem.getLogger().isDebugEnabled()) {
                LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
            }

            if (callback != null) {
                // Without a callback the view keeps whatever WebViewClient it already has, and no
                // outcome is reported.
                WebViewClient myOwnClient = new CustomAdViewClient(callback, adView.getContext());
                adView.setWebViewClient(myOwnClient);
            }

            String displayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();

            // An empty or "JS" display type means script mode; AdUponUrlBuilder applies the same
            // test when choosing its path segment, so the URL and the way it is loaded always
            // match.
            if (StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
                adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>", "text/html", "utf-8", null);
            } else {
                // Any other display type loads the URL as a full page instead of a script.
                adView.loadUrl(url);
            }
        }
    }

    public boolean isSupported() {
        return true;
    }
}
