/*
 * Holds one section's name, type, url and icon path, each null when its key is missing from the
 * JSON.
 */
package com.cyvotia.app845378.config;

import org.json.JSONObject;

/**
 * One entry of the app config's section list.
 */
public class Section {

	private final String sectionName;
	private final String sectionType;
	private final String url;
	private final String iconPath;

	public Section(JSONObject json) {
		sectionName = json.optString("name", null);
		sectionType = json.optString("type", null);
		// The url also serves as the section's key in AppConfig.
		url = json.optString("url", null);
		iconPath = json.optString("icon", null);
	}

	public String getSectionName() {
		return sectionName;
	}

	/**
	 * rss, album, html or message
	 */
	public String getSectionType() {
		return sectionType;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * File name under assets/tabbar_images, or null.
	 */
	public String getIconPath() {
		return iconPath;
	}
}
