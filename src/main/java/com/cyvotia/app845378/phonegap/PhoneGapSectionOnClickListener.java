package com.cyvotia.app845378.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app845378.config.Section;
import com.cyvotia.app845378.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener{
	public PhoneGapSectionOnClickListener(Activity activity, View adView){
		super(activity, adView);
	}
	
	/**
	 * Finish and send the position of the chosen section back as the result
	 */
    @Override
    protected void goToSection(Section section, int position) {
    	// The result code carries the list position, so the caller reads resultCode as the section
    	// index.
    	source.setResult(position);
    	source.finish();
    	// Zero animations make the close instant.
    	source.overridePendingTransition(0, 0);
    }
}
