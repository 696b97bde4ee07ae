/*
 * Drives the app from the home feed list into one entry's page, then checks what the page shows
 * and what each kind of link starts: audio playback, outside viewers for video and web links, the
 * map screen, and the Socialize entity loader. setUp turns Socialize on in the site's config
 * before MainActivity starts. It waits for the three home entries and registers an installed
 * activity that views http links. Robolectric records activity starts but does not run them, so
 * each test reads the next started intent and builds that activity itself. Two more tests cover
 * the map marker with its address lookup, and the feed-launch path.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.cyvotia.app845378.activity.EmptyActivity;
import com.cyvotia.app845378.activity.FeedLaunchActivity;
import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.activity.MapViewActivity;
import com.cyvotia.app845378.activity.WebViewActivity;
import com.cyvotia.app845378.media.audio.AudioService;
import com.cyvotia.app845378.socialize.CyvoTiaEntityLoader;
import com.cyvotia.app845378.socialize.SocializeUtils;
import com.cyvotia.app845378.util.DateUtils;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.socialize.ConfigUtils;
import com.socialize.ui.SocializeEntityLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class EntryViewTest {

    /** The device's geocoding service, answering with the addresses a test gives. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * This is static so a test can set it before the shadowed call runs. It is empty by
         * default, so a lookup finds nothing unless a test fills it. Nothing in this class sets it
         * back after a test.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the list as it is.
            return addresses;
        }
    }

    /**
     * The tests use these as the Socialize entity key (the entry URL) and its metadata (the feed
     * URL), and also as the url and id extras for the feed launch.
     */
    private static final String FEED = "http://127.0.0.1:8765/feeds/news.xml";
    private static final String ENTRY = "http://127.0.0.1:8765/news/harbour";

    private Site site;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        String config = site.read("config/b1/config.json");
        // The replace only matches if the config holds "socializeEnabled": false with exactly this
        // spacing. Otherwise the text stays unchanged and Socialize stays off.
        site.write("config/b1/config.json", config.replace("\"socializeEnabled\": false",
                "\"socializeEnabled\": true, \"socializeConsumerKey\": \"key\", \"socializeConsumerSecret\": \"secret\""));
        // Socialize is set up once a process; each test is a first start
        ReflectionHelpers.setStaticField(SocializeUtils.class, "initialized", false);
        // setup() runs create, start and resume. The feed loads afterwards, so the next step waits
        // for it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ListView list = activity.findViewById(R.id.feedview);
        // Three is the home feed's entry count. The later click on position 0 needs the adapter
        // filled.
        Site.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the device has an app that views web, video and geo links
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        // The filter names only the http scheme with the DEFAULT category, which implicit
        // startActivity intents carry. The video and web links below are http URLs, so they
        // resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @After
    public void tearDown() throws Exception {
        // Takes the activity through its lifecycle before the site is closed.
        controller.pause().stop().destroy();
        site.close();
    }

    /**
     * Takes the next intent started from 'from' and asserts its target class. Each call consumes
     * one intent, so calls must follow the order of starts. If nothing was started,
     * getNextStartedActivity returns null and this throws a NullPointerException.
     */
    private Intent next(android.app.Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void entryViewShowsTheEntryAndItsLinksDoTheirPart() throws Exception {
        // Robolectric does not start services on its own, so the audio service is created here.
        // The listener then collects the shadow of every MediaPlayer made from this point on, in
        // creation order.
        Robolectric.buildService(AudioService.class).create();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource audio = DataSource.toDataSource("http://127.0.0.1:8765/media/harbour.mp3");
        // Gives the audio URL a length of 60000 ms and no preparation delay. ShadowMediaPlayer
        // needs media info for a data source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(60000, 0));

        ListView list = activity.findViewById(R.id.feedview);
        // A click on row 0 (Harbour reopens) starts WebViewActivity, and that intent is used to
        // build the page.
        list.performItemClick(null, 0, 0);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next(activity, WebViewActivity.class)).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The entry is rendered as HTML through loadDataWithBaseURL, so the page text is read from
        // the shadow's last such call.
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The date is parsed and formatted with DateUtils rather than written out, so the expected
        // text follows DateUtils' pattern.
        for (String part : new String[] {"Harbour reopens", "Ann Reed",
                DateUtils.FEED_ENTRY_FORMATTER.format(DateUtils.FEED_ENTRY_PARSER.parse("Mon, 07 Dec 2026 09:30:00 GMT")),
                "playaudio://", "playvideo://", "showmap://", "<a href=\"http://127.0.0.1:8765/news\">"}) {
            assertTrue(part, page.contains(part));
        }
        // the share bar stands under the page, with the entry's caption
        assertTrue(Site.hasText(web.getWindow().getDecorView(), "Harbour reopens"));

        // Calls the page's WebViewClient directly, as a tap on a link would. For the custom
        // schemes, the assertions use only the entry's own media and location, never the rest of
        // the URL.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "playaudio://this-does-not-matter");
        // Playback starts asynchronously, so the test waits for the first player to reach STARTED
        // before it checks the source.
        Site.idleUntil(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(audio, players.get(0).getDataSource());

        client.shouldOverrideUrlLoading(view, "playvideo://this-does-not-matter");
        // The video link starts an activity whose data is the entry's mp4 URL.
        assertEquals("http://127.0.0.1:8765/media/harbour.mp4", shadowOf(web).getNextStartedActivity().getDataString());

        // An ordinary http link also leaves the app, with the link itself as data.
        client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/news");
        assertEquals("http://127.0.0.1:8765/news", shadowOf(web).getNextStartedActivity().getDataString());

        client.shouldOverrideUrlLoading(view, "showmap://this-does-not-matter");
        // Coordinates go to MapViewActivity as string extras, together with the entry's caption.
        Intent map = next(web, MapViewActivity.class);
        assertEquals("51.5", map.getStringExtra("lat"));
        assertEquals("-0.12", map.getStringExtra("long"));
        assertEquals("Harbour reopens", map.getStringExtra("caption"));

        // Socialize opens its entities through the registered loader
        assertTrue(new File(activity.getFilesDir(), "socialize.properties").exists());
        // The loader class is read by name from Socialize's pre-init config and then built with
        // its no-argument constructor.
        SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(
                ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader")).newInstance();
        assertEquals(CyvoTiaEntityLoader.class, loader.getClass());
        com.socialize.entity.Entity entity = com.socialize.entity.Entity.newInstance(ENTRY, "Harbour reopens");
        entity.setMetaData(FEED);
        assertTrue(loader.canLoad(activity, entity));
        // Loading the entity starts the entry page from the given activity, with the entity key as
        // entry_url.
        loader.loadEntity(activity, entity);
        assertEquals(ENTRY, next(activity, WebViewActivity.class).getStringExtra("entry_url"));

        // a later start, with the properties file already written, sets Socialize up too
        ReflectionHelpers.setStaticField(SocializeUtils.class, "initialized", false);
        ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
        // Starting EmptyActivity must put the loader class name back, even though
        // socialize.properties already exists.
        Robolectric.buildActivity(EmptyActivity.class).setup();
        assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader"));
    }

    @Test
    @Config(shadows = GeocoderShadow.class)
    public void mapShowsTheMarkerAndFindsTheAddress() {
        // Coordinates are passed as strings, in the same form the entry page sends them.
        Intent intent = new Intent(activity, MapViewActivity.class)
                .putExtra("lat", "51.5").putExtra("long", "-0.12").putExtra("caption", "Harbour reopens");
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.feed_map_view);
        OverlayItem marker = ((com.cyvotia.app845378.map.MapOverlay) mapView.getOverlays().get(0)).getItem(0);
        // The marker holds microdegrees: 51.5 becomes 51500000 and -0.12 becomes -120000.
        assertEquals(51500000, marker.getPoint().getLatitudeE6());
        assertEquals(-120000, marker.getPoint().getLongitudeE6());
        assertEquals("Harbour reopens", marker.getTitle());
        // Only the latitude of the map centre is compared.
        assertEquals(marker.getPoint().getLatitudeE6(), mapView.getController().getCenter().getLatitudeE6());

        Address address = new Address(Locale.UK);
        address.setFeatureName("Harbour");
        address.setAddressLine(0, "1 Quay Street");
        address.setLocality("Porttown");
        // This is set before the menu click, so the lookup returns this one address whatever the
        // coordinates.
        GeocoderShadow.addresses = Collections.singletonList(address);
        shadowOf(map).clickMenuItem(R.id.mnu_find_address);
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The query joins feature name, address line and locality with single spaces, and they
        // stay unencoded in the data string.
        assertEquals("geo:0,0?q=Harbour 1 Quay Street Porttown", geo.getDataString());
    }

    @Test
    public void feedLaunchOpensTheEntry() {
        Intent intent = new Intent(activity, FeedLaunchActivity.class).putExtra("url", FEED).putExtra("id", ENTRY);
        FeedLaunchActivity launch = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
        // The launch activity finishes after it starts the entry page, so the test waits on
        // isFinishing.
        Site.idleUntil(launch::isFinishing);
        Intent web = next(launch, WebViewActivity.class);
        assertEquals(ENTRY, web.getStringExtra("entry_url"));
        // Both extras reach WebViewActivity: the entry URL as entry_url and the feed URL as url.
        assertEquals(FEED, web.getStringExtra("url"));
    }
}
