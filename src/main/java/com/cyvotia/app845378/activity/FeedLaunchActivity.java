/*
 * Start-up screen that shows a loading layout and initialises the system manager and its ORM
 * system. It then fetches the feed named by the url extra, and once the UI-side completion arrives
 * it starts WebViewActivity with the same extras and finishes without animation. An id extra
 * becomes entry_url when no entry_url is given. An exception during set-up is reported, and then
 * an audio service client is bound, released and unbound.
 */
package com.cyvotia.app845378.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
           setContentView(R.layout.loading_screen);
           // Zero selects no window animation style, so the loading screen appears without a
           // transition.
           getWindow().setWindowAnimations(0);
           SystemManager.getInstance().onCreate(this);
           SystemManager.getInstance().getORMSystem().onCreate(this);
           Intent intent = new Intent(this, WebViewActivity.class);
           // Copies every launch extra, so the web view receives url, entry_url and any others
           // unchanged.
           intent.putExtras(getIntent().getExtras());
           intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
           String entryUrlFromId = getIntent().getExtras().getString("id");
           String entryUrl = getIntent().getExtras().getString("entry_url");
           if(entryUrl == null && entryUrlFromId != null){
        	   intent.putExtra("entry_url", entryUrlFromId);
           }
           String url = getIntent().getExtras().getString("url");
           
           SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>(){

			public void onCompleteImmediate(Feed object, Integer what) {}

			// The next screen is launched only here, after the feed store reports completion;
			// overridePendingTransition(0, 0) after finish suppresses the exit animation.
			public void onCompleteUI(Feed object, Integer what) {
				startActivity(intent);
	            finish();
	            overridePendingTransition(0, 0);
			}

			// No activity is started on error, so the loading screen stays up.
			public void onError(Exception ex, Integer what) {
				onMessage("Error");
				ErrorHandler.handleException(ex);
				
			}

			public void onMessage(String message) {}
        	   
           });
        }
        catch(Exception ex){
        	ErrorHandler.handleException(ex);
        	try{
        		AudioServiceClient client = new AudioServiceClient();
        		client.doBindService();
        		client.release();
        		client.doUnbindService();
        	}
        	catch(Exception ex2){
        		ErrorHandler.handleException(ex2);
        	}
        }
    }

}
