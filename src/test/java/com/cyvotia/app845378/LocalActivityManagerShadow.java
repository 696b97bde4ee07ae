/*
 * Builds each embedded activity with Robolectric's ActivityController, keyed by the id the host
 * passes. startActivity creates and resumes an activity the first time it sees an id, and after
 * that only delivers the new intent. currentId follows the id used last. destroyActivity and
 * dispatchDestroy take activities through pause, stop and destroy and drop them from the map. The
 * other lifecycle dispatches do nothing, so embedded activities stay resumed while the host pauses
 * or stops.
 */
package com.cyvotia.app845378;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric (SDK 35) the real LocalActivityManager.startActivity goes through
 * ActivityThread.startActivityNow and dies (NPE / unsupported IPackageManager call). This shadow
 * builds embedded activities with Robolectric's ActivityController instead.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
    private Activity parent;
    /**
     * Holds controllers in insertion order, which is also the order dispatchDestroy tears them
     * down.
     */
    private final Map<String, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
    private String currentId;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> c = controllers.get(id);
        if (c == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                c = Robolectric.buildActivity(cls, intent);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Robolectric's ShadowActivity answers getParent().
            org.robolectric.Shadows.shadowOf(c.get()).setParent(parent);
            // The parent is set before create, so the activity already sees it during onCreate.
            c.create();
            c.start().postCreate(null).resume();
            controllers.put(id, c);
        } else {
            // A known id only gets its new intent delivered, and it is neither created nor resumed
            // again.
            c.newIntent(intent);
        }
        currentId = id;
        Window w = c.get().getWindow();
        View decor = w.getDecorView();
        // A view can have only one parent, so the decor is detached before the window is handed
        // back for the caller to place again.
        if (decor.getParent() instanceof ViewGroup) ((ViewGroup) decor.getParent()).removeView(decor);
        return w;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = controllers.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected Activity getCurrentActivity() { return currentId == null ? null : getActivity(currentId); }

    @Implementation
    protected String getCurrentId() { return currentId; }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        ActivityController<? extends Activity> c = controllers.remove(id);
        // currentId is not cleared here, so getCurrentActivity returns null after the current id
        // is removed.
        if (c == null) return null;
        Window w = c.get().getWindow();
        c.pause().stop().destroy();
        return w;
    }

    @Implementation
    protected void dispatchResume() { }

    @Implementation
    protected void dispatchPause(boolean finishing) { }

    @Implementation
    protected void dispatchStop() { }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> c : controllers.values()) {
            // Each activity is torn down on its own, so one that throws does not stop the rest.
            // The finishing flag is ignored.
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        controllers.clear();
    }

    /**
     * Uses the same teardown as the host's destroy, and it also leaves currentId set.
     */
    @Implementation
    protected void removeAllActivities() { dispatchDestroy(true); }
}
