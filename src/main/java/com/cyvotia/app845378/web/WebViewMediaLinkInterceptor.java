/*
 * Intercepts each URL a WebView tries to load and routes it to one of four caller-supplied
 * handlers, chosen by a case-insensitive scheme prefix: audio, video, map, or any other link.
 */
package com.cyvotia.app845378.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {

	public interface MediaLinkInterceptorHandler {
		void handleUrl(String url);
	}
	
	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;
	
	public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler) {
		super();
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.linkHandler = linkHandler;
	}

	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url) {
		String testUrl = url.toLowerCase().trim();
		
		if (testUrl.startsWith("playaudio://")) {
			audioHandler.handleUrl(url);
		}
		else if (testUrl.startsWith("playvideo://")) {
			videoHandler.handleUrl(url);
		}
		else if (testUrl.startsWith("showmap://")) {
			mapHandler.handleUrl(url);
		}
		else {
			linkHandler.handleUrl(url);
		}
		
	    // Returning true for every URL stops the WebView from loading any of them itself.
	    return true;
	}
}
