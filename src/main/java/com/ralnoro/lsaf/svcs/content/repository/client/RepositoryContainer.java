/*
 * A repository item that can hold children and carries default version limits. The two limit
 * shortcuts read through defaultVersionLimits and return null instead of failing when no limits
 * object is attached.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAclSecurable;

/**
 * A repository container is a repository item that can contain children.
 *
 */
public class RepositoryContainer extends RepositoryItem implements DefaultAclSecurable {

	private static final long serialVersionUID = 1L;
	
	private VersionLimits defaultVersionLimits;
	
	public VersionLimits getDefaultVersionLimits() {
		return defaultVersionLimits;
	}	
	
	public void setDefaultVersionLimits(VersionLimits defaultVersionLimits) {
		this.defaultVersionLimits = defaultVersionLimits;
	}	
	
	/**
	 * Returns null, not zero, when defaultVersionLimits is unset, so callers must handle a null
	 * Integer before unboxing it.
	 */
	public Integer getDefaultMajorLimit() {
		return defaultVersionLimits == null ? null : defaultVersionLimits.getMajorVersionLimit();
	}
	
	public Integer getDefaultMinorLimit() {
		return defaultVersionLimits == null ? null : defaultVersionLimits.getMinorVersionLimit();
	}

	
	@Override
	public String toString() {
		return "RepositoryContainer [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}
	
}
