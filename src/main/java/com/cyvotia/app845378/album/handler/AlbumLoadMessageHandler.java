/*
 * Handles an image-loaded message by fetching the image for a URL from the image cache, then
 * either showing it with its caption or flipping to an error view. The flipper switches between
 * child 1 for the image and child 2 for the error. The loaded drawable is held in a static field,
 * so dispose() recycles whichever bitmap any instance loaded last.
 */
package com.cyvotia.app845378.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.message.IMessageHandler;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

	private static final int VIEW_IMAGE = 1;
	private static final int VIEW_ERROR = 2;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String caption;

	/**
	 * Static, so shared by every handler instance: dispose() recycles the bitmap most recently
	 * loaded by any of them.
	 */
	private static SafeBitmapDrawable image;
	private String url;
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView,TextView captionView, String url, String caption){
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}	
	
	@Override
	public void handleMessage(BaseActivity source, Message message) {
		int destination = VIEW_IMAGE;
		LogSystem.getLogger().info("Image [" + url + "] loaded");
		ImageCacheRef ref = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		// Cleared first, so a missing cache entry leaves nothing for dispose() to recycle.
		image = null;
		if (ref != null){
			image = ref.getImage(source);
		}

		// a recycled bitmap must not be shown, so treat it like a missing image
		if (image == null || image.isRecycled()){
			LogSystem.getLogger().error("No valid reference for image [" + url + "]");
			destination = VIEW_ERROR;
		}	
		else {
			imageView.setImageDrawable(image);
			if (captionView != null){
				captionView.setText(caption);
			} 
		}
		// Index into the flipper's children, so the layout must have at least three children.
		flipper.setDisplayedChild(destination);		
	}

	public void dispose(){
		if (image != null){
			image.getBitmap().recycle();
			// Only a hint to the VM to reclaim the memory freed by the recycle.
			System.gc();
		}
	}

}
