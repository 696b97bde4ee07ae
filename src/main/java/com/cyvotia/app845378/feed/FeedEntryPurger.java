/*
 * Physically removes entries that were soft-deleted, across all feeds, keeping the first maxRows
 * of them in the order the query returns them. The candidate urls are read with a plain Android
 * cursor on the helper's readable database, and then each url's FeedEntity links and Entity row
 * are deleted inside one ORMLite transaction. Link rows are removed before the entity so no link
 * is left pointing at a url that no longer exists.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.FeedEntity;
import com.cyvotia.app845378.orm.IEntity;
import com.cyvotia.app845378.orm.SingletonOpenHelperManager;
import com.cyvotia.app845378.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeedEntryPurger {

    private Dao<Entity, String> entityDao;
    private Dao<FeedEntity, String> feedEntityDao;
    private OrmLiteSqliteOpenHelper helper;
    private TransactionManager tx;

    public FeedEntryPurger(final Context context) throws SQLException {
        super();
        this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        this.entityDao = this.helper.getDao(Entity.class);
        this.feedEntityDao = this.helper.getDao(FeedEntity.class);
        this.tx = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Returns how many Entity rows were deleted; SQL errors propagate to the caller, and the
     * cursor is closed in the finally block if the body fails before closing it.
     */
    public final int purge(final int maxRows) throws SQLException {
        int local = 0;
        Cursor cursor = null;
        try {
            //this sql gets the entries marked as deleted, across all feeds.
            String sql = "SELECT E.url FROM Entity E where E.status=?";
            SQLiteDatabase db = this.helper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(IEntity.STATUS_DELETED)});
            Set<String> entries = null;
            // With fewer deleted rows than maxRows nothing is collected and the method returns 0.
            if (cursor.getCount() >= maxRows) {
                //we want to delete which is past the first X rows: move onto row X + 1.
                for (int i = 0; i <= maxRows; i++) {
                    if (cursor.moveToNext()) {
                        continue;
                    } else {
                        break;
                    }
                }

                //if we can't move to after last, this means we have more rows after the last object
                //to delete, so put into the delete set.
                if (!cursor.isAfterLast()) {
                    entries = new HashSet<String>();
                    //set up the urls to purge
                    do {
                        entries.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
            // The cursor is closed before the write transaction starts, and nulled so the finally
            // block does not close it twice.
            cursor.close();
            cursor = null;

            if (entries != null && entries.size() > 0) {
                final Set<String> fentries = entries;
                Callable<Integer> run = new Callable<Integer>() {

                    @Override
                    public Integer call() throws Exception {

                        int local = 0;
                        for (String url : fentries) {
                            LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);
                            DeleteBuilder<FeedEntity, String> fqb = feedEntityDao.deleteBuilder();
                            fqb.where().eq("entity_id", url);
                            feedEntityDao.delete(fqb.prepare());

                            DeleteBuilder<Entity, String> qb = entityDao.deleteBuilder();
                            qb.where().eq("url", url);
                            local += entityDao.delete(qb.prepare());
                        }

                        return local;
                    }
                };
                // Only Entity deletions are counted; the link rows removed before them are not
                // part of the total.
                local = tx.callInTransaction(run).intValue();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return local;
    }
}
