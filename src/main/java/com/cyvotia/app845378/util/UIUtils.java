/*
 * Finds a free view id by probing.
 */
package com.cyvotia.app845378.util;

import android.view.View;

public final class UIUtils {

    /**
     * The lowest positive id that no view under parent uses yet.
     */
    public static int getNextViewId(View parent) {
        int id = 1;
        // Probes upward from 1: if ids 1 and 3 are used, 2 is returned; if 1 and 2 are used, 3 is
        // returned.
        while (parent.findViewById(id) != null) {
            id++;
        }
        return id;
    }
}
