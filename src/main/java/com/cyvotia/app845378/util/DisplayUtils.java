package com.cyvotia.app845378.util;

import com.cyvotia.app845378.SystemManager;

public class DisplayUtils {

    /**
     * Converts pixels into scalable pixels (DIP = Device Independent Pixels)
     * DIPs normalize physical pixels into screen resolutions
     */
    public static int getDIP(final int pixels) {
        int newPixels = pixels;
        // Zero skips the density lookup. Example: 10 at density 1.5 gives 15, and 3 gives 4
        // because the cast truncates 4.5.
        if (pixels != 0) {
            newPixels = (int) (pixels * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);
        }

        return newPixels;
    }

}
