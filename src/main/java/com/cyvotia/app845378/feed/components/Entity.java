/*
 * Maps one feed item to the ORMLite table Entity, where url is the primary key and also the value
 * getIdentifier reports. Every column except status may be null. Status is a required int that
 * starts at 0 and is exposed through the IEntity getStatus method. The other members only read and
 * write their own field, with no validation or conversion.
 */
package com.cyvotia.app845378.feed.components;

import com.cyvotia.app845378.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {

    /**
     * Primary key: two rows with the same url are the same row to ORMLite, and Feed.addItem also
     * uses this value as its lookup key.
     */
    @DatabaseField(id = true)
    private String url = null;
    @DatabaseField
    private String link = null;
    @DatabaseField
    private String title = null;
    @DatabaseField
    private String content = null;
    @DatabaseField
    private String summary = null;
    @DatabaseField
    private String thumbnailUrl = null;
    @DatabaseField
    private String imageUrl = null;
    @DatabaseField
    private String category = null;
    /**
     * Publication date of the item, kept in a separate column from dateModified and dateCreated;
     * nothing in this class derives one from another.
     */
    @DatabaseField
    private Date pubdate = null;
    @DatabaseField
    private String playableAudioUrl = null;
    @DatabaseField
    private String playableVideoUrl = null;
    @DatabaseField
    private String playableMediaType = null;
    /**
     * Latitude and longitude are stored as text exactly as set; no parsing or range check happens
     * here.
     */
    @DatabaseField
    private String geoPointLat = null;
    @DatabaseField
    private String geoPointLong = null;
    @DatabaseField
    private String authorName;
    @DatabaseField
    private Date dateModified;
    @DatabaseField
    private Date dateCreated;
    /**
     * Declared non-null with a Java default of 0, so a new Entity saved without setStatus stores 0
     * rather than null.
     */
    @DatabaseField(canBeNull = false)
    private int status = 0;

    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Same value as getUrl, so the identifier changes whenever setUrl is called.
     */
    @Override
    public String getIdentifier() {
        return url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Changing the url after the item was added to a Feed does not update that Feed's index, which
     * still holds the old key.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(Date pubdate) {
        this.pubdate = pubdate;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    public final void setPlayableMediaType(String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final Date getDateModified() {
        return dateModified;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

}
