package com.ralnoro.lsaf.security.privilege;

import com.ralnoro.lsaf.core.Identifiable;

/**
 * A privilege. A privilege is identified by its identifier and holds a name.
 */
public interface Privilege extends Identifiable {

	/**
	 * Returns the name of the privilege.
	 *
	 * @return the name of the privilege
	 */
	public String getName();
}
