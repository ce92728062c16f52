package com.ralnoro.lsaf.svcs.core.logging.server;

import org.apache.commons.logging.Log;

/**
 * A logger whose messages are format strings ({@link String#format(String, Object...)}), formatted only when
 * the level is enabled. Obtained from {@link LoggerFactory}.
 */
public final class Logger {

	private final Log log;
	private final Entry debug;

	Logger(Log log) {
		this.log = log;
		this.debug = new Entry() {
			@Override
			public void log(String format, Object... args) {
				if (Logger.this.log.isDebugEnabled()) {
					Logger.this.log.debug(String.format(format, args));
				}
			}
		};
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	/**
	 * @return the entry that logs at debug level
	 */
	public Entry atDebug() {
		return debug;
	}

	/**
	 * Logs a message at the level it was obtained for.
	 */
	public interface Entry {
		void log(String format, Object... args);
	}
}
