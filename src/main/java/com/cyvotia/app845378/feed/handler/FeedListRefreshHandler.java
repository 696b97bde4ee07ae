/*
 * Routes refresh messages to one adapter fixed at construction and lets the adapter's isCanReload
 * decide whether the refresh happens now or later; the message content is ignored.
 */
package com.cyvotia.app845378.feed.handler;

import android.os.Message;

import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.feed.AbstractFeedAdapter;
import com.cyvotia.app845378.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> adapter;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        // reload now if allowed, otherwise mark the reload as pending
        if (this.adapter.isCanReload()) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.markReloadPending();
        }
    }

}
