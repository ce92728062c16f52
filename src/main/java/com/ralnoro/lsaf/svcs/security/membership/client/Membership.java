package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.HashSet;
import java.util.Set;

/**
 * The members of a context, with the identifier of the membership of its parent context.
 */
public class Membership extends MembershipDescriptor {

	private static final long serialVersionUID = 1L;

	private Set<Principal> members = new HashSet<Principal>();

	public Membership() {
		super();
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(final Set<Principal> members) {
		this.members = members;
	}

}
