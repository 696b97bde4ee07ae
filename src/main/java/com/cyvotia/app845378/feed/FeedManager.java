/*
 * Coordinates feed loading and storage through a single shared instance. loadFeed and loadAlbum
 * update the loading indicator, show the loader view and ask the feed store for the feed with a
 * FeedLoadCallBack that later fills the feed or album view. updateFeed and updateFeedAsync
 * download a feed through the feed system's provider, store the feed if it is new, merge its
 * entries with FeedEntryMerger and reload the stored, non-deleted entries onto it. The query
 * helpers read feeds and entries by url from the ORM system's helper.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.callback.FeedLoadCallBack;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.feed.components.FeedEntity;
import com.cyvotia.app845378.feed.provider.FeedProviderResult;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.orm.IEntity;
import com.cyvotia.app845378.provider.SimpleUrlProvidable;
import com.cyvotia.app845378.section.SectionAdapter;
import com.cyvotia.app845378.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FeedManager {

    /**
     * Eagerly created singleton, so currentCallback is shared by every caller.
     */
    private static final FeedManager instance = new FeedManager();

    public static final FeedManager getInstance() {
        return instance;
    }

    /**
     * Load the target feed into the feed view.
     *
     * @param uri        Where the feed should be loaded from.
     * @param category   The section the feed belongs to.
     * @param newRequest Whether the load is recorded in the history.
     * @return the callback that receives the loaded feed
     */
    public final FeedLoadCallBack loadFeed(final BaseActivity source, final String uri, final String category, final boolean newRequest) {

        LogSystem.getLogger().info("Loading feed [" + uri + "]");

        //Kick off a list load
        TextView text = (TextView) source.findViewById(R.id.slider_text);
        text.setText("Loading...");
        View refresh = source.findViewById(R.id.slider_refresh);
        source.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);

        //cancel the current callback... save some cycles
        if (this.currentCallback != null) {
            currentCallback.cancel();
            SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        //Make sure it all gets hooked up to the post execute
        currentCallback = new FeedLoadCallBack(source, uri, category, R.id.feedview, R.id.slider, Messages.FEED_LOADED, Messages.FEED_ERROR, newRequest);

        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(uri, currentCallback);
        return currentCallback;
    }
    
    public final void loadAlbum(final BaseActivity source, final String uri, final String category, final boolean newRequest) {

        LogSystem.getLogger().info("Loading album [" + uri + "]");

        //Kick off a list load
        TextView text = (TextView) source.findViewById(R.id.slider_text);
        text.setText("Loading...");

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        //Make sure it all gets hooked up to the post execute
        FeedLoadCallBack callback = new FeedLoadCallBack(source, uri, category, R.id.albumview, R.id.slider, Messages.ALBUM_LOADED, Messages.FEED_ERROR, newRequest);

        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(uri, callback);
    }

    public final Feed loadFeedByUrl(String feedUrl) throws SQLException {

        Dao<Feed, String> dao = getFeedDao();
        QueryBuilder<Feed, String> qb = dao.queryBuilder();
        qb.where().eq("url", feedUrl);
        // Returns null when no feed has this url.
        return dao.queryForFirst(qb.prepare());
    }

    public final Entity loadEntryByUrl(String entryUrl) throws SQLException {

        Dao<Entity, String> dao = getFeedEntryDao();
        QueryBuilder<Entity, String> qb = dao.queryBuilder();
        qb.where().eq("url", entryUrl);
        return dao.queryForFirst(qb.prepare());
    }

    /**
     * Returns the entries of the feed that are not marked deleted, newest publication date first.
     *
     * @param feed The feed to query for.
     * @return the entries of the feed
     * @throws SQLException If there is an issue querying.
     */
    public final List<Entity> loadByFeed(final Feed feed) throws SQLException {
        // The subquery selects the entity urls linked to this feed, so an entry appears once per
        // matching url even if it is linked to several feeds.
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Entity, String> entityDao = helper.getDao(Entity.class);
        Dao<FeedEntity, Integer> feDao = helper.getDao(FeedEntity.class);
        QueryBuilder<FeedEntity, Integer> feQB = feDao.queryBuilder();
        feQB.selectColumns("entity_id");
        feQB.where().eq("feed_id", feed.getId());
        QueryBuilder<Entity, String> eQB = entityDao.queryBuilder();
        eQB.where().in("url", feQB).and().ne("status", IEntity.STATUS_DELETED);
        //descending pubdate, ascending created
        eQB.orderBy("pubdate", false);
        eQB.orderBy("dateCreated", true);
        return entityDao.query(eQB.prepare());
    }

    /**
     * Returns a map keyed by url of all the entities that belong with this feed.
     *
     * @param feed The feed to query for.
     * @return Map<Entity.url,Entity> children entities keyed by their url property
     * @throws SQLException If there is an issue querying, SQLException is thrown.
     */
    public final Map<String, Entity> loadAsMap(final Feed feed) throws SQLException {
        // Because the map is a TreeMap, entries come back ordered by url rather than by the
        // publication date order of loadByFeed.
        List<Entity> entries = loadByFeed(feed);
        Map<String, Entity> map = null;
        if (entries != null) {
            map = new TreeMap<String, Entity>();
            for (Entity e : entries) {
                map.put(e.getUrl(), e);
            }
        }

        return map;
    }

    public final Dao<Feed, String> getFeedDao() throws SQLException {
        return SystemManager.getInstance().getORMSystem().getHelper().getDao(Feed.class);
    }

    public final Dao<Entity, String> getFeedEntryDao() throws SQLException {
        return SystemManager.getInstance().getORMSystem().getHelper().getDao(Entity.class);
    }

    public final void updateFeedAsync(Context context, String feed, ICallback<Feed> callback) {
        FeedUpdateTask task = new FeedUpdateTask(context, callback);
        // The download and merge run on a background thread; the callback is completed on the UI
        // thread in onPostExecute.
        task.execute(feed);
    }

    public final FeedProviderResult updateFeed(Context context, String feed, ICallback<Feed> callback) {
        // Runs on the calling thread, so it must not be called from the UI thread when the
        // provider does network work.
        return getAndMerge(context, feed, callback);
    }

    private final class FeedUpdateTask extends AsyncTask<String, Void, Feed> {

        private ICallback<Feed> callback;
        private FeedProviderResult presult;
        private Context context;

        public FeedUpdateTask(Context context, ICallback<Feed> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Feed doInBackground(String... urls) {
            // Only the first url is used; presult is kept so onPostExecute can pass its result
            // code along with the feed.
            this.presult = getAndMerge(context, urls[0], callback);
            return this.presult.getData();
        }

        @Override
        protected void onPostExecute(Feed result) {
            // onCompleteImmediate has already been called from the background thread inside
            // getAndMerge; this second call is the UI-thread notification.
            if (callback != null) {
                callback.onCompleteUI(result, presult.getResult());
            }
        }
    }

    private final FeedProviderResult getAndMerge(Context context, String feedUrl, ICallback<Feed> callback) {

        FeedProviderResult presult = null;
        Feed local = null;
        //Get the local instance of the feed.
        try {
            local = loadFeedByUrl(feedUrl);
            //Only the remote url is provided
            SimpleUrlProvidable pr = new SimpleUrlProvidable(feedUrl);
            presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, pr, callback);
            // Only the bits under Result.MASK are compared, so a success code carrying extra flags
            // still counts as success.
            if ((presult.getResult() & Result.MASK) == Result.SUCCESS) {
                if (callback != null) {
                    callback.onMessage("Saving...");
                }
                Feed remote = presult.getData();

                if (remote != null) {

                    // A feed seen for the first time is stored as the downloaded object itself,
                    // which then owns the merged entries.
                    if (local == null) {
                        local = remote;
                        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
                        Dao<Feed, String> dao = helper.getDao(Feed.class);
                        dao.create(local);
                    }

                    List<Entity> entries = remote.getEntries();

                    FeedEntryMerger merger = new FeedEntryMerger(context, local);
                    // The remote entries are merged against the stored feed, not against the
                    // remote object, so an existing feed keeps its database id.
                    merger.merge(entries, callback);
                }
                //Get back the parent/child merged results
                if (local != null) {
                    // Entries are reloaded from the database so the returned feed holds the
                    // merged, non-deleted set rather than the raw download.
                    local.setEntries(loadByFeed(local));
                    local.setLastUpdated(new Date());
                    getFeedDao().update(local);
                }
                if (callback != null) {
                    callback.onCompleteImmediate(local, presult.getResult());
                }
            } else {
                if (callback != null) {
                    callback.onError(new Exception("Feed download failed with result [" + Result.decode(presult.getResult()) + "]"), presult.getResult());
                }
            }
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
            if (callback != null) {
                callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
            }
        }
        // On success and on a SQL error after the download, the provider's result code is kept and
        // its data is replaced by the stored feed, which may be null.
        if (presult != null) {
            presult.setData(local);
        } else {
            // A null presult means the error came before the provider returned, and it is reported
            // as not found.
            presult = new FeedProviderResult();
            presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
        }
        return presult;
    }

    /**
     * Binds the section list of the activity and its click listener.
     *
     * @param source   The activity holding the section list.
     * @param listener Receives clicks on the sections.
     */
    public final void loadSections(final BaseActivity source, AdapterView.OnItemClickListener listener) {

        //bind the list adapter
        ListView lv = (ListView) source.findViewById(R.id.section_list);
        SectionAdapter sa = new SectionAdapter(source);
        lv.setAdapter(sa);
        lv.setOnItemClickListener(listener);

    }

    /**
     * Callback of the most recent loadFeed call, or null before the first one.
     */
    private FeedLoadCallBack currentCallback;

}
