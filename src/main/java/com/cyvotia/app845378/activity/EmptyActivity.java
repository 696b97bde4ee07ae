/*
 * Shows a fixed layout with no behaviour beyond BaseActivity's.
 */
package com.cyvotia.app845378.activity;

import android.os.Bundle;

import com.cyvotia.app845378.R;

public class EmptyActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortestsonly);
       
    }
    
}
