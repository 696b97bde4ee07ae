/*
 * Holds one cached feed for a URL and fills it either by parsing a file from local storage or by
 * asking the owning cache's feed provider. loadFromLocalStore and loadFromProvider each return a
 * Result code that describes success, staleness or the kind of failure. Both methods reach the
 * provider through the cache, so setCache must be called first. The parsed Feed stays in memory
 * until onRemove clears it. save writes nothing, so no file is written by this class.
 */
package com.cyvotia.app845378.feed.cache;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.cache.remote.RemoteCachePersistable;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.IFeedRef;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.feed.provider.FeedProviderResult;
import com.cyvotia.app845378.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {

    /**
     * Owning cache, which supplies the feed provider and its reader; it is set by FeedCache.put or
     * FeedCacheRefFactory.create.
     */
    private FeedCache cache;

    private String title;

    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

    @Override
    public boolean isDataLoaded(Context context) {
        // Any assigned feed counts as loaded, even one with no entries.
        return feed != null;
    }

    @Override
    public boolean onRemove(Context context, boolean fromTask) {
        // Dropping the feed first makes isDataLoaded report false before the base class handles
        // removal.
        feed = null;
        return super.onRemove(context, fromTask);
    }

    @Override
    public boolean save(Context context) throws Exception {
        //No-op
        return true;
    }

    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        int retVal = 0;

        File newLocation = getFile(context);

        LogSystem.getLogger().debug("Loading feed from [" + newLocation.getAbsolutePath() + "]");

        if (newLocation.exists()) {
            InputStream is = null;

            try {

                is = new FileInputStream(newLocation);
                // The inherited url is passed to the provider's reader along with the file stream.
                feed = cache.getFeedProvider().getReader().read(url, is);

                // A null feed or one with no entries is reported as not found, so an empty cached
                // file never counts as a hit.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    retVal = Result.RESULT_SUCCESS_FILE;

                    // Maximum age in milliseconds; the default of -1, or any value at or below
                    // zero, turns expiry off.
                    final long stale = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);

                    if (stale > 0) {
                        final long lastModified = newLocation.lastModified();
                        // Age is measured from the file's modification time. For example, with
                        // feed.max.life at 3600000 and a file written 7200000 ms ago, the age
                        // exceeds the limit, so the result becomes expired while feed stays
                        // populated.
                        final long currentAge = System.currentTimeMillis() - lastModified;

                        // cached copy is older than the configured maximum life
                        if (currentAge > stale) {
                            retVal = Result.RESULT_SUCCESS_EXPIRED;
                        }
                    }
                } else {
                    retVal = Result.RESULT_FAIL_NOT_FOUND;
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught before
                // IOException to map to not-found instead of an I/O error.
                retVal = Result.RESULT_FAIL_NOT_FOUND;
                ErrorHandler.handleException(e);
            } catch (SAXException e) {
                ErrorHandler.handleException(e);
                // SAX and DOM errors both mean the file content could not be parsed, so both map
                // to a bad-feed result.
                retVal = Result.RESULT_FAIL_BAD_FEED;
            } catch (DOMException e) {
                ErrorHandler.handleException(e);
                retVal = Result.RESULT_FAIL_BAD_FEED;
            } catch (ParserConfigurationException e) {
                ErrorHandler.handleException(e);
                retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
            } catch (IOException e) {
                retVal = Result.RESULT_FAIL_IO_ERROR;
                ErrorHandler.handleException(e);
            } catch (Exception e) {
                retVal = Result.RESULT_FAIL_UNKNOWN;
                ErrorHandler.handleException(e);
            } finally {
                // Closing happens on every path; a failure to close is reported but leaves retVal
                // unchanged.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        } else {
            LogSystem.getLogger().debug("File [" + newLocation.getAbsolutePath() + "] does not exist");

            retVal = Result.RESULT_FAIL_NOT_FOUND;
        }
        return retVal;
    }

    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
        int retVal;
        if (cache.getFeedProvider() != null) {

            // The provider receives this ref and the callback; its own result code is kept only
            // when it returns no data.
            FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);
            retVal = result.getResult();
            // When data comes back, the entry count alone decides the code: entries present give
            // success and none give bad feed, whatever the provider reported.
            if (result.getData() != null) {
                feed = result.getData();

                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    retVal = Result.RESULT_SUCCESS;
                } else {
                    retVal = Result.RESULT_FAIL_BAD_FEED;
                }
            }

        } else {
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }
        return retVal;
    }

    public final FeedCache getCache() {
        return cache;
    }

    protected final void setCache(FeedCache cache) {
        this.cache = cache;
    }

    /**
     * @return the title
     */
    @Override
    public final String getSection() {
        return title;
    }

    /**
     * @param title the title to set
     */
    @Override
    public final void setSection(String title) {
        this.title = title;
    }
}
