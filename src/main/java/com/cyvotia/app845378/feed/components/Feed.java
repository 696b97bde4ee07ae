/*
 * Holds one feed: persisted header columns, plus an in-memory list of Entity items and a url index
 * over them. addItem appends to the list and, for items with a non-empty url, records them in the
 * index, creating both lazily. get reads by position and findByUrl reads by url. Only
 * @DatabaseField members are columns, so entries and idMap are not stored with the Feed row.
 */
package com.cyvotia.app845378.feed.components;

import com.cyvotia.app845378.orm.IEntity;
import com.cyvotia.app845378.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

    /**
     * Database-generated key, distinct from the url that getIdentifier returns.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String title;
    @DatabaseField
    private Date publicationDate;
    private List<Entity> entries;
    @DatabaseField
    private String url;
    @DatabaseField
    private String feedId;
    @DatabaseField
    private String baseUrl;
    @DatabaseField
    private Date lastUpdated;

    /**
     * Built only by addItem. setEntries replaces the list without touching this map, so findByUrl
     * can miss entries set that way or return items no longer in the list.
     */
    private Map<String, Entity> idMap;
    @DatabaseField(canBeNull = false)
    private int status = 0;


    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getIdentifier() {
        return url;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Date getPublicationDate() {
        return publicationDate;
    }

    public final void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getFeedId() {
        return feedId;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final Date getLastUpdated() {
        return lastUpdated;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * get entity at position
     *
     * @param position int index for item
     */
    public final Entity get(int position) {
        // Returns null when there are no entries or position is at or past the end, e.g. size 3
        // with position 3. A negative position is passed to List.get and throws.
        Entity rtn = null;
        if ((this.entries != null) && (this.entries.size() > position)) {
            rtn = this.entries.get(position);
        }
        return rtn;
    }

    /**
     * find entity by url id
     *
     * @param url url of the entity
     */
    public final Entity findByUrl(String url) {
        if (idMap != null) {
            // TreeMap does not accept null keys, so once the map exists a null url throws
            // NullPointerException instead of returning null.
            return idMap.get(url);
        } else {
            return null;
        }
    }

    public synchronized void addItem(Entity item) {
        if (entries == null) {
            entries = new LinkedList<Entity>();
        }

        entries.add(item);
        if (!StringUtils.isEmpty(item.getUrl())) {
            if (idMap == null) {
                idMap = new TreeMap<String, Entity>();
            }

            // A duplicate url replaces the earlier map entry, so findByUrl returns the latest item
            // while entries keeps both.
            idMap.put(item.getUrl(), item);
        }
    }

}
