package com.cyvotia.app845378.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.config.Section;

/**
 * Grab list of section and have them onclick listening.
 *
 */
public final class Sections {
	/**
	 * A single static adapter is replaced by each initSections call; find reads whichever adapter
	 * was set last.
	 */
	private static SectionAdapter adapter;
	
	/**
	 * Simply list section in default layout 
	 * 
     * @param source source of the attached listener
     * @param listener listener for section navigation
     */
	public final static void initSections(Activity source, SectionOnClickListener listener){
		// The source layout must contain a list with id section_list.
		ListView sectionList = (ListView) source.findViewById(R.id.section_list);
		initSections(source, sectionList, listener);
	}
	
	/**
	 * List section in given list
	 * 
     * @param source source of the attached listener
	 * @param sectionList view to add sections to
     * @param listener listener for section navigation
	 */
	public final static void initSections(Activity source, ListView sectionList, SectionOnClickListener listener){
		adapter = new SectionAdapter(source);
    	sectionList.setAdapter(adapter);
    	sectionList.setOnItemClickListener(listener);
	}
	
	
	/**
	 * Throws NullPointerException if called before any initSections call.
	 */
	public static final Section find(Activity source, int position){
		return (Section)adapter.getItem(position);
	}
}
