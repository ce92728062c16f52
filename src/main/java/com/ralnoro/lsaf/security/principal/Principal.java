package com.ralnoro.lsaf.security.principal;

import com.ralnoro.lsaf.core.Identifiable;

/**
 * The <code>Principal</code> interface represents a security principal, such as a user or a group.
 * A principal provides an identifier and a name.
 */
public interface Principal extends Identifiable {

	/**
	 * Returns the identifier of the principal.
	 *
	 * @return the identifier of the principal
	 */
	public String getPrincipalId();

	/**
	 * Returns the name used to identify the principal (user, group..). It is a convenient value to be used in UI contexts.
	 *
	 * @return the name of the principal
	 */
	public String getPrincipalName();

	/**
	 * Redeclaring these forces no override, since Object already supplies both; implementations
	 * must override equals and hashCode together.
	 */
	int hashCode();

	boolean equals(Object obj);
}
