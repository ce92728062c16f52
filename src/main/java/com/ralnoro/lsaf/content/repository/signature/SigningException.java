package com.ralnoro.lsaf.content.repository.signature;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown when a repository item could not be signed.
 */
public class SigningException extends AbstractCheckedException {

	private static final long serialVersionUID = 682345486115412150L;

	/**
	 * Path of the item that could not be signed.
	 */
	private final String path;

	public SigningException(String path, String message, Throwable cause) {
		super(message, cause);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
