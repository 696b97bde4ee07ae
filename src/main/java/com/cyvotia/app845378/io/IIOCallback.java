/*
 * Receives progress callbacks for stream copying, each with a chunk's byte count and the running
 * total.
 */
package com.cyvotia.app845378.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {
	public void onBytesWritten(OutputStream os, int bytes, long totalBytesWritten);
    public void onBytesRead(InputStream is, int bytes, long totalBytesRead);
}
