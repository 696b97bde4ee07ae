/*
 * Sets up the Socialize library from the app config and wraps its activity lifecycle calls. init
 * runs its setup once per process, guarded by a static flag, and only when Socialize is enabled.
 * It writes a private socialize.properties file if none exists, then sets the credentials, the
 * Facebook app ID and the entity loader on the pre-init config. Each lifecycle wrapper calls init
 * before handing off to Socialize, so any of them may come first. insertActionBar attaches a
 * Socialize action bar for a feed entry, or inflates a plain view when that is off or fails.
 */
package com.cyvotia.app845378.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils
{

    /**
     * Not volatile or synchronized; it is set only after the config is applied, so a disabled
     * config leaves it false and init rechecks on every call.
     */
    static boolean initialized = false;

    public static void init(Activity context)
    {
        if(!initialized)
        {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            if(config != null && config.isSocializeEnabled())
            {
                File propertiesFile = context.getFileStreamPath("socialize.properties");

                // An existing file is never rewritten, so later config changes reach Socialize
                // only through the setters below.
                if(!propertiesFile.exists())
                {

                    Properties props = new Properties();
                    props.put("socialize.consumer.key", config.getSocializeConsumerKey());
                    props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
                    // The Facebook ID is stored only when non-empty.
                    if(!StringUtils.isEmpty(config.getFacebookAppId()))
                    {
                        props.put("facebook.app.id", config.getFacebookAppId());
                    }

                    FileOutputStream out = null;
                    try
                    {
                        out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
                        props.store(out, null);
                    }
                    catch(Exception e)
                    {
                        // A write failure is only printed; setup still goes on to the setters.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if(out != null)
                        {
                            try
                            {
                                out.close();
                            }
                            catch(IOException ignore)
                            {
                                ignore.printStackTrace();
                            }
                        }
                    }
                }

                String socializeConsumerKey = config.getSocializeConsumerKey();
                String socializeConsumerSecret = config.getSocializeConsumerSecret();
                String fbId = config.getFacebookAppId();
                // These setters run on every init that passes the checks, whether or not the file
                // was just written.
                SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
                // Registers CyvoTiaEntityLoader so that Socialize opens entities through it.
                socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
                socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
                socializeConfig.setFacebookAppId(fbId);
                initialized = true;
            }
        }
    }

    public static void onCreate(Activity context, Bundle savedInstanceState)
    {
        init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context)
    {
        init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context)
    {
        init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context)
    {
        init(context);
        Socialize.onDestroy(context);
    }

    /**
     * An instance method, unlike the others, so callers need a SocializeUtils object.
     */
    public View insertActionBar(Activity parent, int parentId, String feedUrl, String feedEntryUrl, String caption)
    {
        try
        {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            if(config.isSocializeEnabled())
            {
                // The key is the entry URL and the meta data is the feed URL, matching what
                // CyvoTiaEntityLoader reads.
                Entity entity = Entity.newInstance(feedEntryUrl, caption);
                entity.setMetaData(feedUrl);

                ActionBarOptions options = new ActionBarOptions();
                // No scroll view is added around the content.
                options.setAddScrollView(false);

                return ActionBarUtils.showActionBar(parent, parentId, entity, options, null);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Reached when Socialize is disabled or showing the bar threw; parentId is then inflated
        // as a layout without a parent.
        LayoutInflater vi = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return vi.inflate(parentId, null);
    }
}
