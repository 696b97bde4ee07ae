/*
 * Shows the bundled web page for the section named in the launching intent's "section" extra.
 */
package com.cyvotia.app845378.phonegap;

import android.os.Bundle;

import com.cyvotia.app845378.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap{
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        String section = getIntent().getExtras().getString("section");
        // Asset folders are keyed by the hash of the section name.
        section = HashUtils.getMd5Hash(section);
        
        String path = "file:///android_asset/www/" + section + "/index.html";

        super.loadUrl(path);
    }
}
