/*
 * Holds a signal's id and name as an immutable pair. Two SignalDefinition objects are equal
 * exactly when their ids match; the name plays no part in equals or hashCode.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import java.io.Serializable;
import java.util.Objects;

/**
 * A signal that elements of a process definition can wait for.
 */
public class SignalDefinition implements Serializable {

	private static final long serialVersionUID = -2428537363752879092L;

	private final String id;
	private final String name;

	public SignalDefinition(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SignalDefinition other = (SignalDefinition) obj;
		// Objects.equals treats two null ids as equal, so two signals without an id compare equal.
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "SignalDefinition [id=" + id + ", name=" + name + "]";
	}
}
