/*
 * Sends sessions as HTTP GET requests to one of two prebuilt URLs. init must run first: it reads
 * the app config and builds the download and open URLs. If sessions are disabled or no host is
 * set, it turns sending off instead. send picks the URL by session type and reports false only on
 * a non-200 reply; with sending off it reports true without any request.
 */
package com.cyvotia.app845378.session.transport;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.session.ISessionTransport;
import com.cyvotia.app845378.session.Session;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.HashUtils;
import com.cyvotia.app845378.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport
{
    private String downloadUrl;
    private String openUrl;

    /**
     * Stays true until init finds sessions disabled or no host.
     */
    private boolean sendOk = true;

    public void init(Context context)
    {
        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if(SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) && !StringUtils.isNull(config.getCyvotiaHost()))
        {
            String secret = "MD5_SECRET_PLACEHOLDER";
            String udid = config.getDeviceID();
            int appId = config.getAppID();
            String buildId = config.getBuildID();

            // The k parameter is the uppercased MD5 hash of the secret, device ID and app ID
            // joined as strings.
            String k = HashUtils.getMd5Hash(secret + udid + appId).toUpperCase();

            // Both URLs share the query udid, app, build and k; only the path differs, taken from
            // system config with a default.
            downloadUrl = config.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user") + "?udid=" + udid + "&app=" + appId + "&build=" + buildId + "&k=" + k;
            openUrl = config.getCyvotiaHost() + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session") + "?udid=" + udid + "&app=" + appId + "&build=" + buildId + "&k=" + k;
        }
        else
        {
            sendOk = false;
        }
    }

    public boolean send(Context context, Session session) throws Exception
    {
        boolean result = true;
        if(sendOk)
        {
            DefaultHttpClient httpclient = null;

            try
            {

                httpclient = new DefaultHttpClient();

                String url;

                switch(session.getSessionType())
                {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                    case OPEN:
                        url = openUrl;
                        break;
                    // Any other type falls back to the open URL.
                    default:
                        url = openUrl;
                }

                LogSystem.getLogger().info("Calling session api [" + url + "]");

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                Integer status = response.getStatusLine().getStatusCode();

                // The log says the session will be queued; the queuing itself is up to the caller.
                if(status != 200)
                {
                    LogSystem.getLogger().warn("Session api responded with [" + status + "].  Session will be queued");
                    result = false;
                }

            }
            finally
            {
                // Releases the client's connections whether or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

}
