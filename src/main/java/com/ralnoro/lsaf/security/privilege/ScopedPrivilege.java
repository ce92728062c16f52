package com.ralnoro.lsaf.security.privilege;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.type.TypeConstants;

/**
 * A privilege granted through a role, within the context the role is assigned to.
 */
public class ScopedPrivilege extends AbstractIdentifiable implements Privilege {

	private static final long serialVersionUID = -1780957838581192987L;

	private final String name;

	/**
	 * @param id the privilege identifier, such as PRIVILEGE_MANAGE_USERS.
	 * @param name the display name of the privilege.
	 */
	public ScopedPrivilege(String id, String name) {
		super(TypeConstants.TYPE_PRIVILEGE, id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "ScopedPrivilege [id=" + getId() + ", name=" + name + "]";
	}
}
