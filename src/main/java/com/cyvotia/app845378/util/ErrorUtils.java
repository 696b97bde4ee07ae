package com.cyvotia.app845378.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * These are random tools for handling all your errors
 */
public final class ErrorUtils {

    /**
     * Truncates stack trace to a usable size
     */
    public static final String stackTraceToString(Throwable e, int maxLength) {
        // A negative maxLength makes substring throw whenever the trace is non-empty.
        String st = stackTraceToString(e);
        if (st != null && st.length() > maxLength) {
            st = st.substring(0, maxLength);
        }
        return st;
    }
    
    /**
     * Converts stack trace into a printable string
     */
    public static final String stackTraceToString(Throwable e) {
        // The message is kept only as a fallback in case flushing throws.
        String st = e.getMessage();
        Writer result = new StringWriter();
        // Autoflush is on, but the writers are still flushed explicitly below.
        PrintWriter printWriter = new PrintWriter(result, true);
        e.printStackTrace(printWriter);
        try {
            printWriter.flush();
            result.flush();
            st = result.toString();
        } catch (IOException ex) {
            // Squash it, this is about better logging, not adding burdens to core functionality.
        }
        return st;
    }
}
