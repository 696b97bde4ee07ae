/*
 * Keeps one instance of every app system in a registry keyed by short names and passes the
 * activity life-cycle calls on to them. The constructor fixes the registration order, and the
 * LinkedHashMap keeps it, so each step reaches systems in that order while destroy reaches them
 * last-registered first. Systems whose isAutoInit is false stay in the registry but every step
 * skips them. Typed getters return the fields directly and getSystem looks a system up by name.
 * The single instance is built when the class loads, so every system object exists before any
 * life-cycle call.
 */
package com.cyvotia.app845378;

import android.content.Context;

import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.systems.AdSystem;
import com.cyvotia.app845378.systems.AnalyticsSystem;
import com.cyvotia.app845378.systems.AudioSystem;
import com.cyvotia.app845378.systems.CacheSystem;
import com.cyvotia.app845378.systems.ConfigSystem;
import com.cyvotia.app845378.systems.ConnectionSystem;
import com.cyvotia.app845378.systems.DeviceSystem;
import com.cyvotia.app845378.systems.FeedSystem;
import com.cyvotia.app845378.systems.HistorySystem;
import com.cyvotia.app845378.systems.IAppSystem;
import com.cyvotia.app845378.systems.LocationSystem;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.systems.MessageSystem;
import com.cyvotia.app845378.systems.ORMSystem;
import com.cyvotia.app845378.systems.SessionSystem;
import com.cyvotia.app845378.systems.StorageSystem;
import com.cyvotia.app845378.systems.ViewSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every app system and forwards the activity life-cycle to those that initialize
 * themselves, in the order they were registered (destroy runs in reverse).
 */
public final class SystemManager {

	/**
	 * Registry key of the log system; it is the only name exported as a constant, and the others
	 * are literals in the constructor.
	 */
	public static final String LOG_SYSTEM = "log";

	private static final SystemManager instance = new SystemManager();

	public static final SystemManager getInstance() {
		return instance;
	}

	/**
	 * Insertion-ordered so forward can walk systems in registration order; a second put under the
	 * same name would replace the system but keep its first position.
	 */
	private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();

	/**
	 * Held in fields as well as in the registry so the typed getters return them without a cast;
	 * log, session and audio live only in the map, and analytics comes from its own singleton.
	 */
	private final ConfigSystem configSystem = new ConfigSystem();
	private final StorageSystem storageSystem = new StorageSystem();
	private final DeviceSystem deviceSystem = new DeviceSystem();
	private final ConnectionSystem connectionSystem = new ConnectionSystem();
	private final CacheSystem cacheSystem = new CacheSystem();
	private final ORMSystem ormSystem = new ORMSystem();
	private final FeedSystem feedSystem = new FeedSystem();
	private final HistorySystem historySystem = new HistorySystem();
	private final MessageSystem messageSystem = new MessageSystem();
	private final ViewSystem viewSystem = new ViewSystem();
	private final LocationSystem locationSystem = new LocationSystem();
	private final AdSystem adSystem = new AdSystem();

	private SystemManager() {
		// The log system comes first: LogSystem.getLogger() is called before any onCreate.
		systems.put(LOG_SYSTEM, new LogSystem());
		systems.put("config", configSystem);
		systems.put("storage", storageSystem);
		systems.put("device", deviceSystem);
		systems.put("connection", connectionSystem);
		systems.put("analytics", AnalyticsSystem.getInstance());
		systems.put("session", new SessionSystem());
		systems.put("cache", cacheSystem);
		systems.put("orm", ormSystem);
		systems.put("feed", feedSystem);
		systems.put("history", historySystem);
		systems.put("message", messageSystem);
		systems.put("view", viewSystem);
		systems.put("location", locationSystem);
		systems.put("ad", adSystem);
		systems.put("audio", new AudioSystem());
	}

	/**
	 * Returns null when no system was registered under name.
	 */
	public IAppSystem getSystem(String name) {
		return systems.get(name);
	}

	public void onCreate(Context context) {
		forward(CREATE, context);
	}

	public void onStart(Context context) {
		forward(START, context);
	}

	public void onResume(Context context) {
		forward(RESUME, context);
	}

	public void onPause(Context context) {
		forward(PAUSE, context);
	}

	public void onStop(Context context) {
		forward(STOP, context);
	}

	public void onDestroy(Context context) {
		forward(DESTROY, context);
	}

	/**
	 * Step codes passed to forward; any value its switch doesn't match falls to onDestroy.
	 */
	private static final int CREATE = 0, START = 1, RESUME = 2, PAUSE = 3, STOP = 4, DESTROY = 5;

	/**
	 * One failing system is reported and does not keep the others from their step.
	 */
	private void forward(int step, Context context) {
		// Copied so DESTROY can reverse the order without touching the registry; for example log,
		// config, …, audio is destroyed audio first and log last.
		List<IAppSystem> list = new ArrayList<IAppSystem>(systems.values());
		if (step == DESTROY) {
			Collections.reverse(list);
		}
		for (IAppSystem system : list) {
			if (!system.isAutoInit()) {
				continue;
			}
			try {
				switch (step) {
				case CREATE: system.onCreate(context); break;
				case START: system.onStart(context); break;
				case RESUME: system.onResume(context); break;
				case PAUSE: system.onPause(context); break;
				case STOP: system.onStop(context); break;
				default: system.onDestroy(context); break;
				}
			} catch (Exception e) {
				// Only Exception is caught, so an Error thrown by a system still ends the loop and
				// propagates.
				ErrorHandler.handleException(e);
			}
		}
	}

	public AdSystem getAdSystem() {
		return adSystem;
	}

	public AnalyticsSystem getAnalyticsSystem() {
		return AnalyticsSystem.getInstance();
	}

	public CacheSystem getCacheSystem() {
		return cacheSystem;
	}

	public ConfigSystem getConfigSystem() {
		return configSystem;
	}

	public ConnectionSystem getConnectionSystem() {
		return connectionSystem;
	}

	public DeviceSystem getDeviceSystem() {
		return deviceSystem;
	}

	public FeedSystem getFeedSystem() {
		return feedSystem;
	}

	public HistorySystem getHistorySystem() {
		return historySystem;
	}

	public LocationSystem getLocationSystem() {
		return locationSystem;
	}

	public MessageSystem getMessageSystem() {
		return messageSystem;
	}

	public ORMSystem getORMSystem() {
		return ormSystem;
	}

	public StorageSystem getStorageSystem() {
		return storageSystem;
	}

	public ViewSystem getViewSystem() {
		return viewSystem;
	}
}
