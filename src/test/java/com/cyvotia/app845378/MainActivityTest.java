/*
 * Starts MainActivity against the site's files and checks the first screen. With the home feed
 * present, it shows three entries, the News title and five sections. With the home feed file
 * missing, it shows the not-found error page, whose back button is also checked. No activity is
 * built in setUp, so each test can change site files before it starts one.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.ui.TransparentLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private Site site;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        site = new Site();
    }

    @After
    public void tearDown() throws Exception {
        // The controller is null when a test fails before building the activity, and the site is
        // closed either way.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        site.close();
    }

    @Test
    public void startShowsHomeFeedAndSections() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.feedview);
        // Feed loading is asynchronous, so the test waits for the adapter to hold all three
        // entries.
        Site.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Harbour reopens", ((Entity) list.getAdapter().getItem(0)).getTitle());
        assertEquals("News", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
        assertEquals(5, ((ListView) activity.findViewById(R.id.section_list)).getAdapter().getCount());

        // a transparent layout without a background draws too
        new TransparentLinearLayout(activity).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void missingHomeFeedShowsNotFoundError() {
        // The file is deleted before the activity starts, so the very first load fails.
        site.file("feeds/news.xml").delete();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewFlipper flipper = activity.findViewById(R.id.main_content_flipper);
        Site.idleUntil(() -> flipper.getCurrentView().getId() == R.id.errorview);
        assertEquals(activity.getString(R.string.RESULT_FAIL_NOT_FOUND),
                ((TextView) activity.findViewById(R.id.error_text)).getText().toString());

        // with no earlier section, the error page's back button shows the section's list
        activity.findViewById(R.id.error_back).performClick();
        // The switch back to the list happens at once, with no wait.
        assertEquals(R.id.feedview, flipper.getCurrentView().getId());
        assertEquals("News", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
    }
}
