package com.ralnoro.hls.security.group.impl;

import com.ralnoro.hls.common.ObjectIdentity;
import com.ralnoro.hls.security.group.GroupContext;
import com.ralnoro.hls.security.group.GroupDescriptor;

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
	 * The context a group is defined in, named by its object type and identifier.
	 */
	private static class GroupContextIdentity extends ObjectIdentity implements GroupContext {
		private static final long serialVersionUID = 1L;

		GroupContextIdentity(final String objectType, final String identifier) {
			super(objectType, identifier);
		}
	}
}
