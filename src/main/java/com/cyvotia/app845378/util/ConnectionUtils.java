/*
 * Static helpers for network checks: whether a connected network is active, whether airplane mode
 * is on, whether an HTTP status counts as success, and building an Apache HttpClient with its own
 * https scheme. They keep no state, so callers may use them in any order.
 */
package com.cyvotia.app845378.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.security.cert.X509Certificate;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ConnectionUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isAirplaneModeOn(Context context) {
        // API 17 moved the airplane-mode setting to Settings.Global, and older releases read it
        // from Settings.System. A missing value defaults to 0, which reads as off.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Any 2xx status is a success.
     */
    public static boolean verifyRawResponseSuccess(int statusCode) {
        // For example, 204 passes, while 199 and 300 fail.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * For hosts with self-signed certificates, when the app config allows them: every certificate
     * and host name is accepted.
     */
    @SuppressWarnings("deprecation")
    public static HttpClient createHttpClientThatAcceptsAnySslCertificate() {
        try {
            SSLSocketFactory factory = new SSLSocketFactory(new TrustStrategy() {
                public boolean isTrusted(X509Certificate[] chain, String authType) {
                    return true;
                }
            }, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            DefaultHttpClient client = new DefaultHttpClient();
            client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, factory));
            return client;
        } catch (Exception e) {
            // A failure while building the factory is rethrown unchecked with its cause, so
            // callers need no checked-exception handling.
            throw new IllegalStateException(e);
        }
    }
}
