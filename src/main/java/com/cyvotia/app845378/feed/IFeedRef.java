/*
 * Gives access to a loaded feed and its reassignable section label.
 */
package com.cyvotia.app845378.feed;

import com.cyvotia.app845378.feed.components.Feed;

public interface IFeedRef {

    public String getSection();

    public void setSection(String title);

    public Feed getFeed();

}
