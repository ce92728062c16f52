package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * The new state of the working copy of a data standard, with the comment of the change.
 */
public class StandardUpdateStateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String standardId;
	private final StandardState.StandardStateId stateId;
	private final String comment;

	public StandardUpdateStateInfo(String standardId, StandardState.StandardStateId stateId, String comment) {
		this.standardId = standardId;
		this.stateId = stateId;
		this.comment = comment;
	}

	public String getStandardId() {
		return standardId;
	}

	public StandardState.StandardStateId getStateId() {
		return stateId;
	}

	public String getComment() {
		return comment;
	}
}
