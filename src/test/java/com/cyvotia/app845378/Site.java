package com.cyvotia.app845378;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.systems.HistorySystem;
import com.cyvotia.app845378.systems.SessionSystem;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The stand-in server on a copy of stubs/site, at the port the shipped app config names.
 */
public final class Site {

    public final File folder;
    private StandInServer server;

    public Site() throws IOException {
        Path source = new File("stubs/site").toPath();
        Path target = Files.createTempDirectory("site");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields the source first and each folder before its contents, so every
            // copy's parent already exists.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(p, copy);
                }
            }
        }
        folder = target.toFile();
        // While one Site is open, building another fails to bind port 8765.
        start();
    }

    public void start() {
        // A stopped HttpServer cannot be started again, so each start builds a new one.
        server = new StandInServer(8765, folder);
        server.start();
    }

    public void stop() {
        server.stop();
    }

    /**
     * Stops the server and the app's systems, which live on in their singleton between tests.
     */
    public void close() throws Exception {
        stop();
        Context context = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().getORMSystem().onDestroy(context);
        SystemManager.getInstance().onDestroy(context);
        SystemConfig.getInstance().clear();
        // a new process starts with no last location to reopen and no session recorded
        Field last = HistorySystem.class.getDeclaredField("last");
        // Reflection on private fields: renaming them breaks teardown with NoSuchFieldException.
        last.setAccessible(true);
        last.set(SystemManager.getInstance().getHistorySystem(), null);
        Field lastTime = SessionSystem.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.set(SystemManager.getInstance().getSystem("session"), -1L);
    }

    public File file(String path) {
        return new File(folder, path);
    }

    public String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    public void write(String path, String text) throws IOException {
        // Creates missing parent folders; an existing file is overwritten.
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper, letting background work go on, until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // A 20-second deadline; the condition is checked after each idle and before the deadline,
        // so work finished just in time still passes.
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            // Runs the main-looper tasks already due, such as results posted back from background
            // work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("Condition not met in time");
            }
            try {
                // The pause gives background threads time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Whether a TextView under view shows exactly text.
     */
    public static boolean hasText(View view, String text) {
        // Depth-first: the view itself is checked before its children, and the first exact match
        // ends the search.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
