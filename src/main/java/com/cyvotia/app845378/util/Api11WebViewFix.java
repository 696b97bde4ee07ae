/*
 * Switches the given WebView's layer to software rendering.
 */
package com.cyvotia.app845378.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

    @Override
    public void fix(WebView view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
