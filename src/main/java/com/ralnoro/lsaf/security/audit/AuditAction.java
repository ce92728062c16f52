/*
 * Describes one auditable action for a type of object, with a name for display. Two actions are
 * equal when their type id and action match, whatever their display names.
 */
package com.ralnoro.lsaf.security.audit;

import java.io.Serializable;
import java.util.Objects;

/**
 * An action that the audit trail records for objects of one type.
 */
public class AuditAction implements Serializable {

	private static final long serialVersionUID = -3145410051730846424L;

	private final String typeId;
	private final String action;
	private final String displayName;

	public AuditAction(String typeId, String action, String displayName) {
		this.typeId = typeId;
		this.action = action;
		this.displayName = displayName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getAction() {
		return action;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int hashCode() {
		// The display name is left out of the hash to match equals, so a HashSet holding two
		// actions that differ only in display name keeps just the first one added.
		return Objects.hash(typeId, action);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AuditAction other = (AuditAction) obj;
		return Objects.equals(typeId, other.typeId)
				&& Objects.equals(action, other.action);
	}

	@Override
	public String toString() {
		return "AuditAction [typeId=" + typeId + ", action=" + action + ", displayName=" + displayName + "]";
	}
}
