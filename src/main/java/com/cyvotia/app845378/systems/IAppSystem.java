/*
 * Lifecycle contract for app subsystems. Each callback receives a Context and may throw, and
 * isAutoInit tells whether the system is set up at app start.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

public interface IAppSystem {

	public void onCreate(Context context) throws Exception ;
	public void onStart(Context context) throws Exception;
	public void onPause(Context context) throws Exception;
	public void onResume(Context context) throws Exception;
	public void onStop(Context context) throws Exception;
	public void onDestroy(Context context) throws Exception;
	
	public boolean isAutoInit();

}
