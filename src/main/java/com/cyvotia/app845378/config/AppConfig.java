/*
 * Parses the section list eagerly in the constructor, and the theme colours when a theme object is
 * present. Every other setting is read from the kept JSON on each getter call, with a fixed
 * fallback when the key is missing. A missing sections array makes the constructor throw
 * JSONException, and a colour string that Color.parseColor can't read throws
 * IllegalArgumentException.
 */
package com.cyvotia.app845378.config;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app config: identity, host, ads, Socialize, push, theme and sections, read from its JSON
 * form. The first section is the home section.
 */
public class AppConfig {

	private final JSONObject json;
	private final String deviceID;
	private final Theme theme = new Theme();
	private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
	private Section homeSection;

	public AppConfig(JSONObject json, String deviceID) throws JSONException {
		this.json = json;
		this.deviceID = deviceID;

		JSONArray list = json.getJSONArray("sections");
		for (int i = 0; i < list.length(); i++) {
			Section section = new Section(list.getJSONObject(i));
			// Sections are keyed by url; a later section with the same url replaces the earlier
			// value at the earlier position, while homeSection stays the first object read.
			sections.put(section.getUrl(), section);
			// An empty list leaves homeSection null.
			if (homeSection == null) {
				homeSection = section;
			}
		}

		JSONObject colors = json.optJSONObject("theme");
		// Without a theme object the Theme keeps whatever its own construction set.
		if (colors != null) {
			theme.setHeaderBGColor(Color.parseColor(colors.optString("headerBGColor", "#FFFFFF")));
			theme.setSectionHeaderBGColor(Color.parseColor(colors.optString("sectionHeaderBGColor", "#FFFFFF")));
			theme.setHeaderTitleColor(Color.parseColor(colors.optString("headerTitleColor", "#000000")));
			theme.setDescriptionColor(Color.parseColor(colors.optString("descriptionColor", "#000000")));
			String titleColor = colors.optString("descriptionTitleColor", "#000000");
			theme.setDescriptionTitleColor(Color.parseColor(titleColor));
			// The raw string is kept as well, for use as an HTML colour; for example "#336699" is
			// stored both as the parsed int and as given.
			theme.setDescriptionTitleColorHTMLRGB(titleColor);
			theme.setHasHeader(colors.optBoolean("hasHeader", false));
			theme.setHeaderImageUrl(colors.optString("headerImageUrl", null));
		}
	}

	/**
	 * Keyed by section url, in config order.
	 */
	public Map<String, Section> getSections() {
		return sections;
	}

	public Section getHomeSection() {
		return homeSection;
	}

	public Theme getTheme() {
		return theme;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public int getAppID() {
		// optInt gives 0 when the key is missing or not a number.
		return json.optInt("appID", 0);
	}

	public String getAppName() {
		return json.optString("appName", "");
	}

	public String getBuildID() {
		return json.optString("buildID", "");
	}

	public String getVersion() {
		return json.optString("version", "");
	}

	public String getUser() {
		return json.optString("user", "");
	}

	public String getCyvotiaHost() {
		// Null fallback: a missing host returns null, not an empty string.
		return json.optString("host", null);
	}

	public String getAdType() {
		return json.optString("adType", null);
	}

	public String getAdTag() {
		return json.optString("adTag", null);
	}

	public String getAdUponDisplayType() {
		return json.optString("adUponDisplayType", null);
	}

	public boolean getAllowUntrustedSslCertificates() {
		return json.optBoolean("allowUntrustedSslCertificates", false);
	}

	public boolean isSocializeEnabled() {
		return json.optBoolean("socializeEnabled", false);
	}

	public String getSocializeConsumerKey() {
		return json.optString("socializeConsumerKey", null);
	}

	public String getSocializeConsumerSecret() {
		return json.optString("socializeConsumerSecret", null);
	}

	public String getFacebookAppId() {
		return json.optString("facebookAppId", null);
	}

	public String getUrbanAirshipKey() {
		return json.optString("urbanAirshipKey", null);
	}
}
