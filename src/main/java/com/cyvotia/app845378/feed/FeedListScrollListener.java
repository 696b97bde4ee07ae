/*
 * Lets an adapter reload only while its list is idle, driven by changes in scroll state.
 */
package com.cyvotia.app845378.feed;

import android.widget.AbsListView;

/**
 * Holds the adapter's reloads while the list scrolls and replays a pending one when it stops.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

	private final AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean idle = scrollState == SCROLL_STATE_IDLE;
		adapter.setCanReload(idle);
		if (idle && adapter.isPendingReload()) {
			// The pending flag is cleared before the notify, so each pending reload is replayed
			// once per stop.
			adapter.clearReloadPending();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
