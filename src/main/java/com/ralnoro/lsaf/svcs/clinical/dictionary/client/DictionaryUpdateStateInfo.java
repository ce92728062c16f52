package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * The new state of the working copy of a dictionary, with the comment of the change.
 */
public class DictionaryUpdateStateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dictionaryId;
	private final DictionaryState.DictionaryStateId stateId;
	private final String comment;

	public DictionaryUpdateStateInfo(String dictionaryId, DictionaryState.DictionaryStateId stateId, String comment) {
		this.dictionaryId = dictionaryId;
		this.stateId = stateId;
		this.comment = comment;
	}

	public String getDictionaryId() {
		return dictionaryId;
	}

	public DictionaryState.DictionaryStateId getStateId() {
		return stateId;
	}

	public String getComment() {
		return comment;
	}
}
