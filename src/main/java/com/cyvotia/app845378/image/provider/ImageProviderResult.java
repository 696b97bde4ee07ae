/*
 * Holds the Bitmap produced by ImageProvider. It stays null unless a decode succeeded and setData
 * was called.
 */
package com.cyvotia.app845378.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app845378.provider.ProviderResult;

/**
 * Encapsulates an image provider result
 */
public final class ImageProviderResult extends ProviderResult<Bitmap> {
	
	/**
	 * This is still null after a failed decode, so callers should check the result code before
	 * using getData.
	 */
	private Bitmap image = null;
	
	@Override
	public Bitmap getData() {
		return image;
	}

	/**
	 * Sets the image that is being provided
	 * @param image The image bitmap that is being provided
	 */
	public void setData(Bitmap image) {
		this.image = image;
	}
}
