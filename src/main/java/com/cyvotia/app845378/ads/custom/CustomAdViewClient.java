/*
 * WebViewClient that opens every link the ad page follows in an external VIEW intent. It also
 * reports the first page finish or load error to an IAdUpdateCallback. A shared flag makes sure
 * only one outcome is reported per client.
 */
package com.cyvotia.app845378.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app845378.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {

    /**
     * Set by whichever of onPageFinished or onReceivedError runs first; every later finish or
     * error is ignored.
     */
    boolean isBasicDataLoaded = false;

    private final IAdUpdateCallback callback;
    private final Context activityContext;

    /**
     * The callback is invoked without a null check, so it must not be null; both factories create
     * this client only when a callback is given.
     */
    public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
        this.callback = callback;
        this.activityContext = activityContext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activityContext.startActivity(intentToPass);
        // Returning true stops the WebView from loading the link itself, so the ad view keeps
        // showing the ad.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        //callback only once, when basic ad data loaded
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //callback only once, when basics are failed
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateFailed(errorCode, description);
        }
    }
}
