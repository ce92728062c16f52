package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.io.Serializable;

/**
 * The TermSource object represents the source of a term.
 * It has codelistId and termId properties to capture the codelist id and term id.
 *
 */

public class TermSource implements Serializable {

	/**
	 * Pairs a codelist id with a term id. Neither is checked. Without equals or hashCode, two
	 * instances are equal only when they are the same object.
	 */
	private static final long serialVersionUID = 1L;

	private String codelistId;

	private String termId;


	public TermSource(String codelistId, String termId) {
		this.codelistId = codelistId;
		this.termId = termId;
	}

	/**
	 * Leaves both ids null until set.
	 */
	public TermSource() {}

	/**
	 * @return String the codelist id
	 */
	public String getCodelistId() {
		return this.codelistId;
	}

	/**
	 * @param codelistId
	 *            the codelist id to set
	 */
	public void setCodelistId(String codelistId) {
		this.codelistId = codelistId;
	}

	/**
	 * @return String the term id
	 */
	public String getTermId() {
		return this.termId;
	}

	/**
	 * @param termId
	 *            the termId to set
	 */
	public void setTermId(String termId) {
		this.termId = termId;
	}
}
