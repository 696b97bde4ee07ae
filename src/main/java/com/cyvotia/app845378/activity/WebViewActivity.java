/*
 * Builds the screen from intent extras, looks the entry up in the feed store, and wires the web
 * view's link handling to the entry's own media urls before it loads the formatted entry. The
 * audio client is bound only after the entry is found, and it is unbound in onDestroy.
 */
package com.cyvotia.app845378.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.feed.FeedFormatter;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.media.audio.AudioServiceClient;
import com.cyvotia.app845378.socialize.SocializeUtils;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.web.WebUtils;
import com.cyvotia.app845378.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app845378.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one feed entry, found by the extras url (its feed) and entry_url, formatted in a web view
 * under the share bar. The entry's audio plays in the audio service, its video and other links
 * open outside, and its map in MapViewActivity.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * One per activity; bound in onCreate and unbound in onDestroy.
	 */
	private final AudioServiceClient audioClient = new AudioServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		String caption = getIntent().getExtras().getString("caption");

		// The action bar wraps the inflated layout, so the web view can only be found after this
		// content is set.
		setContentView(new SocializeUtils().insertActionBar(this, R.layout.web_view, url, entryUrl, caption));
		WebView webView = (WebView) findViewById(R.id.web_view);

		final Entity entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(url, entryUrl);
		// A missing entry (unknown url or entry_url) ends the activity before the service bind and
		// before any loading.
		if (entry == null) {
			LogSystem.getLogger().error("No entry [" + entryUrl + "] in feed [" + url + "]");
			finish();
			return;
		}

		audioClient.doBindService();
		final WebUtils webUtils = new WebUtils();
		webView.setWebViewClient(new WebViewMediaLinkInterceptor(
			new MediaLinkInterceptorHandler() {
				// The intercepted link is ignored and the entry's audio url is played instead; the
				// video handler below does the same with the entry's video url.
				public void handleUrl(String link) {
					audioClient.play(entry.getPlayableAudioUrl());
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					webUtils.goToLink(WebViewActivity.this, entry.getPlayableVideoUrl());
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
					intent.putExtra("lat", entry.getGeoPointLat());
					intent.putExtra("long", entry.getGeoPointLong());
					intent.putExtra("caption", entry.getTitle());
					startActivity(intent);
				}
			},
			new MediaLinkInterceptorHandler() {
				public void handleUrl(String link) {
					webUtils.goToLink(WebViewActivity.this, link);
				}
			}));
		// Using the entry link as base url lets relative links and images in the formatted HTML
		// resolve against the entry's page.
		webView.loadDataWithBaseURL(entry.getLink(), new FeedFormatter().format(this, entry), "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		audioClient.doUnbindService();
		super.onDestroy();
	}
}
