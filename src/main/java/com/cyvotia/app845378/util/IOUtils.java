/*
 * Reads streams to their end and leaves closing them to the caller.
 */
package com.cyvotia.app845378.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class IOUtils {

    public static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps multi-byte characters that are split across 4096-byte
        // chunks intact.
        return out.toString(charset);
    }

    public static String[] readLines(InputStream in) throws IOException {
        // Uses the platform default charset. Lines lose their terminators, and an empty stream
        // gives an empty array.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines.toArray(new String[lines.size()]);
    }
}
