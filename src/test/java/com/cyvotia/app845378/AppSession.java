/*
 * Runs the app's activities by hand under Robolectric in a single JUnit test. The test reads the
 * manifest to find the launcher and starts it. It then loops: read a command from stdin, run it,
 * idle the main looper, and save a PNG of the top window. The deque of Entry records acts as the
 * back stack, with the newest activity at its head. After every looper step, settle() calls
 * host(), which turns the app's queued activity and service starts into real controllers and
 * delivers results when an activity finishes. launcherClass() must run first because it fills
 * appPackage and the activity lists that appClass() and the start command check. lastDialog,
 * lastMessage and logCount persist between commands, so only new dialogs and new log lines are
 * printed.
 */
package com.cyvotia.app845378;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.*;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;
import java.io.*;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.w3c.dom.*;

/**
 * Runs the app for a person (see run.sh): commands on stdin, a screenshot in target/session after
 * each. It plays the host only: launcher, activity stack, results, services, tab content, taps,
 * finished web page loads, media, airplane mode, an outside viewer and a camera. Its name keeps it
 * out of `mvn test`.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppSession.LoadingWebView.class, AppSession.ManagedDialogActivity.class})
public class AppSession {

    /** A web view that finishes each load it is asked for: its client hears onPageFinished, as on a device. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // The client's page-load callbacks fire synchronously inside the call, before the
            // superclass records the load, so no looper step is needed for onPageFinished to run.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** An activity whose removeDialog also dismisses the managed dialog, as on a device. */
    @Implements(Activity.class)
    public static class ManagedDialogActivity extends ShadowActivity {
        @Implementation
        @Override
        protected void removeDialog(int id) {
            // getDialogById is null when showDialog(id) never created a dialog; then only the
            // superclass forgets the id.
            Dialog dialog = getDialogById(id);
            if (dialog != null) dialog.dismiss();
            super.removeDialog(id);
        }
    }

    /** An activity on the stack, with the intent and request code (-1: none) it was started with. */
    private record Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
        Activity activity() { return controller.get(); }
    }

    // Head is the visible top activity and the last element is the task root; push and peek work
    // at the head.
    private final Deque<Entry> stack = new ArrayDeque<>();
    // Services created by host(), in the order the app started them.
    private final List<Service> services = new ArrayList<>();
    // Fully qualified names of every manifest activity; appClass() accepts these even when they
    // lie outside appPackage.
    private final List<String> manifestActivities = new ArrayList<>();
    // Only activities marked android:exported="true" can be launched with the start command.
    private final List<String> exportedActivities = new ArrayList<>();
    private final File shots = new File("target/session");
    private Application app;
    private String appPackage;
    // Pre-incremented in shot(), so the first file is shot-1.png.
    private int shotCount;
    private Dialog lastDialog;
    private String lastMessage;
    // How many tagged log entries printLog() has already consumed.
    private int logCount;
    // The active network at startup, restored when airplane mode is turned off.
    private NetworkInfo network;

    // Runs the test class through JUnitCore so it can be launched as a plain program; exit status
    // 1 means the session test failed.
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c3e1a9f07d2b846");
        // Registers an outside activity for VIEW intents on http, https and geo, so the app's
        // browser or map intents resolve to a handler instead of finding none.
        ComponentName viewer = new ComponentName("org.standin.viewer", "org.standin.viewer.ViewerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        for (String category : new String[] {Intent.CATEGORY_DEFAULT, Intent.CATEGORY_BROWSABLE}) filter.addCategory(category);
        for (String scheme : new String[] {"http", "https", "geo"}) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        shots.mkdirs();
        // a device's player takes any url
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Saved before any airplane command can replace the active network with null.
        network = connectivity().getActiveNetworkInfo();

        // Request code -1, so finishing the root never tries to deliver a result.
        push(Robolectric.buildActivity(launcherClass()), null, -1);
        // Lets launch-time posts run and hosts any activities or services started at launch before
        // the first screenshot.
        settle(1500);
        shot();
        reportDialog();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (!stack.isEmpty()) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) break;
            if (line.trim().isEmpty()) continue;
            // A split limit of 3 keeps spaces in the last word: "type name hello world" gives
            // ["type", "name", "hello world"], and all extras of start land in w[2].
            String[] w = line.trim().split("\\s+", 3);
            // An app exception thrown by a command is printed but still followed by settle and a
            // screenshot; only a refused command skips them.
            try {
                if (!command(w)) continue;
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
            // wait has already idled the looper itself.
            if (!w[0].equals("wait")) settle(1500);
            // settle() may have finished the last activity, leaving nothing to draw.
            if (!stack.isEmpty()) shot();
            reportDialog();
        }
        if (stack.isEmpty()) System.out.println("session ended: no activity left");
        while (!stack.isEmpty()) stack.pop().controller().pause().stop().destroy();
    }

    /** Runs one command; false when it was refused (then no settle and no screenshot). */
    private boolean command(String[] w) {
        // Runs only while the stack is non-empty, which the session loop guarantees.
        Activity top = stack.peek().activity();
        // Only commands whose second word is a view id name get a view lookup.
        View v = w.length > 1 && Set.of("click", "type", "item").contains(w[0]) ? view(top, w[1]) : null;
        // Taken before the command runs, so dialog-button and dialog-item act on the dialog that
        // was showing when the command was typed.
        Dialog d = showingDialog();
        switch (w[0]) {
            case "tree": tree(top.getWindow().getDecorView(), ""); return true;
            case "shot": return true;
            case "log": printLog(); return true;
            case "wait":
                if (w.length < 2) return error("usage: wait <seconds>");
                settle((long) (Double.parseDouble(w[1]) * 1000));
                return true;
            case "back":
                // A full down/up pair goes through the activity's key dispatch; if that finishes
                // the activity, host() pops it during the following settle.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "menu":
                // idOf returns 0 when the name is in neither the app's nor the framework's id
                // resources.
                if (w.length < 2 || idOf(w[1]) == 0) return error("no such id");
                shadowOf(top).clickMenuItem(idOf(w[1]));
                return true;
            case "click":
                if (v == null) return error("no such view");
                // A real touch rather than performClick: the view only reacts if it is laid out
                // and nothing above it at its centre takes the touch.
                tap(top, v);
                return true;
            case "type":
                if (!(v instanceof EditText)) return error("no such text field");
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                return true;
            case "item": {
                if (!(v instanceof AdapterView<?> list) || list.getAdapter() == null || w.length < 3) return error("no such list");
                int pos = Integer.parseInt(w[2].trim());
                if (pos < 0 || pos >= list.getAdapter().getCount()) return error("no such position");
                // Child index is the position minus the first visible position: with first visible
                // 3, position 5 is child 2; a row scrolled out of view gives null.
                View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                // A row that is not on screen is built fresh from the adapter, so the click still
                // carries a view.
                if (row == null) row = list.getAdapter().getView(pos, null, list);
                list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
                return true;
            }
            case "dialog":
                if (d == null) System.out.println("no dialog showing");
                else describe(d);
                return true;
            case "dialog-button":
                if (!(d instanceof AlertDialog alert)) return error("no alert dialog showing");
                // Buttons are tried positive, neutral, then negative; only the first visible one
                // is clicked.
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                    Button b = alert.getButton(which);
                    if (b != null && b.getVisibility() == View.VISIBLE) {
                        b.performClick();
                        return true;
                    }
                }
                return error("dialog has no button");
            case "dialog-item":
                if (!(d instanceof AlertDialog alert) || alert.getListView() == null) return error("no alert dialog list showing");
                if (w.length < 2) return error("usage: dialog-item <n>");
                // The index counts from 0, matching the numbering printed by describe().
                shadowOf(alert).clickOnItem(Integer.parseInt(w[1]));
                return true;
            case "link": {
                WebView web = webView(top.getWindow().getDecorView());
                if (web == null || w.length < 2) return error("no web view");
                // a tap on a link: the page's client may take the url, else the web view loads it
                WebViewClient client = shadowOf(web).getWebViewClient();
                // The two-argument shouldOverrideUrlLoading returning true means the page's client
                // handled the url, so the web view does not load it.
                if (client == null || !client.shouldOverrideUrlLoading(web, w[1])) web.loadUrl(w[1]);
                return true;
            }
            case "start": {
                // The name must be fully qualified exactly as stored from the manifest, e.g.
                // ".Detail" in the manifest becomes appPackage + ".Detail".
                if (w.length < 2 || !exportedActivities.contains(w[1])) return error("no such exported activity");
                Intent intent = new Intent().setClassName(appPackage, w[1]);
                // "start p.A id=7 mode=edit" puts string extras id="7" and mode="edit"; every
                // value stays a String.
                for (String extra : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
                    int eq = extra.indexOf('=');
                    // eq < 1 rejects both "x" (no '=') and "=x" (empty name).
                    if (eq < 1) return error("extras are name=value");
                    // Only the first '=' splits, so the value may itself contain '='.
                    intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
                }
                startOnTop(appClass(intent.getComponent(), Activity.class), intent, -1);
                return true;
            }
            case "airplane": {
                if (w.length < 2 || !w[1].matches("on|off")) return error("usage: airplane on|off");
                boolean on = w[1].equals("on");
                // The setting, the active network and the broadcast change together, so code
                // reading any one of them sees the same state; "state" is the extra the platform's
                // broadcast carries.
                Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
                shadowOf(connectivity()).setActiveNetworkInfo(on ? null : network);
                app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
                return true;
            }
            default: return error("unknown command: " + w[0]);
        }
    }

    private static boolean error(String message) {
        // Returning false makes the session loop skip settle and the screenshot.
        System.out.println(message);
        return false;
    }

    private int idOf(String name) {
        int id = app.getResources().getIdentifier(name, "id", appPackage);
        // App ids are tried first, then framework ids such as android.R.id.list.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    private View view(Activity a, String name) {
        int id = idOf(name);
        // Searched from the top activity's decor view, so tab content added by showTab() is found,
        // and the first view with the id wins.
        return id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
    }

    /** The first web view in the tree. */
    private static WebView webView(View v) {
        if (v instanceof WebView web) return web;
        // Depth-first in child order; for a view that is not a group the condition fails at once.
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            WebView web = webView(g.getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    /** A finger's tap at the view's centre: a down and an up touch through the activity's window. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example: a view at (10, 200) in its window, 100 by 40 in size, is tapped at (60, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Both events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            a.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Idles the main looper for about ms milliseconds in 50 ms steps, doing the host's part after
     * each. The looper clock moves on with each step, so delayed posts (animations) run too.
     */
    private void settle(long ms) {
        // The wall clock bounds the loop: each step idles 50 ms of looper time and sleeps 50 ms of
        // real time, so 1500 ms gives at most 30 steps and at most 1.5 s of app time. The do-while
        // still runs one step for "wait 0".
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (RuntimeException e) {
                System.out.println("app threw: " + e);
                e.printStackTrace(System.out);
            }
            host();
            // host() may have finished the last activity; continuing would peek an empty stack.
            if (stack.isEmpty()) return;
            // Real sleep gives the app's background threads time to post back to the looper.
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
    }

    /** The host's part: started activities and services, finished activities. */
    private void host() {
        IntentForResult started;
        // stack.peek() is read on every pass, so after startOnTop the loop drains the new top's
        // queue as well.
        while ((started = shadowOf(stack.peek().activity()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // Null for implicit intents and for classes outside the app, which are reported as
            // opened outside.
            Class<? extends Activity> cls = appClass(intent.getComponent(), Activity.class);
            if (cls != null) {
                startOnTop(cls, intent, started.requestCode);
            } else {
                System.out.println("opened outside: " + intent.getAction() + " " + intent.getData());
                // Only a capture started for a result, with a request code of 0 or more, is
                // answered.
                boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && started.requestCode >= 0;
                if (camera) camera(intent, stack.peek().activity());
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = appClass(service.getComponent(), Service.class);
            if (cls == null) continue;
            // Each service is created and given one start command with flags 0 and start id 1.
            services.add(Robolectric.buildService(cls, service).create().startCommand(0, 1).get());
            System.out.println("service " + cls.getName());
        }
        // Iterates over a copy because finish() removes entries from the stack.
        for (Entry e : new ArrayList<>(stack)) if (e.activity().isFinishing()) finish(e);
        // After removals, only the bottom entry reports itself as task root.
        for (Entry e : stack) shadowOf(e.activity()).setIsTaskRoot(e == stack.peekLast());
    }

    private void startOnTop(Class<? extends Activity> cls, Intent intent, int requestCode) {
        Entry below = stack.peek();
        // Follows the platform order: the old top pauses, the new one is created and resumed, then
        // the old one stops.
        below.controller().pause();
        push(Robolectric.buildActivity(cls, intent), intent, requestCode);
        below.controller().stop();
    }

    private void push(ActivityController<? extends Activity> c, Intent intent, int requestCode) {
        // Only the first activity pushed is the task root.
        shadowOf(c.get()).setIsTaskRoot(stack.isEmpty());
        stack.push(new Entry(c, intent, requestCode));
        // setup() runs create through resume and makes the window visible, so it is laid out for
        // the next screenshot.
        c.setup();
        // Tab content is not started by the tab host here, so it is started by hand.
        if (c.get() instanceof TabActivity tabs) showTab(tabs);
        System.out.println("started " + c.get().getClass().getName());
    }

    /** Starts the current tab's content activity and shows its window, as Android's TabHost does. */
    private static void showTab(TabActivity tabs) {
        TabHost host = tabs.getTabHost();
        String tag = host.getCurrentTabTag();
        Intent content = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
        // Tabs whose content is a view or a factory have no intent and are left as they are.
        if (content == null) return;
        // The content activity is started under the tab's tag and its window is inserted into
        // tabcontent, filling it.
        View window = tabs.getLocalActivityManager().startActivity(tag, content).getDecorView();
        ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes a finishing activity; the one below it gets its result and, if it was on top, resumes. */
    private void finish(Entry e) {
        List<Entry> list = new ArrayList<>(stack);
        // The list is in head-first order, so index 0 is the top and i + 1 is the entry below.
        int i = list.indexOf(e);
        Entry below = i + 1 < list.size() ? list.get(i + 1) : null;
        Activity a = e.activity();
        e.controller().pause();
        stack.remove(e);
        // The entry below restarts only when the finishing one was on top; finishing a deeper
        // activity leaves the top untouched.
        if (below != null && i == 0) below.controller().restart();
        if (below != null && e.requestCode() >= 0) {
            // Restart, then result, then resume, so onActivityResult runs before onResume as on a
            // device; the original intent carries the request code to match.
            shadowOf(below.activity()).receiveResult(e.intent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (below != null && i == 0) below.controller().resume();
        // Stopped and destroyed only after the entry below has resumed.
        e.controller().stop().destroy();
        System.out.println("finished " + a.getClass().getName());
    }

    /** Acts as the camera: writes the stand-in photo where the app asked and answers RESULT_OK. */
    private void camera(Intent intent, Activity asker) {
        try {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) {
                // The output uri's path is used as a local file path, and missing parent
                // directories are created.
                File f = new File(out.getPath());
                if (f.getParentFile() != null) f.getParentFile().mkdirs();
                Files.copy(new File("stubs/site/images/photo1.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Sent even with no output extra; on any exception the app gets no result at all.
            shadowOf(asker).receiveResult(intent, Activity.RESULT_OK, new Intent());
        } catch (Exception e) {
            System.out.println("camera failed: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> appClass(ComponentName cn, Class<T> type) {
        // Rejects intents without a component and class names outside both appPackage and the
        // manifest list.
        if (cn == null || !(cn.getClassName().startsWith(appPackage + ".") || manifestActivities.contains(cn.getClassName()))) return null;
        try {
            Class<?> cls = Class.forName(cn.getClassName());
            // A class of the wrong kind, such as a Service asked for as an Activity, gives null
            // and is treated as outside.
            return type.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Reads the manifest: the package, the activities, and the MAIN/LAUNCHER one. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> launcherClass() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        // Names in the manifest are relative to this package.
        appPackage = manifest.getAttribute("package");
        String launcher = null;
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element a = (Element) activities.item(i);
            String name = a.getAttribute("android:name");
            // ".Main" and "Main" both become appPackage + ".Main"; a dotted name such as "p.Main"
            // is kept as it is.
            name = name.startsWith(".") ? appPackage + name : name.contains(".") ? name : appPackage + "." + name;
            manifestActivities.add(name);
            if (a.getAttribute("android:exported").equals("true")) exportedActivities.add(name);
            List<String> values = new ArrayList<>();
            // getElementsByTagName searches all descendants, so actions and categories from all of
            // an activity's intent filters are pooled.
            for (String tag : new String[] {"action", "category"}) {
                NodeList n = a.getElementsByTagName(tag);
                for (int j = 0; j < n.getLength(); j++) values.add(((Element) n.item(j)).getAttribute("android:name"));
            }
            // The first qualifying activity in document order wins.
            if (launcher == null && values.contains(Intent.ACTION_MAIN) && values.contains(Intent.CATEGORY_LAUNCHER)) launcher = name;
        }
        if (launcher == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        return (Class<? extends Activity>) Class.forName(launcher);
    }

    private void shot() {
        View decor = stack.peek().activity().getWindow().getDecorView(); // laid out by setup()
        // Width and height of at least 1, because Bitmap.createBitmap throws on a zero size before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File f = new File(shots, "shot-" + (++shotCount) + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot " + f.getPath());
        } catch (Exception e) {
            System.out.println("screenshot failed: " + e);
        }
    }

    private void tree(View v, String indent) {
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids with no resource entry throw, and then the name is simply left out.
            try { s.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        s.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        // Buttons and EditTexts are TextViews too, so their text is shown.
        if (v instanceof TextView t) s.append(" \"").append(shorten(t.getText())).append('"');
        if (v instanceof AdapterView<?> a && a.getAdapter() != null) s.append(" items=").append(a.getAdapter().getCount());
        if (v instanceof WebView web && shadowOf(web).getLastLoadedUrl() != null) s.append(" url=").append(shadowOf(web).getLastLoadedUrl());
        if (v instanceof WebView web && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            s.append(" data=\"").append(shorten(shadowOf(web).getLastLoadDataWithBaseURL().data)).append('"');
        }
        System.out.println(s);
        // Each level of depth indents by two more spaces.
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), indent + "  ");
    }

    private static String shorten(CharSequence text) {
        String t = String.valueOf(text).replaceAll("\\s+", " ");
        // Runs of whitespace become one space; text over 80 characters becomes 77 characters plus
        // "...", which is 80 in total.
        return t.length() > 80 ? t.substring(0, 77) + "..." : t;
    }

    /** The latest showing dialog; a destroyed activity's windows are gone, as on a device. */
    private static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown list grows in show order, so the scan starts from the newest dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = shown.get(i).getOwnerActivity();
            // A showing dialog with no owner activity always counts.
            if (shown.get(i).isShowing() && (owner == null || !owner.isDestroyed())) return shown.get(i);
        }
        return null;
    }

    private static String message(Dialog d) {
        // Only alert dialogs give a message; any other dialog gives "".
        CharSequence m = d instanceof AlertDialog alert ? shadowOf(alert).getMessage() : null;
        return m == null ? "" : m.toString();
    }

    private static void describe(Dialog d) {
        CharSequence title = shadowOf(d).getTitle();
        System.out.println("dialog: " + (title == null || title.length() == 0 ? "" : title + ": ") + message(d));
        if (d instanceof AlertDialog alert && alert.getListView() != null) {
            CharSequence[] items = shadowOf(alert).getItems();
            for (int i = 0; items != null && i < items.length; i++) System.out.println("  " + i + ": " + items[i]);
        }
    }

    /** Prints the app's log lines of level info and up since the last time. */
    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CyvoTia");
        // Math.min keeps the start valid when the log list is shorter than the count already seen.
        for (ShadowLog.LogItem item : logs.subList(Math.min(logCount, logs.size()), logs.size())) {
            // Log.INFO and above: info, warn, error and assert.
            if (item.type >= Log.INFO) System.out.println("log: " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        // The count includes the skipped lower-level lines, so they are not looked at again.
        logCount = logs.size();
    }

    /** Prints the latest showing dialog when it or its message is new. */
    private void reportDialog() {
        Dialog d = showingDialog();
        // Compares by identity: a different dialog, or a new message on the same one, is printed
        // again.
        if (d != null && (d != lastDialog || !message(d).equals(lastMessage))) describe(d);
        lastDialog = d;
        lastMessage = d == null ? null : message(d);
    }
}
