/*
 * An immutable request to rename and redescribe one dictionary; nothing is checked here.
 * DictionaryServiceImpl.updateDictionary keeps the old name when name is null but always writes
 * the description, so a null description clears it.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * The new name and description of a dictionary.
 */
public class DictionaryUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dictionaryId;
	private final String name;
	private final String description;

	public DictionaryUpdateInfo(String dictionaryId, String name, String description) {
		this.dictionaryId = dictionaryId;
		this.name = name;
		this.description = description;
	}

	public String getDictionaryId() {
		return dictionaryId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
