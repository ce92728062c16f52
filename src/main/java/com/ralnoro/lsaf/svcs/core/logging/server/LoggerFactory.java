package com.ralnoro.lsaf.svcs.core.logging.server;

import org.apache.commons.logging.LogFactory;

/**
 * Creates {@link Logger}s named after the class that asks for them.
 */
public final class LoggerFactory {

	private LoggerFactory() {
	}

	/**
	 * @return a logger named after the calling class
	 */
	public static Logger getLogger() {
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
		return new Logger(LogFactory.getLog(caller));
	}
}
