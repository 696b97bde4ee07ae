package com.cyvotia.app845378.systems;

import android.content.Context;

/**
 * Base system. Provides base implementation for a common system life-cycle.
 * 
 */
public abstract class BaseSystem implements IAppSystem {

	/**
	 * onCreate runs doOnCreate only while this is false, and a false return lets a later onCreate
	 * try again.
	 */
	boolean created = false;

	/** {@inheritDoc} */
	@Override
	public final void onCreate(Context context) throws Exception {
		if (!created) {
			created = doOnCreate(context);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStart(Context context) throws Exception {
	}

	/** {@inheritDoc} */
	@Override
	public void onStop(Context context) throws Exception {
	}

	/** {@inheritDoc} */
	@Override
	public final void onDestroy(Context context) throws Exception {
		if (created) {
			// Cleared before doOnDestroy, so the system can be created again even if doOnDestroy
			// throws.
			created = false;
			doOnDestroy(context);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPause(Context context) throws Exception {
	}

	/** {@inheritDoc} */
	@Override
	public void onResume(Context context) throws Exception {
	}
	
	/**
	 * Indicates whether this system should be initialized on app creation or if
	 * subclass managing. In this case it won't be initialized on app start, so
	 * it should be managed by subclasses
	 * 
	 * @return Returns true if system should be initialized on startup or false
	 *         if it should be handled by the subclass
	 */
	@Override
	public boolean isAutoInit() {
		// By default a system is created automatically at app start.
		return true;
	}

	/**
	 * Called on destruction of this system.
	 * 
	 * @param context
	 *            The app context
	 */
	protected void doOnDestroy(Context context) throws Exception {
	}

	/**
	 * Create implementation of this system.
	 * 
	 * @param context
	 *            The app context
	 * @return Return true if initialization was successful or false if failed
	 *         creation
	 */
	protected abstract boolean doOnCreate(Context context) throws Exception;

}
