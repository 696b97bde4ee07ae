package com.cyvotia.app845378.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.section.Sections;
import com.cyvotia.app845378.systems.LogSystem;

/**
 * Root widget for PhoneGap CyvoTia apps.  Houses the PhoneGapActivityGroup.
 *
 */
public class PhoneGapTabActivity extends TabActivity{
    
    private View adView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.phonegap_view);
		getWindow().setWindowAnimations(0);
		
		//just get the passed section name from the parent
		String section = getIntent().getExtras().getString("section");
		if(section != null) {
			TextView sliderText = (TextView) findViewById(R.id.slider_text);
			sliderText.setText(section);
		}
		
		//a single tab hosts the activity group
		TabHost tabHost = getTabHost();
		
		//the tab content is the activity group that holds the PhoneGap activity
	    Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
	    // Extras are forwarded so the activity group, and through it PhoneGapActivity, gets the
	    // "section" extra.
	    intent.putExtras(getIntent().getExtras());

	    TabHost.TabSpec spec = tabHost
	        .newTabSpec("PhoneGapActivityGroup")
	        .setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
	        .setContent(intent);
	    
	    // There is only one tab, at index 0, and it is selected right away.
	    tabHost.addTab(spec);
	    tabHost.setCurrentTab(0);
	    
	    if(SystemManager.getInstance().getAdSystem().isEnabled()){
            final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);

            // The ad view is created now but joins the marker only once an ad loads successfully.
            adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
            IAdUpdateCallback callback = new IAdUpdateCallback(){
                @Override
                public void onAdUpdateSucceeded() {
                    marker.addView(adView);
                    marker.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdUpdateFailed(int resultCode, String error) {
                    LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + resultCode + "], Msg [" + error + "]");
                }
            };
            
            // The ad system calls back later; a failure is only logged and leaves the marker as it
            // is.
            SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
        }
        
        // adView stays null when ads are disabled; the listener accepts null and then skips ad
        // refreshes.
        PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);
	    Sections.initSections(this, listener);
    }
	
	@Override
	protected void onDestroy() {
	    // The ad view is detached before a WebView is destroyed (one that never joined the ad strip
	    // is left alone), and the field is cleared so it isn't reused.
	    if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
                if (adView instanceof WebView) {
                    ((WebView) adView).destroy();
                }
            }
            adView = null;
        }
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
	    // Back closes the whole tab host at once, with no transition animation.
	    finish();
	    //we don't want any animation
	    this.overridePendingTransition(0, 0);
	}
}
