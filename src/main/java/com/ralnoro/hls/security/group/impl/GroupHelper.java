package com.ralnoro.hls.security.group.impl;

import com.ralnoro.hls.common.ObjectIdentity;
import com.ralnoro.hls.security.group.Group;
import com.ralnoro.hls.security.group.GroupContext;
import com.ralnoro.hls.security.group.GroupDescriptor;
import com.ralnoro.hls.security.principal.PrincipalHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps group descriptors from the SVCS client object models to the com.ralnoro.hls object models.
 */
public final class GroupHelper {

	private GroupHelper() {
	}

	/**
	 * Converts a client group descriptor into an API group descriptor; null gives null.
	 */
	public static GroupDescriptor toAPIGroupDescriptor(final com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor group) {
		if (group == null) {
			return null;
		}
		GroupContext context = null;
		if (group.getContext() != null) {
			context = new GroupContextIdentity(group.getContext().getObjectType(), group.getContext().getIdentifier());
		}
		return new GroupDescriptor(group.getIdentifier(), group.getName(), group.getDescription(), group.getPrincipalId(),
				group.getPrincipalName(), context, group.getRevision());
	}

	/**
	 * Converts a client group, with its members, into an API group; null gives null.
	 */
	public static Group toAPIGroup(final com.ralnoro.lsaf.svcs.security.group.client.Group group) {
		if (group == null) {
			return null;
		}
		GroupDescriptor d = toAPIGroupDescriptor(group);
		return new Group(d.getIdentifier(), d.getName(), d.getDescription(), d.getPrincipalId(), d.getPrincipalName(),
				d.getGroupContext(), d.getRevision(), PrincipalHelper.toAPIPrincipals(group.getMembers()));
	}

	public static Set<Group> toAPIGroups(final Collection<com.ralnoro.lsaf.svcs.security.group.client.Group> groups) {
		Set<Group> rval = new HashSet<Group>();
		if (groups != null) {
			for (com.ralnoro.lsaf.svcs.security.group.client.Group g : groups) {
				rval.add(toAPIGroup(g));
			}
		}
		return rval;
	}

	public static Set<GroupDescriptor> toAPIGroupDescriptors(final Collection<com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor> groups) {
		Set<GroupDescriptor> rval = new HashSet<GroupDescriptor>();
		if (groups != null) {
			for (com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor g : groups) {
				rval.add(toAPIGroupDescriptor(g));
			}
		}
		return rval;
	}

	/**
	 * The context a group is defined in, named by its object type and identifier.
	 */
	private static class GroupContextIdentity extends ObjectIdentity implements GroupContext {
		private static final long serialVersionUID = 1L;

		GroupContextIdentity(final String objectType, final String identifier) {
			super(objectType, identifier);
		}
	}
}
