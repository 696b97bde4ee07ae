/*
 * Plain mutable holder for one row: its container, image and icon views, its text views, a URL
 * that starts empty rather than null, and its Entity.
 */
package com.cyvotia.app845378.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app845378.feed.components.Entity;

public final class ViewHolder {
    public ViewGroup row;
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    
    public TextView title;
    public TextView summary;
    
    // extras
    public TextView authorName;
    public TextView pubDate;
    
    public String url = "";
    public Entity entry;
}
