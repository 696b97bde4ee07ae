/*
 * Leaves the WebView unchanged; this is the fallback chosen below Honeycomb.
 */
package com.cyvotia.app845378.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {

    @Override
    public void fix(WebView view) {
        // do nothing
    }

}
