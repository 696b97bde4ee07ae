/*
 * Drives the main screen's ViewFlipper. Creation from an Activity finds the flipper by id and sets
 * fade animations. showView looks up a child by id, optionally tags it with arguments and flips to
 * it. getViewForType maps a section type string to one of these view ids, defaulting to the feed
 * view.
 */
package com.cyvotia.app845378.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app845378.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {

	public static final int FEED = R.id.feedview;
	public static final int ALBUM = R.id.albumview;
	public static final int FEED_ERROR = R.id.errorview;
	public static final int LOADING = R.id.loaderview;
	public static final int PHONEGAP = -100;
	public static final int MESSAGE_POSTAGE = -101;
	
	private static final Map<String,Integer> sectionMap;
	static {
		sectionMap = new TreeMap<String,Integer>();
		sectionMap.put( "album", ALBUM );
		sectionMap.put( "rss", FEED );
		sectionMap.put( "message", MESSAGE_POSTAGE );
		sectionMap.put( "html", PHONEGAP );
	}
	
	private ViewFlipper flipper;
	private Activity context;
	
	public ViewSystem() {
	}
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean result = true;
		if ( context instanceof Activity ) {
			this.context = (Activity) context;
			flipper = (ViewFlipper) this.context.findViewById( R.id.main_content_flipper );
			if ( flipper != null ) {
				// set the fade in/fade out animations
				flipper.setInAnimation( context, android.R.anim.fade_in );
				flipper.setOutAnimation( context, android.R.anim.fade_out );
			}						
			// Creation fails both for a non-Activity context and when the layout has no flipper
			// with that id.
			result = flipper != null;
		} else {
			result = false;
		}
		return result;
	}
		
	public final View showView(int id) {
		return showView(id,(Object[])null);
	}
	
	public final View showView( int id, Object... args ) {
		assertFlipper();
		View v = getView( id );
		
		// The tag is set only when args is non-null; the one-argument overload passes null, so it
		// leaves any earlier tag in place.
		if (args != null)
			v.setTag(args);
		
		// indexOfChild matches only direct children, so the id must name a top-level page of the
		// flipper rather than a view nested inside one.
		int index = flipper.indexOfChild(v);
		LogSystem.getLogger().info("Showing view " + id + " at index " + index);
		flipper.setDisplayedChild(index);
		
		return v;
	}
	
	public final View getView( int id ) {
		assertFlipper();
		return flipper.findViewById( id );
	}
	
	public final int getViewForType( String type ) {
		// Example: "album" gives ALBUM, while null or an unknown type such as "video" gives FEED.
		int id = FEED;
		if ( type != null && sectionMap.containsKey( type ) )
			id = sectionMap.get( type );
		return id;
	}
	

	public final ViewFlipper getFlipper() {
		return flipper;
	}
	
	private final void assertFlipper() {
		// Retries the lookup when creation left the flipper null; this needs a stored Activity, so
		// after a non-Activity create the flipper stays null.
		if ( flipper == null && context != null )
			flipper = (ViewFlipper) context.findViewById( R.id.main_content_flipper );
	}
}
