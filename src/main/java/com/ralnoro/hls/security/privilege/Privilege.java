package com.ralnoro.hls.security.privilege;

import java.io.Serializable;

/**
 * A privilege, named by its identifier. Equality and hash code use the identifier only.
 */
public class Privilege implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;
	private final String name;

	public Privilege(String identifier, String name) {
		this.identifier = identifier;
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @return the display name of the privilege
	 */
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Privilege))
			return false;
		Privilege other = (Privilege) obj;
		return identifier == null ? other.identifier == null : identifier.equals(other.identifier);
	}

	@Override
	public String toString() {
		return "Privilege [identifier=" + identifier + ", name=" + name + "]";
	}
}
