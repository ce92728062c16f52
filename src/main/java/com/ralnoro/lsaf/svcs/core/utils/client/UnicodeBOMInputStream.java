package com.ralnoro.lsaf.svcs.core.utils.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream that can skip the Unicode byte order mark (UTF-8, UTF-16 or UTF-32) at its start.
 */
public class UnicodeBOMInputStream extends InputStream {

	private static final int MAX_BOM_SIZE = 4;

	private final PushbackInputStream in;

	private boolean bomChecked;

	public UnicodeBOMInputStream(final InputStream in) {
		this.in = new PushbackInputStream(in, MAX_BOM_SIZE);
	}

	/**
	 * Skip the byte order mark, if the stream starts with one.
	 * 
	 * @return this stream
	 */
	public UnicodeBOMInputStream skipBOM() throws IOException {
		if (!bomChecked) {
			bomChecked = true;
			final byte[] b = new byte[MAX_BOM_SIZE];
			int n = 0;
			int r;
			while (n < MAX_BOM_SIZE && (r = in.read(b, n, MAX_BOM_SIZE - n)) > 0)
				n += r;
			final int bom = bomLength(b, n);
			if (n > bom)
				in.unread(b, bom, n - bom);
		}
		return this;
	}

	private static int bomLength(final byte[] b, final int n) {
		if (n >= 4 && (b[0] & 0xFF) == 0x00 && (b[1] & 0xFF) == 0x00 && (b[2] & 0xFF) == 0xFE && (b[3] & 0xFF) == 0xFF)
			return 4; // UTF-32 BE
		if (n >= 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE && (b[2] & 0xFF) == 0x00 && (b[3] & 0xFF) == 0x00)
			return 4; // UTF-32 LE
		if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
			return 3; // UTF-8
		if (n >= 2 && (((b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)))
			return 2; // UTF-16
		return 0;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
