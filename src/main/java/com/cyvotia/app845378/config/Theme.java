/*
 * Stores the colours and header settings for the app's look and applies the header part of them to
 * an activity. Callers fill it through the setters, and apply later reads hasHeader and
 * headerBGColor to pick between an image header and a text header. The description colours are not
 * used here; other classes read them through the getters. headerImageUrl is only stored and
 * returned, while apply always shows the bundled header drawable.
 */
package com.cyvotia.app845378.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app845378.R;

public class Theme {
	
    /**
     * Both background colours start as white and all three text colours as black until a setter
     * changes them.
     */
    private int headerBGColor = Color.WHITE;
    private int sectionHeaderBGColor = Color.WHITE;
    
    private int headerTitleColor = Color.BLACK;
    private int descriptionColor = Color.BLACK;
    private int descriptionTitleColor = Color.BLACK;
    /**
     * This string is set on its own and is not derived from descriptionTitleColor, so the two can
     * differ unless both setters are called.
     */
    private String descriptionTitleColorHTMLRGB = "#000000";
    
    /**
     * When true in portrait, apply shows the header image instead of the title text.
     */
    private boolean hasHeader = false;
    private String headerImageUrl;

	public final int getHeaderBGColor() {
		return headerBGColor;
	}

	public final void setHeaderBGColor(int headerBGColor) {
		this.headerBGColor = headerBGColor;
	}

	public final int getSectionHeaderBGColor() {
		return sectionHeaderBGColor;
	}

	public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
		this.sectionHeaderBGColor = sectionHeaderBGColor;
	}

	public final int getHeaderTitleColor() {
		return headerTitleColor;
	}

	public final void setHeaderTitleColor(int headerTitleColor) {
		this.headerTitleColor = headerTitleColor;
	}

	public final int getDescriptionColor() {
		return descriptionColor;
	}

	public final void setDescriptionColor(int descriptionColor) {
		this.descriptionColor = descriptionColor;
	}

	public final int getDescriptionTitleColor() {
		return descriptionTitleColor;
	}

	public final void setDescriptionTitleColor(int descriptionTitleColor) {
		this.descriptionTitleColor = descriptionTitleColor;
	}

	public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}

	public final void setDescriptionTitleColorHTMLRGB(
			String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}

	public final boolean isHasHeader() {
		return hasHeader;
	}

	public final void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public final void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}
	
	/**
	 * The activity's layout must contain views with the ids titletext and titleimage, or the
	 * visibility calls below throw NullPointerException.
	 */
	public final void apply(Activity act, String appTitle){
		TextView titletext = (TextView)act.findViewById(R.id.titletext);
    	ImageView titleimage = (ImageView)act.findViewById(R.id.titleimage);
    	
    	// Only landscape takes the else branch; portrait and any other orientation value get the
    	// header.
    	if(act.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){//Portrait
    		if (hasHeader) {
    			// The image header replaces the title text, so the text view is hidden rather than
    			// left empty.
    			titletext.setVisibility(View.GONE);
 				titleimage.setImageResource(R.drawable.header);
 				titleimage.setVisibility(View.VISIBLE);
			} else {
				titleimage.setVisibility(View.GONE);
				titletext.setVisibility(View.VISIBLE);
				titletext.setText(appTitle);
				// Only the text header gets headerBGColor; the image header keeps its drawable as
				// is.
				titletext.setBackgroundColor(headerBGColor);  
			}
    	}
    	else { //Landscape
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            // In landscape both header views are hidden and the window goes fullscreen to free the
            // space.
            act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
	}
}
