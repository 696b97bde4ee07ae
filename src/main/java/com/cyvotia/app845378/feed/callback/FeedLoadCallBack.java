/*
 * Relays the outcome of a feed load to the activity that started it, as android.os.Message objects
 * sent to that activity's message handler. onCompleteImmediate picks the message code from the
 * result and sends a bundle describing the list and section views. On success it also sends a
 * status message with a title. onMessage forwards progress text as a status message, and onError
 * reports a failure through ErrorHandler and the error code given at construction. cancel() sets a
 * flag that onCompleteImmediate and onMessage check first, so a cancelled load sends nothing from
 * either.
 */
package com.cyvotia.app845378.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {

    private String url;
    private String section;
    private BaseActivity source;
    private int loadedMessage;
    private int listViewId;
    private int sectionViewId;
    private int errorMessage;
    private boolean recordHistory;
    /**
     * Never reset once set, so a cancelled callback stays silent in onCompleteImmediate and
     * onMessage for the rest of its life.
     */
    private boolean cancelled = false;

    public FeedLoadCallBack(BaseActivity source, String url, String section,
                            int listViewId, int sectionViewId,
                            int loadedMessage, int errorMessage,
                            boolean recordHistory) {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onCompleteImmediate(Feed feed, Integer result) {
        if (cancelled) {
            return;
        }
        // FEED_ERROR is the default. An exact match on RESULT_FAIL_NO_CONNECTION narrows it, and
        // the masked success test below overrides both, so the last matching test wins.
        int msg = Messages.FEED_ERROR;
        if (result.intValue() == Result.RESULT_FAIL_NO_CONNECTION) {
            msg = Messages.CONNECTION_ERROR;
        }
        // only the success bit of the masked result means the feed was loaded
        if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
            msg = loadedMessage;
        } else {
            LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result.intValue()) + "]");

            // Only loads that were recorded in history call popPrevious on the history system when
            // they fail.
            if (recordHistory) {
                SystemManager.getInstance().getHistorySystem().popPrevious();
            }
        }

        // These keys are what the handlers read: FeedLoadMessageHandler uses url, view and
        // section_view, and the error handlers use view, section and result.
        Bundle data = new Bundle();
        data.putString("url", this.url);
        data.putString("section", this.section);
        data.putInt("view", this.listViewId);
        data.putInt("section_view", this.sectionViewId);
        data.putInt("result", result);

        Message message = new Message();
        message.setData(data);
        message.what = msg;
        // Sent on every completion that is not cancelled, success or failure; msg alone tells
        // which kind it is.
        source.getMessageHandler().sendMessage(message);

        // This repeats the success test: it passes when the masked result is SUCCESS. For example,
        // RESULT_SUCCESS_CACHE passes but RESULT_FAIL_IO_ERROR does not.
        if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
            Bundle statusData = new Bundle();
            statusData.putString("text", this.getFeedTitleText(feed));
            Message statusMessage = new Message();
            statusMessage.setData(statusData);
            statusMessage.what = Messages.STATUS_MSG;
            this.source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    @Override
    public void onCompleteUI(Feed feed, Integer result) {
    }

    @Override
    public void onMessage(String message) {
        if (cancelled) {
            return;
        }

        Bundle statusData = new Bundle();
        statusData.putString("text", message);
        Message statusMessage = new Message();
        statusMessage.setData(statusData);
        statusMessage.what = Messages.STATUS_MSG;
        this.source.getMessageHandler().sendMessage(statusMessage);
    }

    @Override
    public void onError(Exception e, Integer result) {
        // Goes through onMessage, so a cancelled callback skips this status text but still sends
        // the error message below.
        onMessage("Error");

        ErrorHandler.handleException(e);

        Message msg = new Message();
        msg.what = errorMessage;

        Bundle data = new Bundle();
        // "view" and "section" let the error page's back button return to this list.
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        data.putInt("view", this.listViewId);
        data.putString("section", this.section);

        msg.setData(data);

        source.getMessageHandler().sendMessage(msg);
    }

    /**
     * Returns section when it is non-empty, otherwise the feed's title. For example, section
     * "Sports" gives "Sports" without touching feed, while an empty section reads feed.getTitle(),
     * so feed must then be non-null.
     */
    private String getFeedTitleText(Feed feed) {
        if (!StringUtils.isEmpty(this.section)) {
            return this.section;
        } else {
            return feed.getTitle();
        }
    }

}
