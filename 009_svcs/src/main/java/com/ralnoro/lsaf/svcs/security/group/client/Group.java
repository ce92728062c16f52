package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.HashSet;
import java.util.Set;

/**
 * A Group extends a group descriptor by adding members to the descriptor.
 * <p>One reason a group descriptor is used in certain lookups is to prevent
 * circular dependencies and reduce payload size.
 * 
 * <p>A group must be unique within a root context. ie, a root may not contain two nodes named 'Finance'.
 *
 */
public class Group extends GroupDescriptor {

	private static final long serialVersionUID = -5752856706421239834L;

	/**
	 * This contains 1) users and 2) groups that are defined as members.<br>
	 * Start with an empty set, to prevent caller from having to check for null pointers.
	 */
	private Set<Principal> members = new HashSet<>();

	public Group() {
		super();
	}

	public Group(ObjectIdentity context, String name) {
		super(context, name);
	}

	public Group(ObjectIdentity context, String name, String description) {
		super(context, name, description);
	}

	public Group(ObjectIdentity context, String name, String description, Set<Principal> members) {
		super(context, name, description);
		// Keeps the caller's set itself, not a copy. A null argument leaves members null, unlike
		// the other constructors.
		this.members = members;
	}

	public Group(Group group) {
		super(group);
		// Copies into this group's own set, so later changes to the source's members do not show
		// here. A null or empty source leaves the set empty.
		if (group.getMembers()!=null && ! group.getMembers().isEmpty()) {
			this.members.addAll(group.getMembers());
		}
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(Set<Principal> members) {
		this.members = members;
	}

	/**
	 * Adds into the current set. A null argument, or a members field set to null, throws
	 * NullPointerException.
	 */
	public void addMembers(Set<Principal> members) {
		for (Principal member : members) {
			this.members.add(member);
		}
	}

	public void removeMembers(Set<Principal> members) {
		for (Principal member : members) {
			this.members.remove(member);
		}
	}

	/**
	 * Members play no part in equality or hashing, so groups that differ only in members compare
	 * equal.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "Group [context=" + getContext() + ", name=" + getName() + ", id="+getId()+"]";
	}
}
