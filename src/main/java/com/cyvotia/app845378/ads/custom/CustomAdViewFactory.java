/*
 * Shows a custom ad from a bundled HTML asset in a JavaScript-enabled WebView. createAdView builds
 * and prepares the view. triggerAdUpdate optionally attaches a CustomAdViewClient for reporting
 * and then loads the asset.
 */
package com.cyvotia.app845378.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.ads.IAdViewFactory;
import com.cyvotia.app845378.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {

    /**
     * Page loaded from the app's assets folder on every update.
     */
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";
    
    public WebView createAdView(Activity parentActivity, View parentView) {
        if (parentActivity == null) {
            throw new InvalidParameterException();
        }
        WebView wv = new WebView(parentActivity);
        WebViewFixer.fix(wv);
        wv.getSettings().setJavaScriptEnabled(true);
        return wv;
    }    

    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        // Loading needs a view, so a null view is rejected instead of being ignored.
        if (adView == null) {
            throw new InvalidParameterException();
        }

        // The client is attached before loadUrl, so the finish or error of this very load reaches
        // the callback.
        if (callback != null) {
            WebViewClient myOwnClient = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(myOwnClient);
        }        

        adView.loadUrl(CUSTOM_AD_URL);
    }

    public boolean isSupported() {
        return true;
    }

}
