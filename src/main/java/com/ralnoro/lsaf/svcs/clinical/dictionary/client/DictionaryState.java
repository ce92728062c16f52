package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * A state a dictionary version can be in, with its display name.
 */
public class DictionaryState implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum DictionaryStateId { DEV, PROD, RETIRED }

	private final DictionaryStateId id;
	private final String name;

	public DictionaryState(DictionaryStateId id, String name) {
		this.id = id;
		this.name = name;
	}

	public DictionaryStateId getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
