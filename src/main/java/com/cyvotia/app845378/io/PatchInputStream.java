/*
 * Wraps a stream so that skip keeps going until all n bytes are passed or the wrapped stream ends.
 */
package com.cyvotia.app845378.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapFactory fails on some JPEG streams whose skip() skips fewer bytes than asked. This stream
 * keeps skipping, reading when it must, until n bytes are skipped or the stream ends.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			// A zero skip may mean a stall or the end, and reading one byte tells them apart: for
			// n = 100 with skips of 40 then 0, a read byte makes it 41 and the loop goes on, while
			// -1 stops at 40.
			if (step == 0) {
				if (read() < 0) {
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
