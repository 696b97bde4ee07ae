/*
 * Decodes downloaded image data into a Bitmap and records the outcome on an ImageProviderResult,
 * working as the image-specific part of UrlDataProvider. URLs ending in "jpg" are decoded through
 * a PatchInputStream wrapper, and all others straight from the stream. A decode that yields no
 * bitmap is reported as RESULT_FAIL_NOT_FOUND, and running out of memory is reported as
 * RESULT_FAIL_OUT_OF_MEMORY instead of being thrown. The download goes to the cache ref's own
 * file, which is kept afterwards.
 */
package com.cyvotia.app845378.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.io.PatchInputStream;
import com.cyvotia.app845378.net.IDownloader;
import com.cyvotia.app845378.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

/**
 * The image provider deals with image data
 */
public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {
	/**
	 * Constructor only passing a downloader
	 * @param downloader Downloader used to fetch the image
	 */
	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}
	
	/**
	 * Creates a new image provider result for an image provider
	 */
	@Override
	public ImageProviderResult createResult() {
		return new ImageProviderResult();
	}

	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef ref, InputStream is) throws Exception {
		// The ref must have a non-null URL. This call is outside the try, so a null URL throws out
		// of the method rather than setting a failure result.
		String urlLowerCase = ref.getUrl().toLowerCase();
		
		try {
			Bitmap dataResult = null;
			
	        // The match is on the lowercased suffix only, so "photo.JPG" takes this branch while
	        // "photo.jpeg" decodes directly.
	        if (urlLowerCase.endsWith("jpg")) {
	        	PatchInputStream pis = new PatchInputStream(is);
	        	dataResult = BitmapFactory.decodeStream(pis);
	        }
	        else {
	        	dataResult = BitmapFactory.decodeStream(is);
	        }
	        
	        // BitmapFactory returns null rather than throwing when the bytes are not a decodable
	        // image, so this null check is the only format check.
	        if (dataResult != null) {
	            result.setData(dataResult);
	            result.setResult(Result.RESULT_SUCCESS);
	        }
	        else {
	        	//Consider this a wrong format, because the file could not be parsed into a correct image
	        	result.setResult(Result.RESULT_FAIL_NOT_FOUND);
	        }
		} catch (OutOfMemoryError err) {
			//Picture is too large
			ErrorHandler.handleException(err);
			// Only OutOfMemoryError is caught here, so other exceptions from decoding or the
			// stream propagate to the caller through the throws clause.
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
	}
	
	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef ref) {
	    // The download target is the ref's own cache file, so the downloaded bytes land directly
	    // where the cache expects them.
	    return ref.getFile(context);
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload() {
	    // This stays false because the file from getLocalTempFileForDownload is the cache file
	    // itself and must survive the download.
	    return false;
	}
}
