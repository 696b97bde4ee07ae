/*
 * Assembles the proxy request URL for one ad as slash-separated path segments. It appends a
 * configurable base, a mode segment, network and site ids, and a fixed banner size. Device, app
 * and optional location values follow. Each value segment is a short key, a dot and the value.
 * Settings are read from the system and app configs held by SystemManager.
 */
package com.cyvotia.app845378.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.config.SystemConfig;
import com.cyvotia.app845378.systems.LocationSystem;
import com.cyvotia.app845378.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {

    public String buildUrl(Context context) {
        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        StringBuilder urlSB = new StringBuilder();
        // The base URL is configurable with a built-in default; later segments are appended
        // directly, so the base needs a trailing slash.
        urlSB.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

        String displayType = appConfig.getAdUponDisplayType();

        // Mirrors the display-type check in AdUponAdViewFactory: "j/" for script mode, "f/" for
        // everything else.
        if(StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
            urlSB.append("j/");
        }
        else {
            urlSB.append("f/");
        }

        urlSB.append(sysConfig.getProperty("ads.adupon.network.id"));
        urlSB.append("/");
        urlSB.append(sysConfig.getProperty("ads.adupon.site.id"));
        urlSB.append("/");
        urlSB.append("0/");
        //width
        urlSB.append("w.").append(320).append("/");
        //height
        urlSB.append("h.").append(50).append("/");

        // device params

        //android_id
        urlSB.append("d.").append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).append("/");

        //mmn - mobile model
        urlSB.append("mmn.").append(Build.DEVICE).append("/");

        //rn - random number
        urlSB.append("rn.").append(String.valueOf(Math.random()));

        // app params

        //aid - app id
        int appID = appConfig.getAppID();
        // The random-number segment ends without a slash, so from here on each segment starts with
        // one instead.
        urlSB.append("/").append("aid.").append(String.valueOf(appID));
        String appName;
        // Encoding keeps spaces or slashes in the name from breaking the path; UTF-8 is a required
        // Java charset, so the raw-name fallback does not normally run.
        try {
            appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appName = appConfig.getAppName();
        }
        //app - url encoded app name
        urlSB.append("/").append("app.").append(appName);

        //lt - latitude
        //lg - longitude
        LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
        // Both coordinates are added only when a location system exists and has a location;
        // otherwise both segments are left out.
        if (locationSystem != null) {
            Location location = locationSystem.getLocation();
            if (location != null) {
                urlSB.append("/").append("lt.").append(location.getLatitude());
                urlSB.append("/").append("lg.").append(location.getLongitude());
            }
        }
        // Adds the closing slash, so the URL ends with one whether or not coordinates were added,
        // e.g. ".../app.MyApp/" or ".../lg.13.4/".
        urlSB.append("/");

        return urlSB.toString();
    }

}
