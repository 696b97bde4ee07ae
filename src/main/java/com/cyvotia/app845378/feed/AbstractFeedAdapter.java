/*
 * List adapter that binds feed entries to row views and loads their images through the shared
 * image cache. getView creates or reuses a row, lets the subclass fill its text, then shows a
 * cached image or asks the cache to load one, passing the callback given at construction. The
 * requests set remembers URLs already asked for, so each is requested once until reset clears it
 * or a recycled bitmap removes it. Subclasses supply the row layout and binding through four
 * abstract hooks.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.ui.ViewHolder;
import com.cyvotia.app845378.util.StringUtils;
import com.cyvotia.app845378.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter{
    
    private List<Entity> entries;
    private LayoutInflater inflater;
    protected  Context context;
    private C callback;
    private boolean canReload = true;
    private boolean pendingReload = false;
    /**
     * URLs already sent to the image cache. It stops repeated getView calls for the same row from
     * starting duplicate loads.
     */
    private Set<String> requests = null;
    private Feed feed;
    private String url;
    
    public AbstractFeedAdapter(Context context, C callback){
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        requests = new TreeSet<String>();
        
        this.context = context;
    }
        
    public final List<Entity> getEntries() {
        return entries;
    }
        
    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }
        
    public int getCount() {
        // A null entry list counts as empty, so the list never calls getView before setEntries.
        return entries == null ? 0 : entries.size();
    }
        
    public Object getItem(int position) {
        return entries == null ? null : entries.get(position);
    }
        
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Clearing requests lets the next getView request again any image that is still not cached.
     */
    public void reset(){
    	LogSystem.getLogger().info("Adapter reset");
    	if (requests != null){
    		requests.clear();
    	}
    }
    
    /**
     * Uses entries without a null check, which relies on getCount returning 0 while the list is
     * null.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        
        Entity entry = entries.get(position);
        ViewHolder holder;
        
        // A new row is built in the order createView, initViewHolder, getImageView; the holder is
        // stored in the row's tag so recycled rows skip this setup.
        if (convertView == null){
            convertView = createView(inflater);
            holder = new ViewHolder();
            
            initViewHolder(convertView, holder);
            
            holder.imageView = getImageView(convertView);
            holder.imageView.setVisibility(View.GONE);
            
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.entry = entry;
        
        //update the view holder based on the data from the feed entry
        try{
        	// An error in the subclass binding is reported and not rethrown, so the row is still
        	// returned and the image step still runs.
        	updateViewHolder(convertView, holder, entry);
        }catch (Exception e) {
        	ErrorHandler.handleException(e);
        }
        
        //use image to display
        ImageCacheRef thumb = null;
        
        String thumbUrl = entry.getThumbnailUrl();
        String imageUrl = entry.getImageUrl();

		// The thumbnail is preferred; the full image is tried only when no usable thumbnail is in
		// the cache.
		if(!StringUtils.isNull(thumbUrl)){
			LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
			thumb = getImageForList(thumbUrl);
		}
		
		if(thumb == null && !StringUtils.isNull(imageUrl)){
			LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
			thumb = getImageForList(imageUrl);
		}

        // The image is cleared first so a reused row never keeps the previous entry's picture
        // while this entry's image is missing.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);
        
        if (thumb != null){
        	holder.imageView.setImageDrawable(thumb.getThumbnail());
        	holder.imageView.setVisibility(View.VISIBLE);
        }
        else{
            // With no usable image, both the thumbnail and the full image URL are requested, each
            // at most once while in the requests set.
            if (!StringUtils.isEmpty(thumbUrl)){
            	if (!requests.contains(thumbUrl)){
            		LogSystem.getLogger().debug("No image for [" + thumbUrl+ "]. Requesting...");
            		requests.add(thumbUrl);
            		SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
            	}
            }
            
            if (!StringUtils.isEmpty(imageUrl)){
            	if (!requests.contains(imageUrl)){
            		LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
            		requests.add(imageUrl);
            		SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
            	}
            }
        }
        
        return convertView;
    }
    
	/**
	 * Looks up the URL in the cache and returns null for a missing, recycled or too small image.
	 */
	protected ImageCacheRef getImageForList(String url) {
		
		ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		boolean okToDisplay = true;
		
		// A recycled bitmap is not shown and drops its URL from requests, so getView asks the cache again.
		if (thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()){
			requests.remove(url); //we'll get it again
			okToDisplay = false;
			thumb = null;
		}
		
		if (okToDisplay && thumb != null){
			Vector2D vector = thumb.getOriginalDimensions();
			// The size test uses width plus height, not their product: 40 by 50 gives 90 and is
			// rejected, while 60 by 50 gives 110 and is shown.
			int area = vector.x + vector.y;
			okToDisplay = area >= 100;
			if (!okToDisplay){
				LogSystem.getLogger().debug("image is too small [" + area + "], ");
				thumb = null;
			}
		}
		
		return thumb;
	}
   
    /**
     * updateViewHolder runs on every bind, new or reused, so it must set every view that varies
     * between entries.
     */
    public abstract void initViewHolder(View convertView, ViewHolder holder);
    public abstract void updateViewHolder(View convertView, ViewHolder holder, Entity e);
    public abstract ImageView getImageView(View convertView);
    public abstract View createView(LayoutInflater inflater);
    
	/**
	 * canReload is set only by subclasses through the protected setter, and callers read it here.
	 */
	public final synchronized boolean isCanReload() {
		return canReload;
	}

	protected final synchronized void setCanReload(boolean canReload) {
		this.canReload = canReload;
	}
	
	public synchronized void markReloadPending(){
		pendingReload = true;
	}
	
	public synchronized void clearReloadPending(){
		pendingReload = false;
	}

	public boolean isPendingReload() {
		return pendingReload;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	
}
