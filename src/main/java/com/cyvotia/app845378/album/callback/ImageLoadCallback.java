/*
 * Load callback that sends IMAGE_LOADED to the owning activity's message handler as soon as an
 * image load finishes; it does no UI-thread work and passes errors to ErrorHandler.
 */
package com.cyvotia.app845378.album.callback;

import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.message.Messages;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {

	private BaseActivity source;
	
	public ImageLoadCallback(BaseActivity source){
		this.source = source;
	}
	@Override
	public void onCompleteImmediate(ImageCacheRef obj, Integer result) {

		// Runs on the background load thread for queued loads and on the caller's thread for cache
		// hits; source must be non-null.
		source.getMessageHandler().sendEmptyMessage(Messages.IMAGE_LOADED);	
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
		onMessage("Error");
		
		ErrorHandler.handleException(e);
	}

}
