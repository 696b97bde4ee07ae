/*
 * Gives persistables a no-op init, so subclasses override it only when needed.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

public abstract class AbstractPersistable implements IPersistable {

	public void init(Context context)
	{
		
	}
	
}
