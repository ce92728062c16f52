/*
 * Immutable serializable wrapper around a string identifier that names a stored checked-out-files
 * query result.
 */
package com.ralnoro.hls.resource.repository;

import java.io.Serializable;

public class CheckedOutFilesToken implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String identifier;

	public CheckedOutFilesToken(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

}
