/*
 * Looks up feeds and single feed entries by URL, either returning them directly or delivering a
 * feed later through a callback.
 */
package com.cyvotia.app845378.feed;

import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;

public interface IFeedStore {

    public Feed getFeed(String url);

    public Feed getFeedShallow(String url);

    public Entity getFeedEntry(String feedUrl, String entryUrl);

    public void getFeed(String url, ICallback<Feed> callback);

    public void cancelLast();

}
