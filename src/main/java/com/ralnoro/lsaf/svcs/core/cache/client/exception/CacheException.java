package com.ralnoro.lsaf.svcs.core.cache.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when a cache cannot answer a lookup, such as when several values match a key meant to be unique.
 */
public class CacheException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public CacheException(final String message) {
		super(message);
	}
}
