package com.cyvotia.app845378.util;

import android.os.Environment;

public final class StorageUtils {

    /**
     * Checks if external storage is available for read and write
     */
    public static final boolean isExternalStorageAvailable() {
        boolean writeable = false;

        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts, so read-only media reports unavailable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            writeable = true;
        }

        return writeable;
    }
}
