package com.ralnoro.hls.security.role.impl;

import com.ralnoro.hls.common.ObjectIdentity;
import com.ralnoro.hls.security.principal.PrincipalHelper;
import com.ralnoro.hls.security.role.AssignedRole;
import com.ralnoro.hls.security.role.RoleAssignment;
import com.ralnoro.hls.security.role.RoleDescriptor;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps roles, role contexts and role assignments between the com.ralnoro.hls object models and the SVCS client
 * object models.
 */
public final class RoleHelper {

	private RoleHelper() {
	}

	/**
	 * Converts an API role context into a client role context that names it (object type and identifier); the
	 * services look up the context itself. Null gives null.
	 */
	public static RoleContext toRoleContext(final com.ralnoro.hls.security.role.RoleContext roleContext) {
		if (roleContext == null) {
			return null;
		}
		return new RoleContextIdentity(roleContext.getObjectType(), roleContext.getIdentifier());
	}

	/**
	 * Converts an API role descriptor into a client role descriptor; null gives null.
	 */
	public static com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor toRoleDescriptor(final RoleDescriptor rd) {
		if (rd == null) {
			return null;
		}
		final com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor rval = new com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor(
				toObjectIdentity(rd.getRoleContext()), rd.getName());
		rval.setIdentifier(rd.getIdentifier());
		return rval;
	}

	/**
	 * Converts an API role assignment into a client role assignment for an update. The API assignment carries no
	 * identifier or revision; the service finds the stored assignment by its context and role.
	 */
	public static com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment toRoleAssignmentWorkAround(final RoleAssignment ra) {
		final AssignedRole assignedRole = ra.getAssignedRole();
		final com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment rval = new com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment();
		rval.setContext(toObjectIdentity(assignedRole.getRoleContext()));
		rval.setRoleDescriptor(toRoleDescriptor(assignedRole.getRoleDescriptor()));
		rval.setMembers(PrincipalHelper.toPrincipals(ra.getMembers()));
		return rval;
	}

	/**
	 * Converts a client role assignment into an API role assignment; null gives null.
	 */
	public static RoleAssignment toAPIRoleAssignment(final com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment ra) {
		if (ra == null) {
			return null;
		}
		return new RoleAssignment(toAPIAssignedRole(ra), PrincipalHelper.toAPIPrincipals(ra.getMembers()));
	}

	/**
	 * Converts client role assignments into API role assignments; null gives an empty set.
	 */
	public static Set<RoleAssignment> toAPIRoleAssignments(
			final Collection<com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment> ras) {
		final Set<RoleAssignment> rval = new HashSet<RoleAssignment>();
		if (ras != null) {
			for (final com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment ra : ras) {
				rval.add(toAPIRoleAssignment(ra));
			}
		}
		return rval;
	}

	/**
	 * Converts client role assignments into the roles they assign at their contexts; null gives an empty set.
	 */
	public static Set<AssignedRole> toAPIAssignedRoles(final Collection<? extends RoleAssignmentDescriptor> ras) {
		final Set<AssignedRole> rval = new HashSet<AssignedRole>();
		if (ras != null) {
			for (final RoleAssignmentDescriptor ra : ras) {
				rval.add(toAPIAssignedRole(ra));
			}
		}
		return rval;
	}

	private static AssignedRole toAPIAssignedRole(final RoleAssignmentDescriptor ra) {
		final com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor rd = ra.getRoleDescriptor();
		final RoleDescriptor apiRd = rd == null ? null
				: new RoleDescriptor(rd.getIdentifier(), rd.getName(), toAPIObjectIdentity(rd.getContext()));
		return new AssignedRole(apiRd, toAPIObjectIdentity(ra.getContext()));
	}

	private static com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity toObjectIdentity(final ObjectIdentity oi) {
		return oi == null ? null : new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(oi.getObjectType(), oi.getIdentifier());
	}

	private static ObjectIdentity toAPIObjectIdentity(final com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity oi) {
		return oi == null ? null : new ObjectIdentity(oi.getObjectType(), oi.getIdentifier());
	}

	/**
	 * A role context named by its object type and identifier only.
	 */
	private static class RoleContextIdentity extends AbstractReferenceable implements RoleContext {
		private static final long serialVersionUID = 1L;

		RoleContextIdentity(final String objectType, final String identifier) {
			super(objectType, null, null, identifier);
		}
	}
}
