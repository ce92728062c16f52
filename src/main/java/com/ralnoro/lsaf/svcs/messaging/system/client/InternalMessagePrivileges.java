/*
 * Holds the privilege that gates message creation as one shared constant, built once in a static
 * block; the class cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

public final class InternalMessagePrivileges {
	
	public static final Privilege PRIVILEGE_CREATE_MESSAGE;
	
	static {
		PRIVILEGE_CREATE_MESSAGE = new Privilege("PRIVILEGE_CREATE_MESSAGE", "Create Message", "Can create a message");
	}
	
	// Do NOT construct me...
	private InternalMessagePrivileges() {
		
	}
}
