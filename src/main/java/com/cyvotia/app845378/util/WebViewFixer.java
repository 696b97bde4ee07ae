/*
 * Chooses one IWebViewFix by platform version when the class loads and sends every fix call to it.
 * From Honeycomb on it applies a software layer; before that it does nothing.
 */
package com.cyvotia.app845378.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

    static IWebViewFix fixer;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fixer = new Api11WebViewFix();
        } else {
            fixer = new Api7WebViewFix();
        }
    }

    public static void fix(WebView webView) {
        fixer.fix(webView);
    }
}
