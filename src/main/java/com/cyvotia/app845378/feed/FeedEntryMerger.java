/*
 * Persists the entries of one feed through ORMLite as the entity merger's storage side: the two
 * identifier queries tell which entry urls are already stored, and create, update and delete write
 * the entries in bulk. Every bulk write runs inside one transaction on the shared helper's
 * connection source. Deletes only mark rows with the deleted status, leaving the actual row
 * removal to FeedEntryPurger. Database errors are passed to ErrorHandler and reported back as
 * null, 0 or false rather than thrown.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;

import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.feed.components.FeedEntity;
import com.cyvotia.app845378.orm.EntityMerger;
import com.cyvotia.app845378.orm.IEntity;
import com.cyvotia.app845378.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * The feed passed in is the owner that getAllIdentifiers filters on and that create links new
 * entries to.
 */
public class FeedEntryMerger extends EntityMerger<Entity, String> {

    private Feed feed;
    private Dao<Entity, String> entityDao;
    private Dao<FeedEntity, String> feedEntityDao;
    private OrmLiteSqliteOpenHelper helper;
    private TransactionManager tx;

    public FeedEntryMerger(final Context context, final Feed feed) throws SQLException {
        super();
        // The DAOs and the transaction manager all come from the one helper, so the inserts and
        // updates in the callables share the connection that the transaction is opened on.
        this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        this.entityDao = this.helper.getDao(Entity.class);
        this.feedEntityDao = this.helper.getDao(FeedEntity.class);
        this.feed = feed;
        this.tx = new TransactionManager(helper.getConnectionSource());
    }

    @Override
    public Collection<String> getAllIdentifiers() {
        GenericRawResults<String[]> result = null;
        Set<String> matchingIds = null;

        try {
            // Joins through the FeedEntity link table, so only urls linked to this feed are
            // returned, whatever their status.
            String sql = "SELECT E.url FROM Entity E"
                    + " INNER JOIN FeedEntity FE ON FE.entity_id = E.url"
                    + " INNER JOIN Feed F ON F.id = FE.feed_id"
                    + " WHERE F.id=?";

            result = entityDao.queryRaw(sql, String.valueOf(feed.getId()));
            matchingIds = new TreeSet<String>();
            final List<String[]> results = result.getResults();
            for (String[] strings : results) {
                matchingIds.add(strings[0]);
            }
        } catch (SQLException sqlEx) {
            ErrorHandler.handleException(sqlEx);
        } finally {
            // The raw results are closed whether or not reading them failed.
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        return matchingIds;
    }

    @Override
    public Collection<String> getMatchingIdentifiers(Collection<Entity> list) {
        //build a detailed query where only matching keys are returned
        GenericRawResults<String[]> result = null;

        Set<String> matchingIds = null;
        // A null or empty list skips the query entirely and returns null, not an empty set.
        if (list != null && list.size() > 0) {
            try {

                StringBuilder sb = new StringBuilder();
                sb.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                int i = 0;
                for (Entity entity : list) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    //quotes inside the url are doubled so it stays one SQL literal
                    sb.append("'").append(String.valueOf(entity.getUrl()).replace("'", "''")).append("'");
                    i++;
                }
                sb.append(")");
                // The urls are written straight into the SQL, so no bind arguments are passed.
                result = entityDao.queryRaw(sb.toString(), EMPTY_ARGS);
                matchingIds = new TreeSet<String>();
                for (String[] strings : result.getResults()) {
                    matchingIds.add(strings[0]);
                }
            } catch (SQLException sqlEx) {
                ErrorHandler.handleException(sqlEx);
            } finally {
                if (result != null) {
                    try {
                        result.close();
                    } catch (SQLException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }
        return matchingIds;

    }

    /**
     * Shared empty argument array for raw queries that bind no parameters.
     */
    private static final String[] EMPTY_ARGS = new String[]{};

    @Override
    public int update(final Collection<Entity> entities) {
        int updated = 0;
        if (entities != null) {

            try {

                Callable<Integer> run = new Callable<Integer>() {

                    @Override
                    public Integer call() throws Exception {

                        int local = 0;
                        Calendar dateModified = Calendar.getInstance();
                        // Starting from the current time t, three entities get t+1s, t+2s and
                        // t+3s, so their order in the collection is kept by the timestamps.
                        for (Entity entity : entities) {
                            //each entity gets its own timestamp, one second after the previous one
                            dateModified.add(Calendar.SECOND, 1);
                            entity.setDateModified(dateModified.getTime());

                            // An entity counts as updated only when exactly one row changed; a url
                            // with no stored row leaves the count unchanged.
                            boolean result = entityDao.update(entity) == 1;
                            if (result) {
                                local++;
                            }
                        }

                        return local;
                    }
                };
                // If the callable throws, callInTransaction rolls the transaction back and the
                // SQLException is handled below, so the method returns 0 even when some rows had
                // already been written.
                updated = (int) tx.callInTransaction(run);
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }
        }

        return updated;
    }

    @Override
    public int create(final Collection<Entity> entities) {
        int local = 0;
        if (entities != null) {

            try {

                Callable<Integer> run = new Callable<Integer>() {

                    @Override
                    public Integer call() throws Exception {

                        int local = 0;
                        Calendar dateCreated = Calendar.getInstance();
                        for (Entity entity : entities) {
                            // Creation times are spaced one second apart in the same way as the
                            // modification times in update.
                            dateCreated.add(Calendar.SECOND, 1);
                            entity.setDateCreated(dateCreated.getTime());

                            boolean result = entityDao.create(entity) == 1;
                            // A FeedEntity link row ties each new entry to this feed, which is
                            // what makes getAllIdentifiers and FeedManager.loadByFeed find it
                            // later.
                            FeedEntity link = new FeedEntity();
                            link.setFeed(feed);
                            link.setEntity(entity);
                            // An entry counts only when both the entity insert and the link insert
                            // each wrote one row.
                            result &= (feedEntityDao.create(link) == 1);
                            if (result) {
                                local++;
                            }
                        }

                        return local;
                    }
                };
                Integer number = tx.callInTransaction(run);
                local = number.intValue();
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }

        }

        return local;
    }

    @Override
    public int delete(final Collection<String> urls) {
        int local = 0;
        if (urls != null) {

            try {
                Callable<Integer> run = new Callable<Integer>() {

                    @Override
                    public Integer call() throws Exception {
                        int local = 0;
                        for (String url : urls) {
                            boolean result = false;
                            // Urls with no stored entity are skipped and not counted.
                            Entity entity = entityDao.queryForId(url);
                            if (entity != null) {
                                // This is a soft delete: the row stays in place with the deleted
                                // status until FeedEntryPurger removes it.
                                entity.setStatus(IEntity.STATUS_DELETED);
                                entity.setDateModified(new Date());
                                result = entityDao.update(entity) == 1;
                            }
                            if (result) {
                                local++;
                            }
                        }

                        return local;
                    }
                };
                Integer number = tx.callInTransaction(run);
                local = number.intValue();
            } catch (SQLException e) {
                ErrorHandler.handleException(e);
            }

        }

        return local;
    }

    @Override
    public boolean delete(String id) {
        boolean result = false;
        try {
            Entity entity = entityDao.queryForId(id);
            if (entity != null) {
                entity.setStatus(IEntity.STATUS_DELETED);
                entity.setDateModified(new Date());
                result = entityDao.update(entity) == 1;
            }
        } catch (SQLException e) {
            result = false;
            ErrorHandler.handleException(e);
        }
        return result;
    }

}
