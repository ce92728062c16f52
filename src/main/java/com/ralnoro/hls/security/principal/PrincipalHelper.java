package com.ralnoro.hls.security.principal;

import com.ralnoro.hls.security.group.GroupDescriptor;
import com.ralnoro.hls.security.group.impl.GroupHelper;
import com.ralnoro.hls.security.user.UserDescriptor;
import com.ralnoro.hls.security.user.impl.UserHelper;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * This helper class maps principal descriptors from the com.ralnoro.hls object models to the SVCS client object models
 *
 */

public final class PrincipalHelper {
	/*
	 * constructor
	 */
	private PrincipalHelper() {
	}

    private static PrincipalHelper FOR_COVERAGE = new PrincipalHelper();

	/**
	 * Utility method to convert the API form of a Principal to a client Principal
	 *
	 * @param member
	 * @return
	 */
	public static com.ralnoro.lsaf.svcs.security.principal.client.Principal toPrincipal(final Principal member) {
		// Only user and group descriptors are mapped. Any other type, or null, gives null, since
		// instanceof is false for null. A value that is both a UserDescriptor and a
		// GroupDescriptor converts as a user, because that check comes first.
		Object result = null;
		if (member instanceof UserDescriptor) {
			result = UserHelper.toUserDescriptor((UserDescriptor)member);
		} else if (member instanceof GroupDescriptor) {
			result = toGroupDescriptor((GroupDescriptor)member);
		}
		return (com.ralnoro.lsaf.svcs.security.principal.client.Principal)result;
	}

	/**
	 * Utility method to convrt the API form of a GroupDescriptor to a client GroupDescriptor
	 *
	 * @param group
	 * @return
	 */
	public static com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor toGroupDescriptor(final GroupDescriptor group) {
		final com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor rval = new com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor();
		// The group context must be non-null here, unlike in toGroup, or this line throws
		// NullPointerException.
		rval.setContext(new ObjectIdentity(group.getGroupContext().getObjectType(), group.getGroupContext().getIdentifier()));
		rval.setDescription(group.getDescription());
		rval.setIdentifier(group.getIdentifier());
		rval.setName(group.getName());
		rval.setPrincipalId(group.getPrincipalId());
		rval.setPrincipalName(group.getPrincipalName());
		rval.setRevision(group.getRevision());

		return rval;
	}

	/**
	 * Utility method to convrt the API form of a Group to a client Group
	 *
	 * @param group
	 * @return
	 */
	public static com.ralnoro.lsaf.svcs.security.group.client.Group toGroup(final com.ralnoro.hls.security.group.Group group) {
		final com.ralnoro.lsaf.svcs.security.group.client.Group rval = new com.ralnoro.lsaf.svcs.security.group.client.Group();
		rval.setDescription(group.getDescription());
		rval.setIdentifier(group.getIdentifier());
		rval.setName(group.getName());
		rval.setPrincipalId(group.getPrincipalId());
		rval.setPrincipalName(group.getPrincipalName());
		rval.setRevision(group.getRevision());
		rval.setMembers(toPrincipals(group.getMembers()));
		// The context is optional for a full Group and stays unset when absent.
		if (group.getGroupContext() != null) {
			rval.setContext(new ObjectIdentity(group.getGroupContext().getObjectType(), group.getGroupContext().getIdentifier()));
		}
		return rval;
	}

	/**
	 * Convert a collection to client Principal objects to a Set of API Principal objecs.
	 *
	 * @param members
	 * @return
	 */
	public static Set<Principal> toAPIPrincipals(final Collection<com.ralnoro.lsaf.svcs.security.principal.client.Principal> members) {
		// A null collection gives null here, while toPrincipals gives an empty set.
		if( members == null ) {
			return null;
		}
		final Set<Principal> rval = new HashSet<Principal>(members.size());
		for (final com.ralnoro.lsaf.svcs.security.principal.client.Principal member : members) {
			// Unmapped types convert to null, so the result can hold one null entry. Members that
			// convert to equal objects collapse into one.
			rval.add(toAPIPrincipal(member));
		}
		return rval;
	}

	/**
	 * Convert a Set of API Principal objects to Set of client Principal objects
	 *
	 * @param members
	 * @return
	 */
	public static Set<com.ralnoro.lsaf.svcs.security.principal.client.Principal> toPrincipals(final Set<Principal> members) {
		final Set<com.ralnoro.lsaf.svcs.security.principal.client.Principal> rval = new HashSet<com.ralnoro.lsaf.svcs.security.principal.client.Principal>();
		// Null input and null members are skipped, so the result is never null.
		if( members != null ) {
			for (final Principal member : members) {
				if (member != null) {
					rval.add(toPrincipal(member));
				}
			}
		}
		return rval;
	}

	public static Set<com.ralnoro.lsaf.svcs.security.principal.client.Principal> toPrincipalList(final Set<? extends Principal> principals) {
		// The input set must be non-null. Null or unmapped members become a null entry, and the
		// result is a Set despite the method name.
		final Set<com.ralnoro.lsaf.svcs.security.principal.client.Principal> rval = new HashSet<com.ralnoro.lsaf.svcs.security.principal.client.Principal>(principals.size());
		for (final Principal member : principals) {
			final com.ralnoro.lsaf.svcs.security.principal.client.Principal p = toPrincipal(member);
			rval.add(p);
		}
		return rval;
	}

	public static Set<com.ralnoro.lsaf.svcs.security.principal.client.Principal> toPrincipalSet(final Set<? extends Principal> principals) {
		// This has the same behaviour as toPrincipalList: the input must be non-null and unmapped
		// members become null.
		final Set<com.ralnoro.lsaf.svcs.security.principal.client.Principal> rval = new HashSet<com.ralnoro.lsaf.svcs.security.principal.client.Principal>(principals.size());
		for (final Principal member : principals) {
			final com.ralnoro.lsaf.svcs.security.principal.client.Principal p = toPrincipal(member);
			rval.add(p);
		}
		return rval;
	}

	/**
	 * Convert a client Principal object to an API Principal object
	 *
	 * @param member
	 * @return
	 */
	public static Principal toAPIPrincipal(final com.ralnoro.lsaf.svcs.security.principal.client.Principal member) {
		// The rules match toPrincipal: users are checked first, and anything else, including null,
		// gives null.
		Object result = null;
		if (member instanceof com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor) {
			result = UserHelper.toAPIUserDescriptor((com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor)member);
		} else if (member instanceof com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor) {
			result = GroupHelper.toAPIGroupDescriptor((com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor)member);
		}
		return (Principal)result;
	}
}
