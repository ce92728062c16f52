/*
 * Adds a revision number and a member set to the group descriptor. Both are fixed at construction.
 * The id, context, name and description go to the superclass constructor.
 */
package com.ralnoro.lsaf.security.group;

import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.security.principal.Principal;
import java.util.Set;

/**
 * A group with its members and the revision it was read at.
 */
public class Group extends GroupDescriptor {

	private static final long serialVersionUID = -3746038387436532205L;

	private final long revision;
	private final Set<Principal> members;

	public Group(String id, ObjectIdentity context, String name, String description, long revision, Set<Principal> members) {
		super(id, context, name, description);
		this.revision = revision;
		// The set is kept as the passed reference, not copied. The caller and getMembers therefore
		// share one instance.
		this.members = members;
	}

	public long getRevision() {
		return revision;
	}

	public Set<Principal> getMembers() {
		return members;
	}

}
