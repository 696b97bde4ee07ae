/*
 * Base for the app's activities: it removes the title bar, forwards create, pause, resume and
 * destroy to SocializeUtils, and gives subclasses one Handler whose messages arrive in
 * handleThreadMessage.
 */
package com.cyvotia.app845378.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app845378.socialize.SocializeUtils;

public class BaseActivity extends Activity{
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread creating the
	 * activity; messages sent through getMessageHandler run there.
	 */
	protected final Handler m_Handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	handleThreadMessage(msg);
        }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This precedes any subclass setContentView because subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        SocializeUtils.onCreate(this, savedInstanceState);
    }
    
    protected void onPause(){
    	super.onPause();
        SocializeUtils.onPause(this);
    }
    
    protected void onResume() {
   	 	super.onResume();
        SocializeUtils.onResume(this);
    }
    
    protected void onDestroy() {
        SocializeUtils.onDestroy(this);
        super.onDestroy();
    }
    
    protected void handleThreadMessage(Message msg){
        
    }
    
    public final Handler getMessageHandler(){
    	return m_Handler;
    }
}
