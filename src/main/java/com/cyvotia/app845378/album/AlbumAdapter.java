/*
 * Feed adapter that renders each album entry as a bare, centre-cropped ImageView thumbnail. The
 * thumbnail size comes from system config and is scaled by display density in the constructor. The
 * view holder hooks do nothing, and getImageView hands back the view itself as the image target.
 */
package com.cyvotia.app845378.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.album.callback.AlbumLoadCallBack;
import com.cyvotia.app845378.feed.AbstractFeedAdapter;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

	/**
	 * Config values in raw units, with a default of 64; these field initializers run before the
	 * constructor body scales them.
	 */
	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
	
	public AlbumAdapter(Context c, AlbumLoadCallBack callback) {
		super(c, callback);

		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		
		// Compound assignment casts back to int and truncates: 64 at density 1.5 gives 96, and 64
		// at density 1.33 gives 85.
		thumbWidth *= density;
		thumbHeight *= density;
	}

	@Override
	public View createView(LayoutInflater inflater)
	{
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setPadding(5, 5, 5, 5);
		
		return iv;
	}

	@Override
	public void initViewHolder(View v, ViewHolder holder)
	{
		//No op
	}

	@Override
	public void updateViewHolder(View v, ViewHolder holder, Entity entry)
	{
		//No op
	}

	@Override
	public ImageView getImageView(View v)
	{
		return (ImageView) v;
	}

}
