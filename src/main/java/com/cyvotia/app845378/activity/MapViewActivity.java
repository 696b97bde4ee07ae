/*
 * Shows one location on a Google map. Latitude, longitude and caption come from string extras, and
 * the point is centred and marked with a single overlay item using the maps icon. The options menu
 * reverse-geocodes the original coordinates and opens a geo query intent for the first address
 * found. A result for request code GOOGLE_MAP_VIEW finishes this activity.
 */
package com.cyvotia.app845378.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.map.MapOverlay;
import com.cyvotia.app845378.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity{
	/**
	 * Request code checked in onActivityResult; any result returned for it finishes this activity.
	 */
	public static final int GOOGLE_MAP_VIEW = 9000;
	/**
	 * Kept in degrees for reverse geocoding, apart from the microdegree GeoPoint built in
	 * onCreate.
	 */
	private double originalLong;
	private double originalLat;
	@Override
	protected void onCreate(Bundle bundle) {        
		super.onCreate(bundle);
		// Title removal has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_map_view);
        MapView mapView = (MapView) findViewById(R.id.feed_map_view); 
        mapView.setBuiltInZoomControls(true);
        
        String lon = this.getIntent().getExtras().getString("long");
        String lat = this.getIntent().getExtras().getString("lat");
        String caption = this.getIntent().getExtras().getString("caption");
        
        // A missing extra throws NullPointerException and a non-numeric one NumberFormatException,
        // ending onCreate.
        originalLong = Double.parseDouble(lon);
        originalLat = Double.parseDouble(lat);
        
        // GeoPoint takes microdegrees
        Double longPoint = originalLong * 1e6;
        Double latPoint = originalLat * 1e6;
        
        // intValue truncates toward zero: latitude 51.5 gives 51500000, and longitude -0.1234567
        // gives -123456.7, stored as -123456.
        GeoPoint point = new GeoPoint(latPoint.intValue(),
        							  longPoint.intValue());
        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay = new MapOverlay(drawable);
        OverlayItem overlayitem = new OverlayItem(point, caption, caption);
        mapView.getController().animateTo(point);
        // zoomToSpan takes microdegrees, so 10000 asks for a span of about 0.01 degrees in each
        // direction.
        mapView.getController().zoomToSpan(10000, 10000);
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
	}
	
	
	@Override
	protected boolean isRouteDisplayed() { 
		return false; 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
	   boolean ret = false;
       
       switch (item.getItemId()) {
            case R.id.mnu_find_address: {
            	Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            	 
            	try {
            		// Asks for at most one address; an empty list opens nothing.
            		List<Address> addressList = geocoder.getFromLocation(originalLat, originalLong, 1);
            		
            		if(addressList.size() > 0){
            			Address addr = addressList.get(0);
            			
            			// geo:0,0 with a q parameter asks a maps app to search the formatted
            			// address rather than show fixed coordinates.
            			String url = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
                    	Uri uri = Uri.parse(url);
                    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    	startActivity(intent);
            		}
            		
            	} 
            	catch (IOException e) {		
					ErrorHandler.handleException(e);
				}
            			
				// The item counts as handled even when no address was found or the lookup failed;
				// other items return false.
				ret = true;
                break;
            }
       }
       
       return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GOOGLE_MAP_VIEW){
        	this.finish();
        }
    }
}
