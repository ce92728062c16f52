package com.ralnoro.lsaf.svcs.security.privilege.client;

import java.io.Serializable;

/**
 * A privilege: the right to do a kind of action, granted globally or in a context. Privileges are equal
 * when their identifiers are equal, and sort alphabetically by name.
 */
public class Privilege implements Serializable, Comparable<Privilege> {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String name;

	private String description;

	/** The privilege manages the security assignments of its context (roles, memberships) */
	private boolean securityManagement;

	/** The privilege manages the access control lists of its context */
	private boolean aclManagement;

	public Privilege() {
	}

	public Privilege(String identifier, String name, String description) {
		this.identifier = identifier;
		this.name = name;
		this.description = description;
	}

	public Privilege(String identifier, String name, String description, boolean securityManagement) {
		this(identifier, name, description);
		this.securityManagement = securityManagement;
	}

	public Privilege(String identifier, String name, String description, boolean securityManagement,
			boolean aclManagement) {
		this(identifier, name, description, securityManagement);
		this.aclManagement = aclManagement;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the identifier
	 */
	public String getId() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSecurityManagement() {
		return securityManagement;
	}

	public boolean isAclManagement() {
		return aclManagement;
	}

	@Override
	public int compareTo(Privilege o) {
		final String n1 = name == null ? "" : name;
		final String n2 = o.name == null ? "" : o.name;
		final int c = n1.compareToIgnoreCase(n2);
		if (c != 0)
			return c;
		return (identifier == null ? "" : identifier).compareTo(o.identifier == null ? "" : o.identifier);
	}

	@Override
	public int hashCode() {
		return 31 + ((identifier == null) ? 0 : identifier.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Privilege other = (Privilege) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}

	@Override
	public String toString() {
		return "Privilege [identifier=" + identifier + ", name=" + name + "]";
	}
}
