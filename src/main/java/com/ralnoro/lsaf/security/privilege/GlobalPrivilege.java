package com.ralnoro.lsaf.security.privilege;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.type.TypeConstants;

/**
 * A privilege granted across the whole system.
 */
public class GlobalPrivilege extends AbstractIdentifiable implements Privilege {

	private static final long serialVersionUID = 2848506981664624084L;

	private final String name;

	/**
	 * @param id the privilege identifier, such as PRIVILEGE_MANAGE_USERS.
	 * @param name the display name of the privilege.
	 */
	public GlobalPrivilege(String id, String name) {
		super(TypeConstants.TYPE_PRIVILEGE, id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "GlobalPrivilege [id=" + getId() + ", name=" + name + "]";
	}
}
