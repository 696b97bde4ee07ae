/*
 * Checks app services end to end under Robolectric with the local Site. It covers session and
 * download reporting, counted through lines in the Site's analytics.log, along with the push
 * service start, connection state and offline image loads. It also covers the disk cache store,
 * the external storage fallback, entry purging and live config lifetime. The helpers start and
 * stop MainActivity, count logged requests and Log lines, and read the first feed row; stopping
 * and starting the Site plays an unreachable host.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app845378.activity.EmptyActivity;
import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.cache.TTLCache;
import com.cyvotia.app845378.cache.store.AbstractPersistable;
import com.cyvotia.app845378.cache.store.DiskCacheStore;
import com.cyvotia.app845378.cache.store.IPersistable;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.FeedManager;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.image.cache.ImageCache;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.session.NewDownload;
import com.cyvotia.app845378.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app845378.systems.ConnectionSystem;
import com.cyvotia.app845378.urbanairship.SafePushService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class AppServicesTest {

    /**
     * An image from the test feed whose cache entry the restart and store tests look for.
     */
    private static final String HARBOUR = "http://127.0.0.1:8765/images/harbour.png";

    private Site site;
    private Context context;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        stop();
        site.close();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * Counts requests whose line in analytics.log contains path; before the first request the file
     * does not exist and the count is 0.
     */
    private int calls(String path) {
        File log = site.file("analytics.log");
        try {
            return !log.exists() ? 0 : (int) Files.readAllLines(log.toPath()).stream().filter(l -> l.contains(path)).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean logged(String tag, String text) {
        // Searches the messages Robolectric captured for that log tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private int openSessionFiles() {
        // Open sessions waiting to be sent lie in the files dir under names starting with
        // "session_open".
        return context.getFilesDir().list((dir, name) -> name.startsWith("session_open")).length;
    }

    private static View firstRow(MainActivity activity) {
        ListView list = activity.findViewById(R.id.feedview);
        // Null until the feed list has an adapter with at least one row. The row view is built
        // fresh rather than taken from the screen.
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
    }

    private static boolean thumbnailShown(MainActivity activity) {
        View row = firstRow(activity);
        // A row counts as showing a thumbnail only when its entryIcon is visible.
        return row != null && row.findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE;
    }

    private static ImageCache images() {
        return SystemManager.getInstance().getCacheSystem().getImageCache();
    }

    private String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.titletext)).getText().toString();
    }

    @Test
    public void sessionsAreSentOnceAndKeptWhileTheHostIsDown() throws Exception {
        MainActivity activity = start();
        // The first start sends both a new-user call and a session call.
        Site.idleUntil(() -> calls("log_application_new_user") == 1 && calls("log_application_session") == 1);
        // Taken once both calls are in, as the base for the 10.5 s wait below.
        long first = System.currentTimeMillis();
        assertTrue(logged("Crittercism", "setMetadata") && logged("FlurryAgent", "onStartSession FLURRY_DEV_ID")
                && logged("FlurryAgent", "logEvent SESSION"));
        // an error in the session reaches Flurry
        site.write("feeds/updates.xml", "<rss><channel><item>");
        ListView sections = activity.findViewById(R.id.section_list);
        sections.performItemClick(null, 1, 1);
        Site.idleUntil(() -> logged("FlurryAgent", "onError"));
        stop();
        // Stopping the activity ends the Flurry session.
        assertTrue(logged("FlurryAgent", "onEndSession"));

        // a start within 10 s records no open session
        start();
        // Gives any background send a second before counting.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        stop();
        assertEquals(1, calls("log_application_session"));

        // with the host down, a later start's session stays on disk...
        Thread.sleep(Math.max(0, first + 10_500 - System.currentTimeMillis()));
        site.stop();
        start();
        Thread.sleep(1000);
        stop();
        // The send failed, so the session file stays on disk.
        assertEquals(1, openSessionFiles());

        // ...and is sent at the next start; the download is sent once
        site.start();
        start();
        Site.idleUntil(() -> openSessionFiles() == 0);
        // A short wait so that an extra send would show in the counts.
        Thread.sleep(500);
        // Two session calls in all: the first start's and the one kept on disk, while the new-user
        // call stays at one.
        assertEquals(2, calls("log_application_session"));
        assertEquals(1, calls("log_application_new_user"));
    }

    @Test
    public void aDownloadNotSentAtTheFirstStartIsSentOnceLater() throws Exception {
        // The first start runs with the host down, so its new-user call cannot go out.
        site.stop();
        start();
        Thread.sleep(1000);
        stop();
        site.start();
        start();
        // Once the host is back, the next start sends it.
        Site.idleUntil(() -> calls("log_application_new_user") == 1);
        stop();
        start();
        Thread.sleep(1000);
        // A further start must not send it again.
        assertEquals(1, calls("log_application_new_user"));
    }

    @Test
    public void aRestoredDownloadRecordKeepsItsSentMarker() throws Exception {
        // After one record is destroyed, another restored from the same context must still report
        // that it will not send.
        new NewDownload().destroy(context);
        NewDownload restored = new NewDownload();
        restored.restore(context);
        assertFalse(restored.shouldSend());
    }

    @Test
    public void pushServiceStartsOnlyWithThePushKey() throws Exception {
        String config = site.read("config/b1/config.json");
        // With a key in the served config, the service starts.
        site.write("config/b1/config.json", config.replace("\"urbanAirshipKey\": \"\"", "\"urbanAirshipKey\": \"ua-key\""));
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
        assertTrue(logged("PushService", "Push service started"));

        ShadowLog.clear();
        // The config system is torn down and the live config made stale, so the next start reads
        // the original config again, whose key is empty.
        SystemManager.getInstance().getConfigSystem().onDestroy(context);
        SystemConfig.getInstance().setProperty("config.max.life", "0");
        site.write("config/b1/config.json", config);
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
        assertFalse(logged("PushService", "Push service started"));
        assertTrue(logged("CyvoTia", "Skipping UrbanAirship Service start"));
    }

    private int load(String url) {
        // An array, so the anonymous callback can store the code; the wait ends once
        // onCompleteImmediate has stored a code other than the initial 0.
        int[] result = {0};
        images().get(url, new ICallback<ImageCacheRef>() {
            public void onCompleteImmediate(ImageCacheRef ref, Integer code) { result[0] = code; }
            public void onCompleteUI(ImageCacheRef ref, Integer code) { }
            public void onError(Exception e, Integer code) { }
            public void onMessage(String message) { }
        });
        Site.idleUntil(() -> result[0] != 0);
        return result[0];
    }

    @Test
    public void airplaneModeSwitchesTheConnectionAndOfflineLoadsSkipTheHost() {
        start();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The broadcast makes the connection system read the setting again, and idling the main
        // looper delivers it.
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionSystem.State.AIRPLANE_MODE, SystemManager.getInstance().getConnectionSystem().getConnectionState());
        String url = "http://127.0.0.1:8765/images/photo3.png";
        // In airplane mode the load fails with no connection instead of reaching the host.
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, load(url));

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionSystem.State.CONNECTED, SystemManager.getInstance().getConnectionSystem().getConnectionState());
        assertEquals(Result.RESULT_SUCCESS, load(url));

        // losing the network without airplane mode
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, load("http://127.0.0.1:8765/images/photo2.png"));
    }

    @Test
    public void imageCacheIndexSurvivesARestartAndThumbnailsShowWithoutTheHost() {
        MainActivity activity = start();
        // The first run loads and caches the thumbnail.
        Site.idleUntil(() -> thumbnailShown(activity));
        stop();

        site.stop();
        MainActivity again = start();
        // Right after the restart the image cache already knows HARBOUR, so its index came back
        // from disk.
        assertTrue(images().keySet().contains(HARBOUR));
        // With the host down, the thumbnail can only come from what was cached.
        Site.idleUntil(() -> thumbnailShown(again));
    }

    /** A cache entry whose serialize fails for the key "broken", as a full disk fails a write. */
    public static class Stored extends AbstractPersistable implements ICacheable<String> {
        String key;
        public Stored() { }
        Stored(String key) { this.key = key; }
        public Map<String, String> serialize(Context c) {
            // Throws before returning any data, so the store's write is cut short at this entry.
            if (key.equals("broken")) throw new IllegalStateException("not written");
            return Map.of("key", key);
        }
        public void deserialize(Context c, Map<String, String> data) { key = data.get("key"); }
        public String getKey() { return key; }
        public long getSizeInBytes(Context c) { return 0; }
        public boolean onRemove(Context c, boolean clear) { return true; }
        public boolean onGet(Context c) { return true; }
        public boolean onPut(Context c, String k) { return true; }
    }

    private static <T extends IPersistable & ICacheable<String>> DiskCacheStore<String, T, TTLCache<String, T>> store() {
        // An anonymous store named test.cache that keeps its file in the app's cache dir.
        return new DiskCacheStore<String, T, TTLCache<String, T>>("test.cache") {
            public File getStorePath(Context c) { return c.getCacheDir(); }
        };
    }

    @Test
    public void aFailedCacheSaveKeepsTheSavedEntries() throws Exception {
        DiskCacheStore<String, Stored, TTLCache<String, Stored>> store = store();
        TTLCache<String, Stored> cache = new TTLCache<>(context);
        cache.put("kept", new Stored("kept"));
        // The first save writes the good entry only.
        store.save(context, cache);
        cache.put("broken", new Stored("broken"));
        cache.get("kept"); // the broken entry is written first
        // The second save fails on the broken entry.
        assertThrows(IllegalStateException.class, () -> store.save(context, cache));
        // Restoring reads what the first save wrote, so only kept comes back.
        store.restore(context, cache);
        assertEquals(Set.of("kept"), cache.keySet());
    }

    @Test
    public void aCacheEntryWithoutAUrlIsRestoredWithTheOthers() throws Exception {
        DiskCacheStore<String, ImageCacheRef, TTLCache<String, ImageCacheRef>> store = store();
        TTLCache<String, ImageCacheRef> cache = new TTLCache<>(context);
        // This entry has no url set, and the entry with a url must still be restored alongside it.
        cache.put("no url", new ImageCacheRef());
        ImageCacheRef harbour = new ImageCacheRef();
        harbour.setUrl(HARBOUR);
        cache.put(HARBOUR, harbour);
        store.save(context, cache);
        store.restore(context, cache);
        assertTrue(cache.keySet().contains(HARBOUR));
    }

    @Test
    public void anExternalCacheDirThatCannotBeMadeFallsBackToOneThatExists() throws Exception {
        // A plain file where a directory would be needed, so file/cache cannot be made.
        File file = new File(context.getCacheDir(), "file");
        assertTrue(file.createNewFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context external = new ContextWrapper(context) {
            public File getExternalCacheDir() { return new File(file, "cache"); }
        };
        // The storage manager must still give a directory that exists.
        assertTrue(new ExternalStorageManagerAPI8().getAppStoragePath(external).isDirectory());
    }

    private static int entries(int status) throws SQLException {
        // Counts Entity rows with the given status through the ORMLite DAO.
        Dao<Entity, String> dao = FeedManager.getInstance().getFeedEntryDao();
        QueryBuilder<Entity, String> query = dao.queryBuilder();
        query.where().eq("status", status);
        return dao.query(query.prepare()).size();
    }

    @Test
    public void purgeKeepsMaxEntriesOfTheDeletedEntries() throws Exception {
        MainActivity activity = start();
        Site.idleUntil(() -> firstRow(activity) != null);
        // Five extra rows with status 1 are added straight to the database.
        for (int i = 1; i <= 5; i++) {
            Entity old = new Entity();
            old.setUrl("http://127.0.0.1:8765/old/" + i);
            old.setStatus(1);
            FeedManager.getInstance().getFeedEntryDao().create(old);
        }
        stop();

        // With max.entries at 2, the next start trims the status 1 rows to 2, while the 3 rows
        // with status 0 stay.
        SystemConfig.getInstance().setProperty("max.entries", "2");
        start();
        Site.idleUntil(() -> {
            try {
                return entries(1) == 2;
            } catch (SQLException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(3, entries(0));
    }

    @Test
    public void liveConfigIsKeptWhileYoungAndTheShippedOneServesWithoutTheHost() throws Exception {
        // The first start fetches and stores the live config.
        assertEquals("CyvoTia News Live", title(start()));
        stop();
        site.write("config/b1/config.json", site.read("config/b1/config.json").replace("CyvoTia News Live", "Changed Live"));
        // The stored config is still young, so the change on the host is not fetched.
        assertEquals("CyvoTia News Live", title(start()));
        stop();
        SystemConfig.getInstance().setProperty("config.max.life", "0");
        // With a max life of 0, the stored config is stale and the changed one is fetched.
        assertEquals("Changed Live", title(start()));
        stop();
        site.stop();
        // With the host down, the stored live config still serves.
        assertEquals("Changed Live", title(start()));
        stop();
        assertTrue(new File(context.getFilesDir(), "live_config.json").delete());
        // Without the stored file, the config shipped with the app is used, which has the shorter
        // title.
        assertEquals("CyvoTia News", title(start()));
    }

    @Test
    public void emptyActivityShowsItsLayout() {
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        // Looks for the app name text anywhere under the decor view.
        assertTrue(Site.hasText(empty.getWindow().getDecorView(), empty.getString(R.string.app_name)));
    }
}
