/*
 * A group descriptor that also carries its member principals. GroupHelper builds it from a client
 * group, and GroupServiceImpl returns and accepts it.
 */
package com.ralnoro.hls.security.group;

import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * A group together with its members.
 */
public class Group extends GroupDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the inherited fields, the members can be replaced; the set is stored by reference.
	 */
	private Set<Principal> members;

	public Group(String identifier, String name, String description, String principalId, String principalName,
			GroupContext groupContext, long revision, Set<Principal> members) {
		super(identifier, name, description, principalId, principalName, groupContext, revision);
		this.members = members;
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(Set<Principal> members) {
		this.members = members;
	}
}
