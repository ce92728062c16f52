/*
 * Holds a submission's identity: an identifier, a name, a job submission id and an int SAS code.
 * The copy constructor duplicates all four, while equality and hashing look only at the
 * identifier.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client;

import java.io.Serializable;

/**
 * Identifies a submission of code to a session.
 */
public class SubmissionDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private String jobSubmissionId;
	private int sasSYSCC;

	public SubmissionDescriptor() {
	}

	/**
	 * Copies field by field; a null argument throws NullPointerException.
	 */
	public SubmissionDescriptor(SubmissionDescriptor other) {
		this.identifier = other.identifier;
		this.name = other.name;
		this.jobSubmissionId = other.jobSubmissionId;
		this.sasSYSCC = other.sasSYSCC;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobSubmissionId() {
		return jobSubmissionId;
	}

	public void setJobSubmissionId(String jobSubmissionId) {
		this.jobSubmissionId = jobSubmissionId;
	}

	public int getSasSYSCC() {
		return sasSYSCC;
	}

	public void setSasSYSCC(int sasSYSCC) {
		this.sasSYSCC = sasSYSCC;
	}

	/**
	 * Descriptors are equal when they have the same identifier.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The instanceof test lets a Submission equal a plain descriptor that has the same
		// identifier.
		if (!(obj instanceof SubmissionDescriptor)) {
			return false;
		}
		// Two descriptors whose identifiers are both null compare equal.
		return java.util.Objects.equals(identifier, ((SubmissionDescriptor) obj).identifier);
	}

	@Override
	public int hashCode() {
		// This matches equals, and a null identifier hashes to 0.
		return identifier == null ? 0 : identifier.hashCode();
	}
}
