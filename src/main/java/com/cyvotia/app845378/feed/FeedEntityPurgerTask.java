/*
 * Background task that prunes stored feed entries by calling purge with the max.entries setting,
 * or 100 when it is unset. The first argument to execute must be a Context. An SQLException is
 * reported through ErrorHandler, and the task returns null.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... args) {
        try {
            FeedEntryPurger purger = new FeedEntryPurger(args[0]);
            int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
            purger.purge(max);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return null;
    }
}
