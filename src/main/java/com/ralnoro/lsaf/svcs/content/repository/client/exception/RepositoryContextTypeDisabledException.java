/*
 * Runtime exception for a disabled context type. It carries the path and type id beside the
 * message, so handlers can read them without parsing the text.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * {@link RepositoryContextTypeDisabledException} extends {@link RepositoryRuntimeException} for the case when a context type is disabled.
 */
public class RepositoryContextTypeDisabledException extends RepositoryRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are final and set only by the constructors. No check is made, so either may be
	 * null.
	 */
	private final String path;
	private final String typeId;

	public RepositoryContextTypeDisabledException(final String path, final String typeId, final String message) {
		super(message);
		this.path = path;
		this.typeId = typeId;
	}

	public RepositoryContextTypeDisabledException(final String path, final String typeId, final String message, final Throwable cause) {
		super(message, cause);
		this.path = path;
		this.typeId = typeId;
	}

	public String getPath() {
		return path;
	}

	public String getTypeId() {
		return typeId;
	}

}
