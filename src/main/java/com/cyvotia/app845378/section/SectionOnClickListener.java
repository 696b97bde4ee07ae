package com.cyvotia.app845378.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SlidingDrawer;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple listener to go to a section
 */
public class SectionOnClickListener implements OnItemClickListener{
    protected Activity source;
    private List<Section> sections;
    private View adView;
    
    /**
     * @param source source
     * @param adView ad view to refresh on navigation, may be null
     */
    public SectionOnClickListener(Activity source, View adView){
        this.source = source;
        // This is the same ordering as SectionAdapter, so a clicked position maps to the section
        // shown in that row.
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
        this.adView = adView;
    }
    
    /**
     * Closes the drawer, refreshes the ad and goes to the chosen section
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// Activities without a slider drawer simply skip closing it.
    	SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
    	
    	if(drawer != null) {
    	    drawer.close();
    	}
    	
    	if(adView != null) {
    	    // The ad is refreshed with no callback, so its success or failure goes unhandled here.
    	    SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
    	}
    	
        Section section = sections.get(position);
        goToSection(section, position);
    }
    
    /**
     * Navigates to the given section; subclasses may override to change how navigation happens
     * @param section section to navigate to
     * @param position position in the section list
     */
    protected void goToSection(Section section, int position){
    	// The section type picks the view type used by the history system.
    	int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
        // This default path casts source to BaseActivity, so other activities need an override
        // such as PhoneGapSectionOnClickListener.
        SystemManager.getInstance().getHistorySystem().go((BaseActivity) source, section.getUrl(), section.getSectionName(), type);
    }
}
