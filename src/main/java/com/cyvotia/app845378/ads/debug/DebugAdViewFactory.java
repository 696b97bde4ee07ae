/*
 * Ad provider that shows the bundled banner drawable instead of fetching anything; updates succeed
 * at once.
 */
package com.cyvotia.app845378.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

    public ImageView createAdView(Activity parentActivity, View parentView) {
        ImageView debugView = new ImageView(parentActivity);
        debugView.setImageResource(R.drawable.banner);
        return debugView;
    }

    /**
     * Nothing is loaded, so success is reported synchronously, before this method returns, and
     * failure is never reported.
     */
    public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    public boolean isSupported() {
        return true;
    }

}
