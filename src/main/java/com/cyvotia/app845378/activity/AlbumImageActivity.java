/*
 * Shows one album image full screen under a social action bar. The image URL, feed URL and caption
 * come from the launching intent. A loading view is shown while the image cache fetches the URL.
 * IMAGE_LOADED thread messages go to an AlbumLoadMessageHandler, which holds the flipper, image
 * and caption views; that handler is disposed when the activity is destroyed.
 */
package com.cyvotia.app845378.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.album.callback.ImageLoadCallback;
import com.cyvotia.app845378.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.socialize.SocializeUtils;
import com.cyvotia.app845378.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity {
	private AlbumLoadMessageHandler handler;
    private ImageLoadCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	        
	    // Hides the status bar for this window.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    			         WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	    // The extras bundle must exist or these lookups throw; a missing key yields null.
	    String url = getIntent().getExtras().getString("url");
	    String feedUrl = getIntent().getExtras().getString("feed_url");
	    String caption = getIntent().getExtras().getString("caption");
	        
	    SocializeUtils socialize = new SocializeUtils();
	    // insertActionBar wraps the album layout in an action bar built from the feed URL, image
	    // URL and caption, and the views found below live inside the returned view.
	    setContentView(socialize.insertActionBar(this, R.layout.album_image_view, feedUrl, url, caption));
	        
	    ViewFlipper flipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
	    ImageView image = (ImageView)findViewById(R.id.album_image);
	    TextView textCaption = (TextView)findViewById(R.id.album_caption);
	        
	    // show the loading view until the image arrives
	    flipper.setDisplayedChild(0);
	        
	    if(handler != null){
	    	LogSystem.getLogger().info("Disposing image");
	    	handler.dispose();
	    }
	        
	    // The handler keeps the views, URL and caption so it can fill them in when IMAGE_LOADED
	    // reaches handleThreadMessage.
	    handler = new AlbumLoadMessageHandler(flipper, image, textCaption, url, caption);
	    callback = new ImageLoadCallback(this);
	    // The cache reports to callback, which holds this activity; the field keeps the callback
	    // referenced for the activity's lifetime.
	    SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}
	    
	@Override
	protected void handleThreadMessage(Message msg){
		// Only IMAGE_LOADED reaches the album handler; every other message is ignored here.
		if(msg.what == Messages.IMAGE_LOADED){
			handler.handleMessage(this, msg);
		}
	}
	    
	@Override
	protected void onDestroy(){
		if(handler != null){
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		super.onDestroy();
	}
	    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean consumed = false;
	        
	    // Back on the task root would leave the app, so MainActivity is started, this activity is
	    // finished and the key is reported as consumed.
	    if(keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()){
	        Intent intent = new Intent(this, MainActivity.class);
	        startActivity(intent);
	        finish();
	        consumed = true;
	    }
	    else{
	    	consumed = super.onKeyDown(keyCode, event);
	    }
	       
	    return consumed;
	}
}
