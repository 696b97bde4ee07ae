package com.cyvotia.app845378.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app845378.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image Helpers
 */
public final class ImageUtils {

    /**
     * The bounds are density-independent and get scaled by the display density. Without display
     * metrics, density 1 and the raw bitmap size are used.
     */
    public static final Bitmap getAsThumbnail(Bitmap bmp, final int idealMaxWidth, final int idealMaxHeight) {
        // get max dimensions relative to screen resolution
        float density = 1f;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
            density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
            width = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
            height = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
        }
        int maxWidth  = (int) Math.ceil(idealMaxWidth  * density);
        int maxHeight = (int) Math.ceil(idealMaxHeight * density);

        // respect aspect ratio
        float aspectRatio = (float)width / (float)height;
        if (width > height) {
            maxHeight = (int)(maxHeight / aspectRatio);
        } else if (height > width) {
            maxWidth = (int)(maxWidth * aspectRatio);
        }

        // resize image to ensure it fits in bounds
        return resize(bmp, maxWidth, maxHeight);
    }

    /**
     * Resize bitmap according to the screen's DPI
     *
     * @param bmp       Bitmap to resize
     * @param newWidth  new Width to become (normalized to DPI)
     * @param newHeight new Height to become (normalized to DPI)
     * @return Newly resized bitmap
     */
    public static final Bitmap resizeDIP(Bitmap bmp, final int newWidth, final int newHeight) {
        // Example: 48 at density 1.5 gives 72, and 1.33 is rounded up to 2 by ceil.
        float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        return resize(bmp, (int) Math.ceil(newWidth * density), (int) Math.ceil(newHeight * density));
    }


    /**
     * Resizes the bitmap to the given dimensions.
     *
     * @param bmp       Bitmap to resize
     * @param newWidth  new Width to become
     * @param newHeight new Height to become
     * @return Newly resized bitmap
     */
    public static final Bitmap resize(Bitmap bmp, final int newWidth, final int newHeight) {
        // The true flag enables filtering while scaling.
        return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
    }

    public static final Bitmap load(File f)
        throws IOException {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // A missing file yields null rather than an exception.
            if (f.exists()) {
                is = new FileInputStream(f);
                bitmap = load(is);
            }
        } finally {
            // The stream is closed even if decoding throws.
            if (is != null) {
                is.close();
            }
        }
        return bitmap;
    }

    public static final Bitmap load(InputStream is) {
        // Returns null when the stream cannot be decoded.
        return BitmapFactory.decodeStream(is);
    }

}
