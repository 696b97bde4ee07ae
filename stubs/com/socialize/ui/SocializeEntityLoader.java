// Stand-in for the Socialize SDK's SocializeEntityLoader: opens an entity in the app.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {
	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity context, Entity entity);
}
