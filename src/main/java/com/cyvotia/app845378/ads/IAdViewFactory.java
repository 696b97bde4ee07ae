/*
 * Contract that every ad provider implements. createAdView builds a provider-specific View for a
 * parent activity. triggerAdUpdate then fills or refreshes that same view and reports the outcome
 * through an IAdUpdateCallback. The view passed to triggerAdUpdate is expected to be one this
 * factory created.
 */
package com.cyvotia.app845378.ads;

import android.app.Activity;
import android.view.View;

/**
 * Ad view factory is used to create bridging between the app's ad view holder and third-party ad views.<p> It
 * creates any kind of view that shows ads of a given provider and triggers loading of ads into it.
 * 
 * 
 * @param <T>
 *          Object type to get configured ad view.
 * @param <V>
 *          Type of View to be returned
 */
public interface IAdViewFactory<T, V extends View> {

    /**
     * Lets a caller skip a provider on the current device; of the factories shown, only the
     * Millennial one can return false.
     */
    boolean isSupported();

    /**
     * Creates the ad view for the given parent activity.
     * 
     * @param parentActivity
     * @param parentView
     * @return
     */
    V createAdView(Activity parentActivity, View parentView);

    /**
     * Call to fetch data to the ad view, or show it, or any other job needed to be done to fill/fetch ads
     * into given ad view.
     */
    void triggerAdUpdate(V adView, IAdUpdateCallback callback);

}
