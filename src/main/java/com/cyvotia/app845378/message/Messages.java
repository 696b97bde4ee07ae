/*
 * Holds shared constants: Bundle keys for data carried in Android Messages, activity request
 * codes, and the codes that identify message types such as feed, image and album loads, adapter
 * reloads, errors and status updates. Every value lives here, so senders and receivers agree on
 * keys and codes without repeating literals.
 */
package com.cyvotia.app845378.message;

/**
 * Custom android messages that can be passed around.
 * 
 * @category message
 *
 */
public final class Messages {
	/**
	 * Keys for data elements stored in Message.
	 */
	public static final String KEY_VIEW = "view";
	public static final String KEY_SECTION = "section";
	public static final String KEY_VALUE = "value";
	public static final String KEY_ENTRY_URL = "entry_url";
	public static final String KEY_FEED_URL = "feed_url";
	public static final String KEY_CAPTION = "caption";
	public static final String KEY_TEXT = "text";
	public static final String KEY_URL = "url";
	public static final String KEY_SECTION_VIEW = "section_view";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LONG = "long";
	public static final String KEY_RESULT = "result";

	/**
	 * Request codes.
	 */
	public final static int REQUEST_VIEW_DIRECT = 9000;
	/**
	 * Request codes are in the 9000 range and message codes run from 10001 to 10099, so no two
	 * constants here share a value.
	 */
	public final static int REQUEST_PHONEGAP = 9001;

	public final static int FEED_LOADED = 10001;
	public final static int FEED_ERROR = 10006;

	/**
	 * Message code for an image having been loaded.
	 */
	public final static int IMAGE_LOADED = 10002;
	
	/**
	 * Message code for an album result having been loaded.
	 */
	public final static int ALBUM_LOADED = 10003;
	
	/**
	 * Message code for reloading a list adapter.
	 */
	public final static int LIST_ADAPTER_RELOAD = 10004;
	
	/**
	 * Message code for reloading an album adapter.
	 */
	public final static int ALBUM_ADAPTER_RELOAD = 10005;

	/**
	 * Codes 10001 to 10008 are all taken, and STATUS_MSG uses 10099. Any new code must pick a
	 * value not already listed.
	 */
	public final static int RELOAD_ERROR = 10007;
	/**
	 * Status message.
	 */
	public final static int STATUS_MSG = 10099;
	
	/**
   * Message code for a server connection error.
   */
  public static final int CONNECTION_ERROR = 10008;
	
}
