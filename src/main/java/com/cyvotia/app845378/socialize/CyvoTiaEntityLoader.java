/*
 * Lets the Socialize library open entities created by this app. An entity's meta data holds a feed
 * URL and its key holds an entry URL. canLoad checks that both exist in the feed store, and
 * loadEntity opens them in WebViewActivity.
 */
package com.cyvotia.app845378.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.WebViewActivity;
import com.cyvotia.app845378.feed.IFeedStore;
import com.cyvotia.app845378.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.cyvotia.app845378.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader
{

    @Override
    public boolean canLoad(Context context, Entity entity)
    {
        boolean loadable = false;

        if(!StringUtils.isEmpty(entity.getMetaData()))
        {
            IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
            // A feed unknown to the store, or an entry missing from it, leaves loadable false.
            Feed feed = feedStore.getFeedShallow(entity.getMetaData());

            if(feed != null)
            {
                loadable = feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null;
            }
        }
        return loadable;
    }

    @Override
    public void loadEntity(Activity context, Entity entity)
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", entity.getMetaData());
        intent.putExtra("entry_url", entity.getKey());
        // The display name becomes the screen caption.
        intent.putExtra("caption", entity.getDisplayName());
        context.startActivity(intent);
    }
}
