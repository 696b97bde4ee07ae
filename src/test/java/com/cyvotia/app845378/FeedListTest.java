/*
 * Checks MainActivity's feed list and section navigation against the site's feeds. The tests cover
 * row contents and icons, thumbnail loading and reloading, the sections drawer with back
 * navigation, refresh merging, offline and failure paths, and list reloads held back while
 * scrolling. setUp starts the activity and waits for the three home entries. The helpers ask the
 * adapter for a fresh row view each time, so they read current data rather than what the ListView
 * laid out. Tests change a feed by writing the site's file before the action that loads it.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.feed.cache.FeedCache;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.ui.SafeBitmapDrawable;
import com.cyvotia.app845378.util.DateUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class FeedListTest {

    private Site site;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The same ListView is read after a section change, and it then lists that section's entries.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.feedview);
        Site.idleUntil(() -> titles().size() == 3);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        site.close();
    }

    /**
     * Returns an empty list while no adapter is set, so idleUntil predicates can call it before
     * the first load without throwing.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(text(row(i), R.id.entryTitle));
        }
        return titles;
    }

    /**
     * Passing null as the convert view means no recycled row is reused by this helper.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The slider text holds the section title, or the progress while a refresh runs.
     */
    private String status() {
        return text(activity.getWindow().getDecorView(), R.id.slider_text);
    }

    @Test
    public void rowsShowTheEntriesWithTheirIconsAndThumbnails() throws Exception {
        View first = row(0);
        assertEquals("Harbour reopens", text(first, R.id.entryTitle));
        assertEquals("The harbour reopened on Monday. Details at http://127.0.0.1:8765/news", text(first, R.id.entryDescription));
        assertEquals("Ann Reed", text(first, R.id.authorName));
        assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(DateUtils.FEED_ENTRY_PARSER.parse("Mon, 07 Dec 2026 09:30:00 GMT")),
                text(first, R.id.pubDate));
        // The first entry has audio, video and a location, and the second has none of them.
        assertTrue(shown(first, R.id.entryAudioIcon) && shown(first, R.id.entryMovieIcon) && shown(first, R.id.entryGeoIcon));

        View second = row(1);
        assertEquals("Ben Ortiz", text(second, R.id.authorName));
        assertTrue(!shown(second, R.id.entryAudioIcon) && !shown(second, R.id.entryMovieIcon) && !shown(second, R.id.entryGeoIcon));

        // the thumbnail of the first, the enclosed image of the second; the third has none
        Site.idleUntil(() -> shown(row(0), R.id.entryIcon) && shown(row(1), R.id.entryIcon));
        assertTrue(!shown(row(2), R.id.entryIcon));

        // a thumbnail whose bitmap was recycled is loaded again, not shown
        SystemManager.getInstance().getCacheSystem().getImageCache().get("http://127.0.0.1:8765/images/harbour.png").getThumbnail().recycle();
        Site.idleUntil(() -> shown(row(0), R.id.entryIcon)
                && !((SafeBitmapDrawable) ((ImageView) row(0).findViewById(R.id.entryIcon)).getDrawable()).isRecycled());

        // a feed cache without the feed has no entry of it either
        assertNull(new FeedCache(activity).getFeedEntry("http://127.0.0.1:8765/feeds/none.xml", "http://127.0.0.1:8765/news/harbour"));
    }

    @Test
    public void drawerOpensSectionsAndBackReturns() {
        shadowOf(activity).clickMenuItem(R.id.mnu_sections);
        // The drawer animates open, so the looper is moved two seconds forward before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SlidingDrawer drawer = activity.findViewById(R.id.slider);
        assertTrue(drawer.isOpened());

        ListView sections = activity.findViewById(R.id.section_list);
        // Position 1 is the Updates section. The click closes the drawer at once, and the entries
        // load afterwards.
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        assertTrue(!drawer.isOpened());
        Site.idleUntil(() -> titles().contains("New bus timetable"));
        assertEquals("Road works on Main Street", text(row(0), R.id.entryTitle));
        assertEquals("Town Office", text(row(0), R.id.authorName));
        assertTrue(shown(row(0), R.id.entryGeoIcon));
        assertEquals("Updates", status());

        // Back returns to News and reloads its entries into the same list.
        activity.onBackPressed();
        Site.idleUntil(() -> titles().contains("Harbour reopens"));
        assertEquals("News", status());
    }

    @Test
    public void anEntryWithAnEmptyDateIsStillListed() throws Exception {
        // Replacing the timestamp with nothing leaves an empty date in the Updates feed.
        site.write("feeds/updates.xml", site.read("feeds/updates.xml").replace("2026-12-07T08:15:00.000Z", ""));
        openSection(1);
        // The wait also ends on the error view, so a parse failure fails the next assertion
        // instead of running the wait out.
        Site.idleUntil(() -> titles().contains("New bus timetable") || shownView().getId() == R.id.errorview);
        // Both entries stay, in feed order.
        assertEquals(List.of("Road works on Main Street", "New bus timetable"), titles());
    }

    private void openSection(int position) {
        ListView sections = activity.findViewById(R.id.section_list);
        // performItemClick takes a view, and a freshly made row from the adapter serves as that
        // view.
        sections.performItemClick(sections.getAdapter().getView(position, null, sections), position, position);
    }

    private View shownView() {
        // The flipper's current child tells the list apart from the error view.
        return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView();
    }

    private static String dialogMessage() {
        // If no alert has been shown yet, this throws.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void refreshMergesNewChangedAndDroppedEntries() throws Exception {
        // Records every slider text, so the short-lived progress text can still be checked after
        // it has been replaced.
        List<String> statuses = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { statuses.add(s.toString()); }
        });
        String feed = site.read("feeds/news.xml");
        // The feed file must hold this exact text with its newline. Otherwise indexOf yields -1
        // and substring throws. Library hours and everything after it up to </channel> are cut,
        // and a Ferry timetable item with no date or author is put in their place.
        int library = feed.indexOf("<item>\n<title>Library hours");
        feed = feed.substring(0, library) + "<item><title>Ferry timetable</title><link>http://127.0.0.1:8765/news/ferry</link>"
                + "<description>Ferries run hourly.</description></item>\n" + feed.substring(feed.indexOf("</channel>"));
        // Renaming Market day moves checks that a changed entry is updated.
        site.write("feeds/news.xml", feed.replace("Market day moves", "Market day moved"));

        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        Site.idleUntil(() -> titles().contains("Ferry timetable"));
        // The dropped Library hours entry is gone, the changed title shows, and the new entry
        // comes last.
        assertEquals(List.of("Harbour reopens", "Market day moved", "Ferry timetable"), titles());
        // Progress shows as Updating... followed by a whole-number percentage.
        assertTrue(statuses.stream().anyMatch(s -> s.matches("Updating\\.\\.\\.\\d+%")));
        // Once the refresh is done, the slider shows the section title again.
        assertEquals("News", status());

        // a tap on the refresh icon refreshes too
        site.write("feeds/news.xml", feed.replace("Ferry timetable", "Ferry times"));
        View icon = activity.findViewById(R.id.slider_refresh);
        // The icon's bounds are needed to aim the tap, so the test waits until the icon is
        // visible.
        Site.idleUntil(() -> icon.getVisibility() == View.VISIBLE);
        Rect bounds = new Rect();
        icon.getGlobalVisibleRect(bounds);
        // Only an ACTION_DOWN at the icon's centre is sent to the slider, with no ACTION_UP, and
        // that alone starts a refresh.
        activity.findViewById(R.id.slider).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        Site.idleUntil(() -> titles().contains("Ferry times"));
    }

    @Test
    public void offlineRefreshShowsTheConnectionDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog is there at once, with no looper pass.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection", dialogMessage());

        // a section never loaded can't be had offline either
        openSection(1);
        Site.idleUntil(() -> shownView().getId() == R.id.errorview);
        assertEquals("No Internet Connection", text(shownView(), R.id.error_text));
    }

    @Test
    public void failedLoadsShowTheErrorViewAndFailedRefreshesADialog() throws Exception {
        // A truncated Atom document makes the section's load fail as a bad feed.
        site.write("feeds/updates.xml", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>cut off");
        openSection(1);
        Site.idleUntil(() -> shownView().getId() == R.id.errorview);
        assertEquals(activity.getString(R.string.RESULT_FAIL_BAD_FEED), text(shownView(), R.id.error_text));

        // Back from the error view returns to News and its entries.
        activity.findViewById(R.id.error_back).performClick();
        Site.idleUntil(() -> shownView().getId() == R.id.feedview && titles().contains("Harbour reopens"));
        assertEquals("News", status());

        // Deleting the home feed makes the refresh fail as not found. The dialog comes
        // asynchronously, so the test waits for it.
        site.file("feeds/news.xml").delete();
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        Site.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.RESULT_FAIL_NOT_FOUND), dialogMessage());
        // A failed refresh keeps the three entries that were already listed.
        assertEquals(3, titles().size());
    }

    @Test
    public void thumbnailReloadsWaitWhileTheListScrolls() {
        // Waits for the thumbnails to load first, so the counts below come only from the messages
        // sent here.
        Site.idleUntil(() -> shown(row(0), R.id.entryIcon) && shown(row(1), R.id.entryIcon));
        int[] reloads = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { reloads[0]++; }
        });
        // Calls the list's own scroll listener directly instead of scrolling the list.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // While a touch scroll is in progress, the reload message leaves the adapter unchanged.
        activity.getMessageHandler().sendEmptyMessage(Messages.LIST_ADAPTER_RELOAD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reloads[0]);
        // Going back to idle runs the held-back reload at once, without a looper pass.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, reloads[0]);
        // With the list idle, the message reloads right away, which makes two changes in all.
        activity.getMessageHandler().sendEmptyMessage(Messages.LIST_ADAPTER_RELOAD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reloads[0]);
    }
}
