/*
 * Translates permission values and owner-propagation settings one-to-one between the server client
 * enums and the API enums, in both directions, through static methods that AclServiceImpl calls
 * while converting whole ACLs. Any constant without a case ends in a SystemException that names
 * it.
 */
package com.ralnoro.lsaf.security.acl.impl;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.security.acl.AclEntry;
import com.ralnoro.lsaf.security.acl.DefaultAcl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry.PermissionValue;

public abstract class AclHelper {
	

	/**
	 * Switches directly on its argument, so a null server value fails with a NullPointerException
	 * rather than mapping to null, and callers must supply every permission.
	 */
	public static AclEntry.PermissionValue toApiPermValue(PermissionValue serverPermissionValue) {
		switch (serverPermissionValue) {
		case TRUE:
			return AclEntry.PermissionValue.TRUE;
		case FALSE:
			return AclEntry.PermissionValue.FALSE;
		case DENY:
			return AclEntry.PermissionValue.DENY;
		default:
			throw new SystemException("Unmapped server acl entry permission type: " + serverPermissionValue.name());
		}
	}

	/**
	 * Unlike the reverse mapping, null passes through as null, so an API entry may leave a
	 * permission unset when it is sent to the server.
	 */
	public static PermissionValue toServerPermValue(AclEntry.PermissionValue apiPermissionValue) {
		if (apiPermissionValue == null)
			return null;
		switch (apiPermissionValue) {
		case TRUE:
			return PermissionValue.TRUE;
		case FALSE:
			return PermissionValue.FALSE;
		case DENY:
			return PermissionValue.DENY;
		default:
			throw new SystemException("Unmapped acl entry permission type: " + apiPermissionValue.name());
		}
	}

	
	public static DefaultAcl.OwnerPropagation toApiOwnerPropagation(
			com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl.OwnerPropagation serverItem) {
		switch (serverItem) {
		case CREATOR:
			return DefaultAcl.OwnerPropagation.CREATOR;
		case USER:
			return DefaultAcl.OwnerPropagation.USER;
		default:
			throw new SystemException("Unmapped owner propagation type: " + serverItem.name());
		}	
	}
	
	public static com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl.OwnerPropagation toServerOwnerPropagation(DefaultAcl.OwnerPropagation apiItem) {
		switch (apiItem) {
		case CREATOR:
			return com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl.OwnerPropagation.CREATOR;
		case USER:
			return com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl.OwnerPropagation.USER;
		default:
			throw new SystemException("Unmapped owner propagation type: " + apiItem.name());
		}	
	}

}
