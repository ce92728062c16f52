/*
 * Value object pairing a file's location with its name; equality and hashing use both fields.
 */
package com.ralnoro.lsaf.svcs.execution.submission.client;

import java.io.Serializable;

/**
 * A file outside the repository and workspaces that a submission read or wrote.
 */
public class SubmissionExternalReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String location;
	private String name;

	public SubmissionExternalReference() {
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SubmissionExternalReference)) {
			return false;
		}
		SubmissionExternalReference other = (SubmissionExternalReference) obj;
		// Both fields are compared null-safely, so two references with both fields null are equal.
		return java.util.Objects.equals(location, other.location) && java.util.Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		// The hash is built from the same two fields, so equal references hash alike as hash-based
		// collections require.
		return java.util.Objects.hash(location, name);
	}
}
