/*
 * Integer result codes for cache and load operations, with lookups from a code to its constant
 * name or to a localized description. Success codes carry the 0x01000000 bit and failure codes the
 * 0x10000000 bit, so callers classify a code by masking it. Two static maps are filled once at
 * class load: one maps failure codes to string resources, the other maps codes to names for
 * debugging.
 */
package com.cyvotia.app845378.cache;

import android.content.Context;

import com.cyvotia.app845378.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {

	/**
	 * Keeps only the two class bits. RESULT_SUCCESS_CACHE is 0x01000001 + 15 = 0x01000010, and
	 * masking it leaves 0x01000000, which equals SUCCESS. RESULT_FAIL_TIMEOUT masks to 0x10000000,
	 * so it is not a success.
	 */
	public static final int MASK = 0x11000000;
	
	public static final int SUCCESS = 0x01000000;
	
	public static final int RESULT_SUCCESS = SUCCESS + 1;
	public static final int RESULT_SUCCESS_EXPIRED = 0x0100;
	public static final int RESULT_SUCCESS_CACHE = RESULT_SUCCESS + 15;
	public static final int RESULT_SUCCESS_FILE = RESULT_SUCCESS + 16;
	
	/**
	 * Also masks to SUCCESS, since 0x01111111 & MASK is 0x01000000.
	 */
	public static final int RESULT_NEW = 0x01111111;
	
	public static final int RESULT_FAIL = 0x10000000;
	public static final int RESULT_FAIL_NOT_FOUND = 0x10000001;
	public static final int RESULT_FAIL_OUT_OF_MEMORY = 0x10000010;
	public static final int RESULT_FAIL_IO_ERROR = 0x10000011;
	
	public static final int RESULT_FAIL_UNKNOWN = 0x10000100;
	public static final int RESULT_FAIL_TIMEOUT = 0x10001000;
	public static final int RESULT_FAIL_INVALID_URL = 0x10001001;
	public static final int RESULT_FAIL_NO_PROVIDER = 0x10000101;
	public static final int RESULT_FAIL_DATA_TOO_LARGE = 0x10001010;
	public static final int RESULT_FAIL_INTERNAL_ERROR = 0x10001011;
	public static final int RESULT_FAIL_BAD_FEED = 0x10000111;
	public static final int RESULT_FAIL_NO_CONNECTION = 0x10001110;
	
	/**
	 * Maps a failure code to a string resource id; only the failure codes listed below have one.
	 */
	private final static Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
	
	static {
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
		
	}
	
	static {
		decoded.put(RESULT_FAIL, "FAIL");
		decoded.put(SUCCESS, "SUCCESS");
		decoded.put(RESULT_NEW, "RESULT_NEW");
		decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
		decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
	}
	
	/**
	 * Obtains a string representation of the result
	 */
	public final static String decode(int result){
		// Returns null for a code with no entry, such as RESULT_SUCCESS_EXPIRED or any unlisted
		// value.
		return decoded.get(result);
	}
		
	public final static void debugPrint(){
		// TreeMap keys iterate in ascending numeric order, so success codes print before failure
		// codes.
		Set<Integer> keys = decoded.keySet();
		
		for (Integer key : keys){
			System.out.println(decoded.get(key) + "\t\t" + key);
		}
	}
	
	public final static String getResultDescription(Context context, int errorCode){
		Integer descriptionKey = resultDescriptions.get(errorCode);
		// Codes without a resource, such as RESULT_SUCCESS, fall back to their constant name, and
		// unknown codes give null.
		return descriptionKey != null ? context.getString(descriptionKey) : decode(errorCode);
	}
}
