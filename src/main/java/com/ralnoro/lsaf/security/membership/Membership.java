/*
 * Adds a revision and a member set to a context's membership descriptor. equals and hashCode are
 * inherited unchanged, so two memberships with the same context are equal even when their
 * revisions or members differ.
 */
package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.security.principal.Principal;
import java.util.Set;

/**
 * The members of a context and the revision they were read at.
 */
public class Membership extends MembershipDescriptor {

	private static final long serialVersionUID = -239782756748889005L;

	private final long revision;
	private final Set<Principal> members;

	public Membership(ObjectIdentity context, long revision, Set<Principal> members) {
		super(context);
		this.revision = revision;
		// The member set is stored by reference, not copied.
		this.members = members;
	}

	public long getRevision() {
		return revision;
	}

	public Set<Principal> getMembers() {
		return members;
	}

}
