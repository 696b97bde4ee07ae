/*
 * Runs MainActivity under Robolectric against the local Site, rewriting the served config before
 * each start to pick an ad type and display type. It then checks which ad view MainActivity keeps,
 * what the ad_marker strip holds and how far the content flipper is lifted. Each start stops the
 * previous activity first, so every case sees a fresh one.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.ads.custom.CustomAdViewFactory;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.phonegap.PhoneGapTabActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AdsTest {

    private Site site;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        // the live config is fetched at every start
        SystemConfig.getInstance().setProperty("config.max.life", "0");
    }

    @After
    public void tearDown() throws Exception {
        stop();
        site.close();
    }

    private void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private MainActivity start(String adType, String displayType) throws Exception {
        stop();
        // Only the value of each key is swapped, since the patterns match the key followed by
        // letters: "adType": "adupon" becomes "adType": "custom" whatever was there before.
        String config = site.read("config/b1/config.json").replaceAll("\"adType\": \"[a-z]*\"", "\"adType\": \"" + adType + "\"")
                .replaceAll("\"adUponDisplayType\": \"[A-Za-z]*\"", "\"adUponDisplayType\": \"" + displayType + "\"");
        site.write("config/b1/config.json", config);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static View adView(MainActivity activity) throws Exception {
        // adView is private in MainActivity, so it is read through reflection.
        Field field = MainActivity.class.getDeclaredField("adView");
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    private static ViewGroup marker(MainActivity activity) {
        return activity.findViewById(R.id.ad_marker);
    }

    /** How far the content is lifted above the drawer handle. */
    private static int lift(MainActivity activity) {
        View flipper = activity.findViewById(R.id.main_content_flipper);
        float density = activity.getResources().getDisplayMetrics().density;
        // The margin includes the 40 dp handle. At density 1.5, a bottom margin of 135 px less 60
        // px gives 75 px, which is 50 dp of lift.
        return ((FrameLayout.LayoutParams) flipper.getLayoutParams()).bottomMargin - (int) (40 * density);
    }

    @Test
    public void debugAndCustomAdsShowInTheStripAndLiftTheContent() throws Exception {
        MainActivity activity = start("debug", "JS");
        // The expected lift for an ad in the strip, 50 dp in pixels.
        int fifty = (int) (50 * activity.getResources().getDisplayMetrics().density);
        // A debug ad goes straight into the strip as an image, with nothing to load first.
        assertTrue(marker(activity).getChildAt(0) instanceof ImageView);
        assertEquals(View.VISIBLE, marker(activity).getVisibility());
        assertEquals(fifty, lift(activity));

        activity = start("custom", "JS");
        // A custom ad is a WebView loading the bundled tag page, and the strip stays empty until
        // the page has finished.
        WebView custom = (WebView) adView(activity);
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(custom).getLastLoadedUrl());
        assertEquals(0, marker(activity).getChildCount());
        // the page finishes loading (twice: the ad joins the strip once)
        shadowOf(custom).getWebViewClient().onPageFinished(custom, CustomAdViewFactory.CUSTOM_AD_URL);
        shadowOf(custom).getWebViewClient().onPageFinished(custom, CustomAdViewFactory.CUSTOM_AD_URL);
        assertEquals(custom, marker(activity).getChildAt(0));
        assertEquals(fifty, lift(activity));
        // a click in the ad opens outside
        shadowOf(custom).getWebViewClient().shouldOverrideUrlLoading(custom, "http://127.0.0.1:8765/offer");
        // Opening outside shows up as a started activity carrying the clicked url.
        assertEquals("http://127.0.0.1:8765/offer", shadowOf(activity).getNextStartedActivity().getDataString());

        activity = start("custom", "JS");
        // A load error hides the strip and drops the lift back to 0.
        shadowOf((WebView) adView(activity)).getWebViewClient().onReceivedError((WebView) adView(activity), -2, "offline", "x");
        assertEquals(View.GONE, marker(activity).getVisibility());
        assertEquals(0, lift(activity));
    }

    @Test
    public void aduponAdCarriesTheIdsAppAndLocation() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A GPS fix is set first so that the location system has a last known location to put into
        // the ad request.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        MainActivity activity = start("adupon", "JS");
        String page = shadowOf((WebView) adView(activity)).getLastLoadDataWithBaseURL().data;
        // The JS form loads an inline page, and the ad url is the src of its script tag, cut out
        // between src=" and the closing quote.
        String url = page.substring(page.indexOf("src=\"") + 5, page.indexOf("\"></script>"));
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/adupon/j/1/2/0/w.320/h.50/"));
        // Spaces in the app name come out as plus signs, and latitude and longitude match the fix
        // set above.
        assertTrue(url, url.contains("/aid.845378/app.CyvoTia+News+Live/lt.51.5/lg.-0.12/"));

        activity = start("adupon", "PAGE");
        // The PAGE form loads the ad url itself rather than a page around it, with f in place of
        // j.
        String loaded = shadowOf((WebView) adView(activity)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:8765/adupon/f/1/2/0/"));
    }

    @Test
    public void millennialGetsTheBlankViewAndDisabledAdsNone() throws Exception {
        MainActivity activity = start("millennial", "JS");
        // Millennial gets a bare View rather than a subclass, so nothing joins the strip and there
        // is no lift.
        assertEquals(View.class, adView(activity).getClass());
        assertEquals(0, marker(activity).getChildCount());
        assertEquals(0, lift(activity));
        // an html section's tab root is left while its ad is out of the strip
        Robolectric.buildActivity(PhoneGapTabActivity.class, new Intent().putExtra("section", "About")).setup().pause().stop().destroy();

        // With ads turned off there is no ad view at all, the strip is hidden and there is no
        // lift.
        SystemConfig.getInstance().setProperty("ads.enabled", "false");
        activity = start("debug", "JS");
        assertNull(adView(activity));
        assertEquals(View.GONE, marker(activity).getVisibility());
        assertEquals(0, lift(activity));
    }
}
