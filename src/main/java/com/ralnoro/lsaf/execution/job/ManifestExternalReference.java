/*
 * Pairs an external data set path with the program that referenced it, as an immutable
 * serializable value. Equality and hashing use both fields, so the same path referenced by two
 * programs makes two distinct entries in a set.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.Objects;

/**
 * A data set outside the job's files that a program of the job read or wrote.
 */
public class ManifestExternalReference implements Serializable {

	private static final long serialVersionUID = -2400192098512022253L;

	private final String path;
	private final String referencingProgram;

	public ManifestExternalReference(String path, String referencingProgram) {
		this.path = path;
		this.referencingProgram = referencingProgram;
	}

	public String getPath() {
		return path;
	}

	public String getReferencingProgram() {
		return referencingProgram;
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts null fields, and the hash agrees with equals, which treats two
		// nulls as equal.
		return Objects.hash(path, referencingProgram);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because getClass is compared, a subclass instance never equals this class.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ManifestExternalReference other = (ManifestExternalReference) obj;
		return Objects.equals(path, other.path)
				&& Objects.equals(referencingProgram, other.referencingProgram);
	}

	@Override
	public String toString() {
		return "ManifestExternalReference [path=" + path + ", referencingProgram=" + referencingProgram + "]";
	}
}
