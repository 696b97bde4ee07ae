package com.cyvotia.app845378.util;

import com.cyvotia.app845378.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    // RSS comes in two formats, RFC822:
    public static final DateFormat FEED_ENTRY_PARSER     = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    /**
     * RFC 822 without seconds, which is tried last.
     */
    public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);

    // as well as Atom which is "ISO 8601"
    public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

    /**
     * These display formatters use the default locale and time zone.
     */
    public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
    public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
    public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");

    /**
     * Input must end in Z or a six-character offset. Example: 2010-01-02T03:04:05.000+05:30
     * becomes 2010-01-02T03:04:05.000GMT+05:30.
     */
    public static Date parseISO8601(String iso8601String) throws ParseException {
        String toParse;
        if (iso8601String.endsWith("Z")) {
            // change Z to a GMT time zone the formatter understands
            toParse = iso8601String.substring(0, iso8601String.length() - 1) + "GMT-00:00";
        } else {
            // insert "GMT" before the trailing offset so the formatter reads it as a time zone
            final int difference = 6;
            // A string shorter than six characters makes substring throw
            // StringIndexOutOfBoundsException.
            int len = iso8601String.length();
            toParse =
                iso8601String.substring(0, len - difference) + "GMT" + iso8601String.substring(len - difference, len);
        }
        // The pattern requires milliseconds, so a timestamp without them fails with
        // ParseException.
        return ISO8601.parse(toParse);
    }

    /*
       Rather than require a robust date parser, just parse out the date/time in a
       Date object. The Date object will allow one to print date/times
       relative to the local machine's TZ at a later date.
       
       NOTE: We are not throwing an exception because parsing a date is
       not fundamental to the core functionality.
     */
    public static Date parseRSSDate(String dateTimeString) {
        // Stays null when none of the three formats match.
        Date pubDate = null;

        try {
            // Tried in order: RFC 822 with seconds, then ISO 8601, then RFC 822 without seconds.
            pubDate = FEED_ENTRY_PARSER.parse(dateTimeString);
        } catch (Exception e) {
            try {
                // Any exception is caught, also those of a short or missing value.
                pubDate = parseISO8601(dateTimeString);
            } catch (Exception pe) {
                try {
                    pubDate = FEED_ENTRY_PARSER_ALT.parse(dateTimeString);
                } catch (Exception ignored) {
                    // The warning carries the first parser's exception, not the later ones.
                    ErrorHandler.handleWarning(dateTimeString, e);
                }
            }
        }

        return pubDate;
    }

}
