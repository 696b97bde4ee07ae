/*
 * Opens a WebViewActivity when a feed row is tapped, passing the adapter's URL and the tapped
 * entry's URL and title as intent extras.
 */
package com.cyvotia.app845378.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app845378.activity.WebViewActivity;
import com.cyvotia.app845378.feed.FeedAdapter;
import com.cyvotia.app845378.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {

	private Context context;

	public FeedEntryOnClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FeedAdapter adapter = (FeedAdapter)parent.getAdapter();
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", adapter.getUrl());
		
		// The row position indexes straight into the adapter's feed list; a null entry still opens
		// the activity, just without the entry_url and caption extras.
		Entity feedEntry = adapter.getFeed().get(position);
		if (feedEntry != null) {
			intent.putExtra("entry_url", feedEntry.getUrl());
			intent.putExtra("caption", feedEntry.getTitle());
		}
		context.startActivity(intent);
	}

}
