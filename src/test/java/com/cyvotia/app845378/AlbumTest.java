/*
 * Drives the album flow under Robolectric with native graphics, so images served by the local Site
 * decode into real bitmaps of known size. The first test goes from the section list to the
 * thumbnail grid and opens one image in AlbumImageActivity through the intent MainActivity starts.
 * The second opens AlbumImageActivity directly on a missing image. open waits until the flipper
 * leaves its first child, so the assertions see the finished state.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app845378.activity.AlbumImageActivity;
import com.cyvotia.app845378.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    private Site site;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        site.close();
    }

    private static Bitmap bitmap(ImageView view) {
        // Null while a view shows no bitmap, which the waits below treat as not loaded yet.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private AlbumImageActivity open(Intent intent) {
        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        ViewFlipper flipper = image.findViewById(R.id.album_content_flipper);
        Site.idleUntil(() -> flipper.getDisplayedChild() != 0);
        return image;
    }

    @Test
    public void albumShowsThumbnailsAndOpensTheFullImage() {
        ListView sections = activity.findViewById(R.id.section_list);
        // Position 2 is the section row expected to bring up the album grid.
        sections.performItemClick(null, 2, 2);
        GridView grid = activity.findViewById(R.id.albumview);
        Site.idleUntil(() -> {
            // Each pass builds rows 0 to 2 anew and needs a bitmap in each. The adapter is checked
            // again on every pass because it appears only once the album has loaded.
            for (int i = 0; grid.getAdapter() != null && i < 3; i++) {
                if (bitmap((ImageView) grid.getAdapter().getView(i, null, grid)) == null) {
                    return false;
                }
            }
            return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
        });

        // Clicking a thumbnail only starts an activity, so the intent is taken from the shadow and
        // launched by hand.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlbumImageActivity image = open(intent);
        // Child 1 is the shown-image state, and the decoded bitmap keeps the 150 by 200 size of
        // the served file.
        assertEquals(1, ((ViewFlipper) image.findViewById(R.id.album_content_flipper)).getDisplayedChild());
        Bitmap full = bitmap((ImageView) image.findViewById(R.id.album_image));
        assertEquals(150, full.getWidth());
        assertEquals(200, full.getHeight());
        assertEquals("Purple door", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
    }

    @Test
    public void missingImageShowsTheErrorAndBackOpensTheMainScreen() {
        Intent intent = new Intent(activity, AlbumImageActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/images/none.png")
                .putExtra("feed_url", "http://127.0.0.1:8765/photos/9")
                .putExtra("caption", "Gone");
        AlbumImageActivity image = open(intent);
        // none.png is not served, so the flipper ends on child 2 instead of the image.
        assertEquals(2, ((ViewFlipper) image.findViewById(R.id.album_content_flipper)).getDisplayedChild());

        // Back on this screen starts MainActivity and finishes the image activity.
        image.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());
        assertTrue(image.isFinishing());
    }
}
