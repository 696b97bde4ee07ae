/*
 * Routes Android Message objects to handlers chosen by their what code. Creation builds one feed
 * adapter and one album adapter, each with its own load callback. It registers load and reload
 * handlers that share those adapters, plus three error handlers. handleMessage then looks up the
 * message code and dispatches to the matching handler.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.album.AlbumAdapter;
import com.cyvotia.app845378.album.callback.AlbumLoadCallBack;
import com.cyvotia.app845378.feed.FeedAdapter;
import com.cyvotia.app845378.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app845378.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app845378.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app845378.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app845378.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app845378.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app845378.message.IMessageHandler;
import com.cyvotia.app845378.message.Messages;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {

	/**
	 * Null until doOnCreate runs, so handleMessage called before creation reports every message as
	 * unhandled.
	 */
	private Map<Integer, IMessageHandler> handlers;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		handlers = new TreeMap<Integer, IMessageHandler>();
		
		ThumbnailLoadCallBack thumbnailLoad = new ThumbnailLoadCallBack(context);
		AlbumLoadCallBack albumLoad = new AlbumLoadCallBack(context);
		// The same adapter instance goes to both its load handler and its refresh handler, so a
		// reload acts on the list that loading filled.
		FeedAdapter feed = new FeedAdapter(context, thumbnailLoad);
		AlbumAdapter album = new AlbumAdapter(context, albumLoad);
		
		// handlers keyed by Message.what
		handlers.put(Messages.FEED_LOADED, new FeedLoadMessageHandler(context, feed, R.id.feedview));
		handlers.put(Messages.ALBUM_LOADED, new FeedLoadMessageHandler(context, album, R.id.albumview));
		handlers.put(Messages.LIST_ADAPTER_RELOAD, new FeedListRefreshHandler(feed));
		handlers.put(Messages.ALBUM_ADAPTER_RELOAD, new FeedListRefreshHandler(album));
		handlers.put(Messages.FEED_ERROR, new FeedErrorMessageHandler());
		handlers.put(Messages.RELOAD_ERROR, new FeedReloadErrorMessageHandler());
		handlers.put(Messages.CONNECTION_ERROR, new FeedConnectionErrorMessageHandler());
		
		return true;
	}
	
	/**
	 * Returns true only when a handler is registered for msg.what; whatever that handler does is
	 * not reflected in the result.
	 */
	public final boolean handleMessage(BaseActivity context, Message msg) {
		boolean handled = false;
		if ( handlers != null ) {
			IMessageHandler handler = handlers.get( msg.what );
			if ( handler != null ) {
				handled = true;
				handler.handleMessage(context, msg);
			}
		}
		return handled;
	}
}
