package com.ralnoro.lsaf.svcs.core.utils.client;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Stream helpers of the services.
 */
public final class IOUtils {

	/** The character set of the text the services read and write */
	public static final Charset DEFAULT_CHARSET = StringUtils.DEFAULT_CHARSET;

	private IOUtils() {
	}

	/**
	 * Close the stream, ignoring null and any error on closing.
	 */
	public static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final IOException e) {
				// nothing to do: the stream is no longer used
			}
		}
	}
}
