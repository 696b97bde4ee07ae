/*
 * Reads a JSONObject from a UTF-8 stream and writes one out as bytes. It also fetches fields with
 * defaults: a missing field or JSON null gives an empty string, false or null.
 */
package com.cyvotia.app845378.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    public static final JSONObject read(InputStream is)
        throws Exception {
        String jsonStr = IOUtils.read(is, "UTF-8");
        return new JSONObject(jsonStr);
    }
    
    public static final void write(JSONObject obj, OutputStream out)
        throws Exception {
        String jsonStr = obj.toString();
        out.write(jsonStr.getBytes());
        // Flushes but leaves the stream open; the caller closes it.
        out.flush();
    }

    public static String getStringValue(JSONObject obj, String fieldName) throws JSONException {
        if (obj.has(fieldName) && !obj.isNull(fieldName)) {
            // getString converts a non-string value, such as a number, to its string form.
            return obj.getString(fieldName);
        } else {
            return "";
        }
    }

    public static boolean getBooleanValue(JSONObject obj, String fieldName) throws JSONException {
        if (obj.has(fieldName) && !obj.isNull(fieldName)) {
            // getBoolean also accepts the strings "true" and "false", and throws JSONException for
            // other types.
            return obj.getBoolean(fieldName);
        } else {
            return false;
        }
    }

    public static Object getValue(JSONObject obj, String fieldName) throws JSONException {
        if (obj.has(fieldName) && !obj.isNull(fieldName)) {
            return obj.get(fieldName);
        } else {
            return null;
        }
    }
}
