package com.ralnoro.lsaf.svcs.security.audit.client;

import java.io.Serializable;

/**
 * An action that is audited on a type of object, with its display name. A scoped action is audited on the object itself; other actions (such as permanent deletion) are not shown in its history.
 */
public class AuditActionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeId;

	private String action;

	private String displayName;

	private boolean scoped;

	public AuditActionInfo(final String typeId, final String action, final String displayName) {
		this(typeId, action, displayName, true);
	}

	public AuditActionInfo(final String typeId, final String action, final String displayName, final boolean scoped) {
		this.typeId = typeId;
		this.action = action;
		this.displayName = displayName;
		this.scoped = scoped;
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

	public boolean isScoped() {
		return scoped;
	}

	@Override
	public int hashCode() {
		final int result = 31 + ((typeId == null) ? 0 : typeId.hashCode());
		return 31 * result + ((action == null) ? 0 : action.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final AuditActionInfo other = (AuditActionInfo) obj;
		return (typeId == null ? other.typeId == null : typeId.equals(other.typeId))
				&& (action == null ? other.action == null : action.equals(other.action));
	}

	@Override
	public String toString() {
		return "AuditActionInfo [typeId=" + typeId + ", action=" + action + "]";
	}
}
