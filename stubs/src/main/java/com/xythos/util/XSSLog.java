// Stand-in for the document server API (com.xythos): the store's log.
package com.xythos.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class XSSLog {

	private static final Log LOG = LogFactory.getLog(XSSLog.class);

	private XSSLog() {
	}

	/** Logs a handled exception with its message number and the place it was caught. */
	public static void logException(int messageNumber, String location, String message, Throwable t) {
		LOG.warn("[" + messageNumber + "] " + location + ": " + message, t);
	}
}
