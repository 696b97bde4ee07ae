/*
 * Strategy for adjusting a WebView; WebViewFixer picks one implementation by API level.
 */
package com.cyvotia.app845378.util;

import android.webkit.WebView;

public interface IWebViewFix {
    void fix(WebView view);
}
