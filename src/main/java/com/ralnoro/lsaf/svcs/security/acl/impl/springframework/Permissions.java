package com.ralnoro.lsaf.svcs.security.acl.impl.springframework;

import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.model.Permission;

/**
 * The permissions of the access control lists: the five base permissions (read, write, create, delete,
 * administration) and STICKY, which marks the members entry of a membership context so that it stays on the
 * list when the list is changed. A permission factory must know this class to read STICKY entries back.
 */
public class Permissions extends BasePermission {

	private static final long serialVersionUID = 1L;

	/** Marks the members entry of a membership context; the bit after ADMINISTRATION. */
	public static final Permission STICKY = new Permissions(1 << 5, 'S');

	protected Permissions(int mask, char code) {
		super(mask, code);
	}
}
