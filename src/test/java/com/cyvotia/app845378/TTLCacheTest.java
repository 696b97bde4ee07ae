/*
 * Pins TTLCache's expiry by time to live with a pausable reaper, its least-recently-used eviction
 * by count and by bytes, and its object factory. Item records each onRemove in removed, adding !
 * when clear is true, so tests assert the order and kind of removals.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.cache.TTLCache;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TTLCacheTest {

    /**
     * A thread-safe list, since the reaper removes entries off the test thread.
     */
    private final List<String> removed = new CopyOnWriteArrayList<>();

    private class Item implements ICacheable<String> {
        final String key;
        final long size;

        Item(String key, long size) {
            this.key = key;
            this.size = size;
        }

        public String getKey() { return key; }
        public long getSizeInBytes(Context context) { return size; }
        public boolean onRemove(Context context, boolean clear) { return removed.add(key + (clear ? "!" : "")); }
        public boolean onGet(Context context) { return true; }
        public boolean onPut(Context context, String k) { return true; }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, then asserts once more.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void entriesExpireAfterTheirTimeToLiveAndTheReaperRemovesThem() throws Exception {
        TTLCache<String, Item> cache = new TTLCache<>(null);
        cache.init(null);
        Item kept = new Item("kept", 1);
        cache.put("kept", kept);
        // Lives 30 ms, so after the 60 ms sleep the get finds it expired and it is removed with
        // clear true.
        cache.put("short", new Item("short", 1), 30);
        Thread.sleep(60);
        assertNull(cache.get("short"));
        assertEquals(List.of("short!"), removed);
        assertSame(kept, cache.get("kept"));

        // the reaper runs on its cycle, and not while paused
        cache.setReapCycle(20);
        cache.pause();
        cache.put("paused", new Item("paused", 1), 10);
        Thread.sleep(100);
        // Nothing is reaped while paused, though the entry has long outlived its 10 ms.
        assertEquals(List.of("short!"), removed);
        cache.resume();
        waitFor(() -> removed.contains("paused!"));
        assertEquals(Set.of("kept"), cache.keySet());
        cache.destroy(null);
        assertTrue(removed.contains("kept!"));
    }

    @Test
    public void countAndByteLimitsEvictTheLeastRecentlyUsed() {
        TTLCache<String, Item> cache = new TTLCache<>(null, 4, 2);
        cache.put("a", new Item("a", 10));
        cache.put("b", new Item("b", 10));
        cache.get("a");
        // get refreshed a, so b is the least recently used when c makes a third entry.
        cache.put("c", new Item("c", 10));
        assertEquals(List.of("b!"), removed);
        assertEquals(Set.of("a", "c"), cache.keySet());

        // past the count limit a goes, past the byte limit c
        cache.setMaxCapacityBytes(15);
        // d makes three entries, so a goes by count; c and d then hold 20 bytes, over 15, so c
        // goes too.
        cache.put("d", new Item("d", 10));
        assertEquals(List.of("b!", "a!", "c!"), removed);
        cache.clear();
        // clear passes clear false to onRemove, so d has no !.
        assertEquals(List.of("b!", "a!", "c!", "d"), removed);
    }

    @Test
    public void missingEntriesComeFromTheFactory() {
        TTLCache<String, Item> cache = new TTLCache<>(null);
        cache.setObjectFactory(key -> new Item(key, 1));
        Item made = cache.get("new");
        assertEquals("new", made.key);
        assertSame(made, cache.get("new"));
    }
}
