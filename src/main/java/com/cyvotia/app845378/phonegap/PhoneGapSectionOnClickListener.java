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
    	// The result code carries the list position after RESULT_FIRST_USER, so that the first section
    	// is not taken for a cancel (Back).
    	source.setResult(Activity.RESULT_FIRST_USER + position);
    	source.finish();
    	// Zero animations make the close instant.
    	source.overridePendingTransition(0, 0);
    }
}
