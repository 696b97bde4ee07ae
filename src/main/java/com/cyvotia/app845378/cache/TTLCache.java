/*
 * Wraps an access-ordered LinkedHashMap of items stamped with an absolute expiry time. Every
 * public reader and mutator is synchronized on the cache, and the reaper, a task on a daemon Timer
 * thread, calls the same synchronized reap. init must run before a reaper can exist, because
 * schedule does nothing while timer is null. destroy cancels the timer and empties the cache.
 * Entries learn of their life through the onPut, onGet and onRemove callbacks.
 */
package com.cyvotia.app845378.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cache whose entries expire after their time to live. Entries are kept in least recently used
 * order; past the count or byte limit the least recently used go first. Expired and evicted
 * entries get onRemove(context, true), entries dropped by clear() get onRemove(context, false).
 * The reaper runs every reap cycle (none when 0 or less) while the cache is not paused.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	private final class Item {
		final E object;
		final long expires;

		Item(E object, long ttl) {
			this.object = object;
			// Example: ttl 5000 put at time 1,000 expires at 6,000 and is live at exactly 6,000; a
			// ttl of 0 or less stores -1, which isExpired never treats as expired.
			this.expires = ttl > 0 ? System.currentTimeMillis() + ttl : -1;
		}

		boolean isExpired() {
			return expires > 0 && System.currentTimeMillis() > expires;
		}
	}

	protected Context context;
	private final int maxCapacity;
	private final LinkedHashMap<K, Item> items;
	private ICacheableFactory<K, E> objectFactory;
	private long defaultTTL = -1;
	private long maxCapacityBytes = -1;
	private long reapCycle = -1;
	private boolean paused = false;
	private Timer timer;
	private TimerTask reapTask;

	/**
	 * @param maxCapacity most entries kept; 0 or less for no limit
	 */
	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// The true flag orders the map by access, so get and put move a key to the end and the
		// first key is the least recently used; the initial capacity is raised to at least 1.
		this.items = new LinkedHashMap<K, Item>(Math.max(initialCapacity, 1), 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, -1);
	}

	public TTLCache(Context context) {
		this(context, 16);
	}

	public void init(Context context) {
		this.context = context;
		synchronized (this) {
			timer = new Timer("TTLCache reaper", true);
			schedule();
		}
	}

	public void destroy(Context context) {
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// Unlike clear, destroy reports every remaining entry as removed with true.
			for (Item item : items.values()) {
				item.object.onRemove(context, true);
			}
			items.clear();
		}
	}

	/**
	 * The entry for key; an expired one is removed first. A missing entry is made by the object
	 * factory, when there is one, and put with the default time to live.
	 */
	public synchronized E get(K key) {
		Item item = items.get(key);
		// Expiry is also checked lazily here, so an item past its time is dropped on read even
		// when no reaper runs.
		if (item != null && item.isExpired()) {
			items.remove(key);
			item.object.onRemove(context, true);
			item = null;
		}
		if (item == null) {
			if (objectFactory == null) {
				return null;
			}
			E object = objectFactory.create(key);
			// The created object goes through put, so it gets onPut and may trigger trim, but trim
			// always keeps the newest entry, which is this one.
			put(key, object);
			return object;
		}
		item.object.onGet(context);
		return item.object;
	}

	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	/**
	 * @param ttl milliseconds; 0 or less never expires
	 */
	public synchronized boolean put(K key, E object, long ttl) {
		Item old = items.put(key, new Item(object, ttl));
		// Putting the same object again under its key gives no onRemove; a different object
		// replaces the old one, which is told with false.
		if (old != null && old.object != object) {
			old.object.onRemove(context, false);
		}
		object.onPut(context, key);
		trim();
		return true;
	}

	public synchronized void clear() {
		for (Item item : items.values()) {
			item.object.onRemove(context, false);
		}
		items.clear();
	}

	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(items.keySet());
	}

	/**
	 * Removes the expired entries, then keeps to the limits.
	 *
	 * @return how many entries were removed
	 */
	public synchronized int reap() {
		int reaped = 0;
		List<E> expired = new ArrayList<E>();
		// Expired items are removed through the iterator, the only legal removal during the walk,
		// and their callbacks run after the sweep.
		for (Iterator<Item> it = items.values().iterator(); it.hasNext();) {
			Item item = it.next();
			if (item.isExpired()) {
				it.remove();
				expired.add(item.object);
			}
		}
		for (E object : expired) {
			object.onRemove(context, true);
			reaped++;
		}
		return reaped + trim();
	}

	/**
	 * Evicts least recently used entries past the count or byte limit; the newest entry stays.
	 */
	private int trim() {
		int evicted = 0;
		// Stops at one entry, so a single item larger than the byte limit is kept; with max 2 and
		// keys a, b, c in access order, only a is removed.
		while (items.size() > 1 && ((maxCapacity > 0 && items.size() > maxCapacity)
				|| (maxCapacityBytes > 0 && getSizeInBytes() > maxCapacityBytes))) {
			Map.Entry<K, Item> eldest = items.entrySet().iterator().next();
			items.remove(eldest.getKey());
			eldest.getValue().object.onRemove(context, true);
			evicted++;
		}
		return evicted;
	}

	/**
	 * Asks every entry for its size on each call, and trim calls it once per loop pass.
	 */
	private long getSizeInBytes() {
		long size = 0;
		for (Item item : items.values()) {
			size += item.object.getSizeInBytes(context);
		}
		return size;
	}

	public synchronized void pause() {
		paused = true;
		schedule();
	}

	public synchronized void resume() {
		paused = false;
		schedule();
	}

	private void schedule() {
		if (reapTask != null) {
			reapTask.cancel();
			reapTask = null;
		}
		// Cancelling first means at most one reap task exists; pause, resume and setReapCycle all
		// reschedule, so a new task waits a full cycle before its first run.
		if (timer != null && !paused && reapCycle > 0) {
			reapTask = new TimerTask() {
				public void run() {
					reap();
				}
			};
			timer.schedule(reapTask, reapCycle, reapCycle);
		}
	}

	public final void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	public final void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	/**
	 * 0 or less for no limit.
	 */
	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		schedule();
	}
}
