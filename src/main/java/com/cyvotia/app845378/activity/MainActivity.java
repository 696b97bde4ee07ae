/*
 * Main screen: it initialises the app systems and applies the configured theme. It wires the album
 * grid, feed list, error button and section drawer, optionally requests an ad, and then opens the
 * last history entry or the configured home section. A sliding drawer holds status text and a
 * refresh image; a touch inside the image's enlarged rectangle runs doRefresh, which reloads the
 * current feed into the grid or the list. Lifecycle callbacks forward to SystemManager and its ORM
 * system, catching exceptions so the superclass call still runs.
 */
package com.cyvotia.app845378.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.ads.IAdUpdateCallback;
import com.cyvotia.app845378.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.config.Section;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.error.ErrorPageButtonClickListener;
import com.cyvotia.app845378.feed.FeedManager;
import com.cyvotia.app845378.feed.callback.FeedLoadCallBack;
import com.cyvotia.app845378.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app845378.message.Messages;
import com.cyvotia.app845378.section.SectionOnClickListener;
import com.cyvotia.app845378.section.Sections;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.ui.CustomImageView;
import com.cyvotia.app845378.util.ConnectionUtils;
import com.cyvotia.app845378.util.DialogUtils;
import com.cyvotia.app845378.util.DisplayUtils;
import com.cyvotia.app845378.util.StringUtils;

public class MainActivity extends BaseActivity {

	private View adView;
	/**
	 * Used to push the content up when an ad loads; onCreate replaces the initial 50 with
	 * DisplayUtils.getDIP(50).
	 */
	private int adMargin = 50;
	/**
	 * Drawer text view that receives STATUS_MSG text.
	 */
	private TextView statusBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.main);

			// System and ORM set-up run before any subsystem is used below; an exception anywhere
			// in onCreate is reported and the remaining set-up is skipped.
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);

			adMargin = DisplayUtils.getDIP(50);
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			appConfig.getTheme().apply(this, appConfig.getAppName());

			

			final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
			View slider_text = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
			final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
			// Shared by the layout, drawer and touch listeners: the first two recompute it
			// whenever the refresh image may have moved, and the touch listener compares raw touch
			// coordinates with it.
			final Rect imageRect = new Rect();

			sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {
				public void onLayout(Rect bounds) {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			// Only ACTION_DOWN inside imageRect is consumed and triggers a refresh; every other
			// touch returns false so the drawer still handles it.
			slider.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (LogSystem.getLogger().isDebugEnabled())
						{
							LogSystem.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
						}
						if (imageRect.contains((int) event.getRawX(),
								(int) event.getRawY())) {
							if (LogSystem.getLogger().isDebugEnabled())
							{
								LogSystem.getLogger().debug("Refresh touched");
							}
							
							doRefresh();

							return true;
						}
					}
					return false;
				}
			});

			// Opening or closing moves the refresh image, so its rectangle is recomputed after
			// each change.
			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				public void onDrawerOpened() {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				public void onDrawerClosed() {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

			statusBar = (TextView) slider_text;

			// The ad view is created now but added to adLayout only when an update succeeds; a
			// failed update hides the layout instead.
			if (SystemManager.getInstance().getAdSystem().isEnabled()) {
				LogSystem.getLogger().info("Creating ad view...");
				adView = SystemManager.getInstance().getAdSystem().createAdView(this, adLayout);

				IAdUpdateCallback callback = new IAdUpdateCallback() {

					public void onAdUpdateSucceeded() {
						adLayout.addView(adView);
						adLayout.setVisibility(View.VISIBLE);

						ViewGroup flipper = (ViewGroup) findViewById(R.id.main_content_flipper);

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flipper.getLayoutParams();
						// Raises the flipper's bottom margin by adMargin so the ad strip does not
						// cover the content; the cast requires the flipper's parent to be a
						// FrameLayout.
						params.bottomMargin += adMargin;
						flipper.setLayoutParams(params);
					}

					public void onAdUpdateFailed(int errorCode, String msg) {
						adLayout.setVisibility(View.GONE);
						LogSystem.getLogger().warn("Failed to retrieve ad.  Code ["+ errorCode + "], Msg [" + msg + "]");
					}
				};

				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
			} else {
				if (LogSystem.getLogger().isDebugEnabled())
				{
					LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
				}
				
			}
			GridView gridview = (GridView) findViewById(R.id.albumview);
			gridview.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));

			ListView listview = (ListView) findViewById(R.id.feedview);
			listview.setOnItemClickListener(new FeedEntryOnClickListener(this));
			findViewById(R.id.error_back).setOnClickListener(new ErrorPageButtonClickListener(this));

			// The listener receives adView, which is still null when ads are disabled.
			SectionOnClickListener listener = new SectionOnClickListener(this, adView);
			Sections.initSections(this, listener);

			// The progress indicator replaces the refresh image while the first page loads.
			showSliderProgress();

			// Resuming from history takes priority; otherwise the home section's type is mapped to
			// a view id and opened as a new history entry.
			if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
				SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
			} else {
				Section section = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();

				int view = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());

				SystemManager.getInstance().getHistorySystem().go(this, section.getUrl(), section.getSectionName(), view);
			}

		} catch (Exception ex) {
			ErrorHandler.handleException(ex);
		}
	}

	@Override
	protected void handleThreadMessage(Message msg) {
		// STATUS_MSG carries status text under "text"; empty text leaves the bar unchanged. All
		// other codes go to the message system.
		if (msg.what == Messages.STATUS_MSG) {
			Bundle data = msg.getData();
			String text = data.getString("text");

			if (!StringUtils.isEmpty(text)) {
				statusBar.setText(text);
			}
		} else {
			SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Subsystems are torn down before the ad view is detached, and the WebView is
			// destroyed only when the ad view still had a parent.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);

			if (this.adView != null) {
				ViewGroup adParent = (ViewGroup) this.adView.getParent();
				if (adParent != null) {
					adParent.removeView(adView);

					if (this.adView instanceof WebView) {
						((WebView) adView).destroy();
					}
				}
				this.adView = null;

			}
		} 
		catch(Exception ex){
			ErrorHandler.handleException(ex);
		}

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		try {
			// Pause, resume, start and stop follow one pattern: SystemManager first, then its ORM
			// system, with errors reported so the superclass call, which Android requires, always
			// runs.
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		} catch (Exception ex) {
			ErrorHandler.handleException(ex);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		} catch (Exception ex) {
			ErrorHandler.handleException(ex);
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		} 
		catch (Exception ex) {
			ErrorHandler.handleException(ex);
		}

		super.onStart();
	}

	@Override
	protected void onStop() {

		try {
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		} catch (Exception ex) {
			ErrorHandler.handleException(ex);
		}

		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PhoneGapSectionOnClickListener returns RESULT_FIRST_USER plus the chosen section's position.
		if (requestCode == Messages.REQUEST_PHONEGAP && resultCode >= RESULT_FIRST_USER) {
			// Example: a resultCode of RESULT_FIRST_USER + 2 selects the section at position 2.
			Section section = Sections.find(this, resultCode - RESULT_FIRST_USER);
			int view = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
			SystemManager.getInstance().getHistorySystem().go(this, section.getUrl(), section.getSectionName(), view);
		}
	}

	@Override
	public void onBackPressed() {
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
		// One press both closes an open drawer and steps back in history; only when goToPrevious
		// reports nothing to return to does the default behaviour run.
		if (drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		}
		if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Every transition this activity requests becomes no animation.
		super.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown items return false so the framework can handle them.
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.mnu_sections:
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			if (drawer != null) {
				drawer.animateOpen();
			}
			break;
		case R.id.mnu_refresh:
			doRefresh();
			break;
		default:
			ret = false;
		}

		return ret;
	}

	private void doRefresh() {
		// Without a network only an error dialog is shown and nothing reloads.
		if (ConnectionUtils.isNetworkAvailable(this)) {

			showSliderProgress();

			String url = null;
			String section = null;

			// The page to reload is the last history entry, or the home section when history is
			// empty.
			if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
				url = SystemManager.getInstance().getHistorySystem().getLast().url;
				section = SystemManager.getInstance().getHistorySystem().getLast().section;
			} else {
				Section appSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				url = appSection.getUrl();
				section = appSection.getSectionName();
			}

			FeedLoadCallBack callback = null;
			// Configured sections are keyed by URL; the found section's type picks the target view
			// and load message.
			Section feedSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url);

			// Album sections refresh the grid with ALBUM_LOADED, others the list with FEED_LOADED;
			// both use RELOAD_ERROR.
			if (feedSection.getSectionType().equals("album")) {
				callback = new FeedLoadCallBack(this, url, section,
						R.id.albumview, R.id.slider,
						Messages.ALBUM_LOADED, 
						Messages.RELOAD_ERROR, false);
			}
			else {
				callback = new FeedLoadCallBack(this, url, section,
						R.id.feedview, R.id.slider,
						Messages.FEED_LOADED, 
						Messages.RELOAD_ERROR, false);
			}

			FeedManager.getInstance().updateFeedAsync(this, url, callback);

			// The ad is refreshed too, without a callback.
			if (adView != null) {
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
			}
		} else {
			DialogUtils.errorDialog(this, "No Internet Connection");
		}
	}

	/**
	 * Swaps the refresh image for the progress indicator.
	 */
	private final void showSliderProgress() {
		View imgRefresh = findViewById(R.id.slider_refresh);
		View progress = findViewById(R.id.slider_progress);

		progress.setVisibility(View.VISIBLE);
		imgRefresh.setVisibility(View.GONE);

	}

	private final void getRefreshRect(CustomImageView imageView, Rect imageRect) {
		imageView.getGlobalVisibleRect(imageRect);
		// A 40×40 rectangle at (100, 200) becomes 48×48 at (96, 196), giving 4 extra pixels on
		// every side.
		imageRect.inset(-4, -4);// intentionally make it bigger
	}
}
