/*
 * Load callback that, when an image load completes, asks the originating activity to reload its
 * album adapter by sending ALBUM_ADAPTER_RELOAD to its message handler; errors go to ErrorHandler.
 */
package com.cyvotia.app845378.album.callback;

import android.content.Context;

import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.message.Messages;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {

	private Context source;
	
	public AlbumLoadCallBack(Context source){
		this.source = source;
		
	}
	@Override
	public void onCompleteImmediate(ImageCacheRef obj, Integer result) {
		// Only a BaseActivity source is notified; with any other Context, completion does nothing.
		if (source instanceof BaseActivity){
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(Messages.ALBUM_ADAPTER_RELOAD);	
		}
	}

	@Override
	public void onCompleteUI(ImageCacheRef obj, Integer result) {

	}
	
	@Override
	public final void onMessage(String message) {
		//No operation
	}
	
	@Override
	public void onError(Exception e, Integer errorCode) {
		// onMessage is a final no-op, so only the ErrorHandler call has any effect.
		onMessage("Error");
		
		ErrorHandler.handleException(e);
	}

}
