package com.cyvotia.app845378.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.FeedManager;
import com.cyvotia.app845378.feed.IFeedStore;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.feed.provider.FeedProviderResult;
import com.cyvotia.app845378.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * A IFeedStore that loads the Feed out of the database, or updates it if it isn't there.
 */
public class DBFeedStore implements IFeedStore {

	// task to keep track of
	private LoadDBFeedTask task;

	private Context context;
	
	/**
	 * Constructor. Must pass a context.
	 * @param context
	 */
	public DBFeedStore(Context context) {
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app845378.feed.IFeedStore#getFeed(java.lang.String)
	 */
	public Feed getFeed(String url) {
		Feed f = null;
		// Any failure is passed to ErrorHandler and reported to the caller as null, the same as a
		// missing feed.
		try {
			f = loadFeedFromDB(url, false);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return f;
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app845378.feed.IFeedStore#getFeedShallow(java.lang.String)
	 */
	public Feed getFeedShallow(String url) {
		Feed f = null;
		try {
			f = loadFeedFromDB(url, true);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return f;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app845378.feed.IFeedStore#getFeedEntry(java.lang.String, java.lang.String)
	 */
	public Entity getFeedEntry(String feedUrl, String feedEntryUrl) {
		// for the DB version, we don't need to pass in the feedUrl.
		Entity e = null;
		try {
			e = FeedManager.getInstance().loadEntryByUrl(feedEntryUrl);
		} catch (SQLException ex) {
			ErrorHandler.handleException(ex);
		}
		return e;
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app845378.feed.IFeedStore#getFeed(java.lang.String, com.cyvotia.app845378.event.ICallback)
	 */
	public void getFeed(String url, ICallback<Feed> callback) {
		
		// only do one a time
		if (task != null) {
			cancelLast();
		}
		
		// create the task and get it started
		task = new LoadDBFeedTask(context, callback);
		task.execute(url);

	}
	
	/**
	 * Loads a feed with the given url. Will return null if it's not in the db.
	 * If you pass in shallow = true, you will not get the entries, only the
	 * meta information about the feed.
	 * 
	 * @param url The url to lookup.
	 * @param shallow To shallow load the entries.
	 * @return The feed, or null if it's not in the db.
	 * @throws Exception
	 */
	private final Feed loadFeedFromDB(String url, boolean shallow) throws Exception {
		Feed feedFromDb = FeedManager.getInstance().loadFeedByUrl(url);
		if (feedFromDb != null && !shallow) {
			List<Entity> entries = FeedManager.getInstance().loadByFeed(feedFromDb);
			feedFromDb.setEntries(entries);
		}
		return feedFromDb;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app845378.feed.IFeedStore#cancelLast()
	 */
	public void cancelLast() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * Blocks until the running getFeed(..) task is complete.
	 */
	public final void waitForGet() {
		// A task that is still PENDING or already FINISHED is not waited on. The call blocks the
		// calling thread, so avoid it on the UI thread.
		if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
			try {
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This class is called on a background thread. The first stage is to see
	 * if the feed is in the db. If it is, call the cb in the onCompleteImmediate()
	 * method and don't update again. If it's not in the db, ask the FeedManager
	 * to update it, forwarding its messages and errors to the cb.
	 *
	 */
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {
		
		private ICallback<Feed> cb;
		private Context context;
		private Exception error;
		private Feed feed;
		
		public LoadDBFeedTask(Context context, ICallback<Feed> cb) {
			this.cb = cb;
			this.context = context;
		}
		
		protected Integer doInBackground(String... url) {
			
			// start off with the invalid status code
			int code = Result.RESULT_FAIL_NOT_FOUND;
			
			
			// grab the current feed from the db
			try {
				feed = loadFeedFromDB(url[0], false);

				FeedProviderResult result = null;
				
				// null means the feed isn't in the db, so it has to be updated
				if (feed == null) {
					// check if we have network. If not, report offline
					if (ConnectionUtils.isNetworkAvailable(context)) {
						ICallback<Feed> dbCallback = null;
						if (cb != null) {
							// Forwards progress messages only; an update error is recorded and
							// reported later in onPostExecute, not passed straight to cb.
							dbCallback = new ICallback<Feed>() {

								public void onCompleteImmediate(Feed object, Integer result) {
								}

								public void onCompleteUI(Feed object, Integer result) {
								}

								public void onMessage(String message) {
									cb.onMessage(message);
								}

								public void onError(Exception e, Integer code) {
									error = e;
								}};
						}
						result = FeedManager.getInstance().updateFeed(context, url[0], dbCallback);
						if (result != null) {
							code = result.getResult();
						}
					} else {
						// RESULT_FAIL_NO_CONNECTION masks to RESULT_FAIL, so it also fails the
						// success check in onPostExecute.
						code = Result.RESULT_FAIL_NO_CONNECTION;
					}

				} else {
					// found in the db, a success, so onPostExecute runs onCompleteUI
					code = Result.SUCCESS;
				}
				
				// did it actually work?
				if (cb != null) {
					if (feed != null) {
						cb.onCompleteImmediate(feed, Result.SUCCESS);
					} else if (result != null) {
						feed = result.getData();
						if (feed != null) {
							cb.onCompleteImmediate(feed, Result.SUCCESS);
						} else {
							// When an error was recorded, onCompleteImmediate is skipped and the
							// error goes to cb.onError on the UI thread instead.
							if (error == null) {
								cb.onCompleteImmediate(null, result.getResult());
							}
						}
					} else {
						cb.onCompleteImmediate(null, code);
					}
				}
				
			} catch (Exception e) {
				// An exception leaves code at its last value and is delivered through onError in
				// onPostExecute.
				error = e;
			}
			
			return code;
		}
		
		// on the UI thread
		protected void onPostExecute(Integer code) {
			
			// check the status bits for success
			if ((code & Result.MASK) == Result.SUCCESS) {
				if (cb != null) {
					if (feed != null) {
						cb.onCompleteUI(feed, Result.SUCCESS);
					} else {
						cb.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
					}
				}
			} else {
				if (error != null) {
					if (cb != null) {
						cb.onError(error, code);
					}
				}
			}
		}
	}
}
