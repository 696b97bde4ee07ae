/*
 * Concrete feed adapter that inflates the feed_entry row layout and fills it from an entry.
 * initViewHolder looks up each view once per new row and applies the theme's text colours.
 * updateViewHolder then runs on every bind and sets the texts, the media icons and the author and
 * date rows. Each view is checked for null, so layouts that leave some of them out still work.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app845378.ui.ViewHolder;
import com.cyvotia.app845378.util.DateUtils;
import com.cyvotia.app845378.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

    public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
        super(context, callback);
    }

    public View createView(LayoutInflater inflater){
        // Inflates with no parent, so the row is not attached here; the list attaches it.
        return inflater.inflate(R.layout.feed_entry, null);
    }
    
    /**
     * Colours come from the theme in the current app config when the row is first created.
     */
    public void initViewHolder(View convertView, ViewHolder holder){
        holder.row = (ViewGroup) convertView.findViewById(R.id.list_row);
        holder.title = (TextView)convertView.findViewById(R.id.entryTitle);
        holder.summary = (TextView)convertView.findViewById(R.id.entryDescription);
        holder.authorName = (TextView)convertView.findViewById(R.id.authorName);
        holder.pubDate = (TextView)convertView.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView)convertView.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView)convertView.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView)convertView.findViewById(R.id.entryMovieIcon);
        if(holder.summary != null){
        	holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
        			.getDescriptionColor());
        }
        if(holder.title != null){
        	holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
        			.getDescriptionTitleColor());
        }
        if(holder.pubDate != null){
        	// The date colour comes from a fixed colour resource, not from the theme.
        	holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
        
    }
    
    /**
     * Sets every view on each call because rows are reused; a field left unset would show the
     * values of an earlier entry.
     */
    public void updateViewHolder(View convertView, ViewHolder holder, Entity entry) {
        String audioUrl = entry.getPlayableAudioUrl();
        String movieUrl = entry.getPlayableVideoUrl();
        String geoPoint = entry.getGeoPointLat();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        if(holder.movieIcon != null){
            // Each icon is shown only when its matching entry value is not null as StringUtils
            // judges it, and hidden otherwise.
            if (!StringUtils.isNull(movieUrl))
                holder.movieIcon.setVisibility(View.VISIBLE);
            else
                holder.movieIcon.setVisibility(View.GONE);
        }
        
        if(holder.audioIcon != null){
            if (!StringUtils.isNull(audioUrl))
                holder.audioIcon.setVisibility(View.VISIBLE);
            else
                holder.audioIcon.setVisibility(View.GONE);
        }
        
        if(holder.geoIcon != null){
            if (!StringUtils.isNull(geoPoint))
            	holder.geoIcon.setVisibility(View.VISIBLE);
            else
            	holder.geoIcon.setVisibility(View.GONE);
        }
        
        if(holder.title != null){
        	holder.title.setText(entry.getTitle());
        	// The title colour is applied again on each bind, so a theme change made after the row
        	// was created is picked up.
        	holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        }
        if(holder.summary != null){	
        	holder.summary.setText(entry.getSummary());
        	holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
        }        
        if(holder.authorName != null){
        	// A missing author or date hides that view completely instead of leaving it blank.
        	if(!StringUtils.isNull(entry.getAuthorName())){
        		holder.authorName.setVisibility(View.VISIBLE);
        		holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        		holder.authorName.setText(entry.getAuthorName());
        	}
        	else{
        		holder.authorName.setVisibility(View.GONE);
        	}
        }
        if(holder.pubDate != null){
        	if(null != entry.getPubdate()){
        		holder.pubDate.setVisibility(View.VISIBLE);
        		// The date is formatted with the shared feed entry formatter from DateUtils.
        		holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
        	}
        	else{
        		holder.pubDate.setVisibility(View.GONE);
        	}
        }
    }
    
    /**
     * The entry icon is the view AbstractFeedAdapter fills with the thumbnail or the full image.
     */
    public ImageView getImageView(View convertView){
        return (ImageView) convertView.findViewById(R.id.entryIcon);
    }
}
