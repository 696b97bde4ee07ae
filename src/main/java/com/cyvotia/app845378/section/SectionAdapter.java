/*
 * Supplies list rows for the app's configured sections, each showing the section name and, when an
 * icon path is set, an icon read from the tabbar_images asset folder. The section list is copied
 * once from the config when the adapter is built, and positions index straight into that copy and
 * double as item ids. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.cyvotia.app845378.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.Section;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.ui.ViewHolder;
import com.cyvotia.app845378.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for drawing the list of sections for navigation within an app
 *
 */
public class SectionAdapter extends BaseAdapter{
	private Activity context;
    private LayoutInflater inflater;
    private List<Section> sections;
    
    /**
     * @param context context
     */
    public SectionAdapter(Activity context){
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	// Row order follows the iteration order of the config's section map;
    	// SectionOnClickListener builds its list the same way, so a clicked position names the
    	// same section.
    	sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return sections.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
    	return sections.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Ids are just positions, e.g. the third row has id 2.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled view already carries its holder, so findViewById runs only for newly inflated
        // rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.section_entry, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.sectionIcon);
            holder.title = (TextView) convertView.findViewById(R.id.sectionName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Section entry = sections.get(position);

        holder.title.setText(entry.getSectionName());
        
        if(entry.getIconPath() != null){
        	// Icon paths are relative to the asset folder, e.g. "news.png" opens
        	// tabbar_images/news.png.
        	String url = "tabbar_images/" + entry.getIconPath();
        	InputStream in = null;
        	try{
	        	in = context.getAssets().open(url);
	        	Bitmap bitmap = ImageUtils.load(in);
	            holder.imageView.setImageBitmap(bitmap);
        	}catch(IOException e){
        		// A missing or unreadable icon is reported, and the row still shows its title.
        		ErrorHandler.handleException(e);
        	}finally{
        		if(in != null){
        			try{
        				in.close();
        			}catch(IOException e){
        				ErrorHandler.handleException(e);
        			}
        		}
        	}
        }
        convertView.setTag(holder);
        
        return convertView;
    }
}
