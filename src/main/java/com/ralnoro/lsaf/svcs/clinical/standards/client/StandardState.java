package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * A state a data standard version can be in, with its display name.
 */
public class StandardState implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum StandardStateId { DEV, PROD, RETIRED }

	private final StandardStateId id;
	private final String name;

	public StandardState(StandardStateId id, String name) {
		this.id = id;
		this.name = name;
	}

	public StandardStateId getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
