/*
 * Follows the HTML section from the main screen's list into PhoneGapTabActivity and back.
 * Robolectric records started activities without launching them, so the test builds each level
 * from its intent: the tab, then the activity group behind the tab host's spec, then the
 * PhoneGapActivity inside that group, whose web view must have loaded a page bundled in the app's
 * assets. Picking another section from the tab's drawer finishes the tab, and handing its result
 * to main must bring up that section's feed.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.phonegap.PhoneGapActivity;
import com.cyvotia.app845378.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app845378.phonegap.PhoneGapTabActivity;
import com.cyvotia.app845378.util.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class PhoneGapTest {

    @Test
    public void htmlSectionShowsItsPageAndItsDrawerOpensSections() throws Exception {
        Site site = new Site();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        try {
            ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(PhoneGapTabActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(Messages.REQUEST_PHONEGAP, started.requestCode);

            PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, started.intent).setup().get();
            assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
            // The tab host's spec tagged PhoneGapActivityGroup carries the intent of its content
            // activity.
            Intent content = shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("PhoneGapActivityGroup")).getContentAsIntent();
            PhoneGapActivityGroup group = Robolectric.buildActivity(PhoneGapActivityGroup.class, content).setup().get();
            PhoneGapActivity page = (PhoneGapActivity) group.getLocalActivityManager().getActivity("PhoneGapActivity");
            String url = shadowOf(page.appView).getLastLoadedUrl();
            assertEquals("file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html", url);
            // Opens the loaded URL's asset path to show that the page ships in the app and holds
            // the expected text.
            String html = IOUtils.read(main.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8");
            assertTrue(html.contains("This page is bundled with the app"));

            ((ListView) tab.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
            assertTrue(tab.isFinishing());
            // Delivers the tab's result code to main by hand, without data, in place of the
            // framework.
            shadowOf(main).receiveResult(started.intent, shadowOf(tab).getResultCode(), null);
            ListView list = main.findViewById(R.id.feedview);
            // The feed arrives asynchronously; the wait ends once both entries are shown.
            Site.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                    && "New bus timetable".equals(((Entity) list.getAdapter().getItem(1)).getTitle()));
            assertEquals("Updates", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
            site.close();
        }
    }
}
