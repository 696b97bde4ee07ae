/*
 * Fills a list view once a feed has loaded. The message supplies the feed url, the list view id
 * and the section view id. The handler restores the section's refresh control, looks the feed up
 * in the feed store by that url, and binds it to the adapter given at construction. The feed
 * itself is never carried in the message, so it must already be in the store when this runs.
 */
package com.cyvotia.app845378.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.feed.AbstractFeedAdapter;
import com.cyvotia.app845378.feed.FeedListScrollListener;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.message.IMessageHandler;
import com.cyvotia.app845378.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> feedAdapter;
    /**
     * View to show after a successful load, skipped when negative; it is separate from the list
     * view id read from each message.
     */
    private int viewId;
    private FeedListScrollListener listener;

    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int view) {
        this.feedAdapter = feedAdapter;
        this.viewId = view;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        Bundle data = message.getData();
        String url = data.getString("url");
        int view = data.getInt("view");
        int sectionView = data.getInt("section_view");

        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        AbsListView listView = (AbsListView) activity.findViewById(view);

        View slider = activity.findViewById(sectionView);

        // Refresh and progress are looked up inside the section view and null-checked, but the
        // section view itself must exist.
        View imgRefresh = slider.findViewById(R.id.slider_refresh);
        if (imgRefresh != null) {
            imgRefresh.setVisibility(View.VISIBLE);
        }

        //hide progress indicator
        View imgProgress = slider.findViewById(R.id.slider_progress);
        if (imgProgress != null) {
            imgProgress.setVisibility(View.GONE);
        }

        // retrieve feed
        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);
        // A new scroll listener replaces the previous one on every message, even when the feed is
        // missing.
        this.listener = new FeedListScrollListener(this.feedAdapter);
        listView.setOnScrollListener(this.listener);

        if (feed != null) {
            this.feedAdapter.setFeed(feed);
            this.feedAdapter.setUrl(url);

            List<Entity> entries = feed.getEntries();
            // An empty or null entry list is only logged; it is still passed to the adapter below.
            if ((entries == null) || (entries.size() == 0)) {
                LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            }

            this.feedAdapter.setEntries(entries);

            // The adapter gets the feed, url and entries before reset and notification, and only
            // then is set on the list, so the list first draws the new data.
            this.feedAdapter.reset();
            this.feedAdapter.notifyDataSetChanged();
            listView.setAdapter(this.feedAdapter);

            if (this.viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(this.viewId);
            }
        } else {
            LogSystem.getLogger().error("No reference for feed [" + url + "]");

            // show the error view
            if (this.viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
        }
    }

}
