/*
 * Adapts an API-level role assignment service onto lower-level client services for role
 * assignments, lookup, authorization and membership. Each public operation first checks its
 * arguments with AssertionUtils and usually confirms through the lookup service that the context
 * object exists. It then converts API types to client types with RoleHelper and PrincipalHelper,
 * calls the client service and converts the result back. Known client exceptions become the
 * matching API exceptions, and every other failure goes through
 * CommonConversionUtils.handleOtherThrowable. The four collaborators are injected through setters
 * and must be set before any instance operation runs; the two static assertion helpers need none
 * of them.
 */
package com.ralnoro.hls.security.role.impl;

import com.ralnoro.hls.common.ObjectIdentity;
import com.ralnoro.hls.common.exception.InvalidContextException;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.security.membership.exception.MemberNotFoundException;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.principal.PrincipalHelper;
import com.ralnoro.hls.security.privilege.GlobalPrivileges;
import com.ralnoro.hls.security.privilege.Privilege;
import com.ralnoro.hls.security.privilege.exception.PrivilegeNotFoundException;
import com.ralnoro.hls.security.privilege.impl.PrivilegeHelper;
import com.ralnoro.hls.security.role.AssignedRole;
import com.ralnoro.hls.security.role.RoleAssignment;
import com.ralnoro.hls.security.role.RoleAssignmentService;
import com.ralnoro.hls.security.role.RoleDescriptor;
import com.ralnoro.hls.security.role.exception.InvalidRoleMemberException;
import com.ralnoro.hls.security.role.exception.RoleAssignmentNotFoundException;
import com.ralnoro.hls.security.role.exception.RoleNotFoundException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation of the role assignment service, which is responsible for mapping a role
 * to members of that role at a context.
 *
 */
public class RoleAssignmentServiceImpl implements RoleAssignmentService {

    /**
     * Receives every role assignment read, update and removal; the public methods here keep no
     * assignments of their own.
     */
    private com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentService roleAssignmentService; //the underlying role assignment service

    /**
     * Used by toRoleContext, doValidateContext and hasPrivilegeAtContext to turn a
     * type-plus-identifier pair into the object it names.
     */
    private LookupService lookupService; //the lookup service, which is required for getting identifiable objects
    
    /**
     * Only hasPrivilegeAtContext consults it, and only after membership has been confirmed.
     */
    private AuthorizationService authorizationService; //the authorization service
    
    /**
     * Only hasPrivilegeAtContext consults it, to turn away principals who are not members of the
     * context before any privilege is checked.
     */
    private MembershipService membershipService; //the membership service
    
	/**
	 * <p>Assert this role assignment is valid. If it is not, an exception is thrown.</p>
	 * 
	 * @param ra the role assignment to be checked for validity.
	 * @param msg prefix for the error message embedded in the exception.
	 */
	public static void doAssertValidRoleAssignment(RoleAssignment ra, String msg) {
		// Checks run from outer to inner, so each getter chain below is evaluated only once its
		// parent is known to be non-null; with msg "Valid role assignment is required for
		// performing update" and a null context, the error reads "Valid role assignment is
		// required for performing update, null context specified".
		AssertionUtils.assertNotNull(ra, msg + ", null role assignment specified");
		AssertionUtils.assertNotNull(ra.getAssignedRole(), msg + ", null role context assignment specified");
		AssertionUtils.assertNotNull(ra.getAssignedRole().getRoleContext(), msg + ", null context specified");
		// The descriptor rules are shared with the descriptor-only entry points, so identifier and
		// name requirements match on both paths.
		doAssertValidRoleDescriptor(ra.getAssignedRole().getRoleDescriptor(), msg);
	}

	/**
	 * <p>Assert this role descriptor is valid. If it is not, an exception is thrown.</p>
	 * 
	 * @param rd the role descriptor to be checked for validity.
	 * @param msg prefix for the error message embedded in the exception.
	 */
	public static void doAssertValidRoleDescriptor(RoleDescriptor rd, String msg) {
		// Only the descriptor, its identifier and its name are checked here; the descriptor's own
		// role context is left to the caller.
		AssertionUtils.assertNotNull(rd, msg + ", null role specified");
		AssertionUtils.assertHasText(rd.getIdentifier(), msg + ", null or empty role identifier specified");
		AssertionUtils.assertHasText(rd.getName(), msg + ", null or empty role name specified");
	}
	
    /**
     * Returns null both for a null identity and for an object that exists but is not a
     * RoleContext, while a lookup miss propagates as ObjectNotFoundException, so callers must
     * handle all three outcomes.
     */
    private RoleContext toRoleContext(ObjectIdentity roleContext) throws ObjectNotFoundException {
        RoleContext rval = null;
        if (roleContext != null) {
            Identifiable ra = lookupService.lookupObjectDescriptor(new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(roleContext.getObjectType(), roleContext.getIdentifier()));
            if (ra != null && (ra instanceof RoleContext)) {
                rval = (RoleContext)ra;
            }
        }
        return rval;
    }
    
    /**
     * The looked-up object is discarded; only whether the lookup throws matters. Most public
     * methods call this before the role assignment service, so that a missing context is reported
     * as InvalidContextException rather than as a client-level error.
     */
    private void doValidateContext(String identifier, String objectType) throws InvalidContextException {
        try {
            lookupService.lookupObjectDescriptor(new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(objectType, identifier));
        } catch (ObjectNotFoundException e) {
            throw new InvalidContextException("The specified context for the role does not exist.");
        }
        
    }
	/**
	 * @param roleAssignmentService the roleAssignmentService to set
	 */
    @Required
	public void setRoleAssignmentService(com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentService roleAssignmentService) {
		// All four setters carry @Required, so when Spring's required-annotation processing is
		// active, a bean definition that leaves any collaborator unset is rejected.
		this.roleAssignmentService = roleAssignmentService;
	}
	
	/**
	 * @param membershipService the membershipService to set
	 */
	@Required
	public void setMembershipService(MembershipService membershipService) {
		this.membershipService = membershipService;
	}
	
	/**
	 * @param authorizationService the authorizationService to set
	 */
	@Required
	public void setAuthorizationService(AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}
	
	/**
	 * @param lookupService the lookupService to set
	 */
	@Required
	public void setLookupService(LookupService lookupService) {
		this.lookupService = lookupService;
	}

	/**
	 * <p>{@inheritDoc}
	 */
	public RoleAssignment getRoleAssignment(AssignedRole assignedRole) throws RoleAssignmentNotFoundException {
		AssertionUtils.assertNotNull(assignedRole, "Valid assigned role is required for get role assignment, null value specified");
		AssertionUtils.assertNotNull(assignedRole.getRoleContext(), "Valid context is required for get role assignment, null value specified");
		AssertionUtils.assertIdentity(assignedRole.getRoleContext(), "Valid context is required for get role assignment, null or empty identifier or type specified");
		doAssertValidRoleDescriptor(assignedRole.getRoleDescriptor(),  "Valid role is required for get role assignment");
		// The context is looked up twice: once here to confirm it exists, and again in
		// toRoleContext to obtain it as a RoleContext.
		doValidateContext(assignedRole.getRoleContext().getIdentifier(), assignedRole.getRoleContext().getObjectType());
        RoleAssignment rval = null;
        try {
            ObjectIdentity roleContext = assignedRole.getRoleContext();
            RoleContext rc = this.toRoleContext(roleContext);
            // If the context exists but is not a RoleContext, rc is null, the service call is
            // skipped and rval stays null, which ends in the not-found exception below.
            if (rc != null) {
                rval = RoleHelper.toAPIRoleAssignment(roleAssignmentService.getRoleAssignment(rc, RoleHelper.toRoleDescriptor(assignedRole.getRoleDescriptor())));
            }
        } catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException e) {
            // The client exception is replaced by the API exception of the same name; its message
            // is not carried over.
            throw new RoleAssignmentNotFoundException("Role assignment does not exist for the specified role and context");
        }catch (Throwable t) {
			// Any other failure, including an ObjectNotFoundException from toRoleContext, is
			// converted by handleOtherThrowable, and the result is thrown.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
        // Covers both the non-RoleContext case and a null answer from the client service.
        if (rval == null) {
            throw new RoleAssignmentNotFoundException("Failed to get role assignment because an assignment does not exist for the specified role and context");
        }
		return rval;
	}

	/**
	 * <p>{@inheritDoc}
	 */
	public RoleAssignment updateRoleAssignment(RoleAssignment roleAssignment) throws RoleAssignmentNotFoundException, RoleNotFoundException, InvalidRoleMemberException {
		doAssertValidRoleAssignment(roleAssignment, "Valid role assignment is required for performing update");
		// Existence is checked only after the structural assertions, because it reads the context
		// through the assignment's getter chain.
		doValidateContext(roleAssignment.getAssignedRole().getRoleContext().getIdentifier(), roleAssignment.getAssignedRole().getRoleContext().getObjectType());
		RoleAssignment rval = null;
		try {
			// The argument is converted with RoleHelper.toRoleAssignmentWorkAround, and the
			// returned object is built from the client service's result, not from the argument.
			rval = RoleHelper.toAPIRoleAssignment(roleAssignmentService.updateRoleAssignment(RoleHelper.toRoleAssignmentWorkAround(roleAssignment)));
		} catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException re) {
			throw new RoleAssignmentNotFoundException("Specified role assignment does not exist, message =" + re.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException e) {
			// The rejected members are converted to API principals, so callers can see which ones
			// are not members of the role context.
			throw new InvalidRoleMemberException(PrincipalHelper.toAPIPrincipals(e.getInvalidMembers()), "Role members are not members of the role context");
		} catch (java.lang.IllegalStateException e) {
			// An IllegalStateException from the conversion or from the client call is reported as
			// a missing role, with the original message appended.
			throw new RoleNotFoundException("Update role assignment failed because a the specified role does not exist, message =" + e.getMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		return rval;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 */
	public Set<RoleAssignment> getRoleAssignments(com.ralnoro.hls.security.role.RoleContext roleContext) {
		AssertionUtils.assertIdentity(roleContext, "Valid role assignment context is required to get role assignments by context, null or empty value specified");
		doValidateContext(roleContext.getIdentifier(), roleContext.getObjectType());
        try {
            // The context is converted with RoleHelper.toRoleContext directly rather than with the
            // lookup-based toRoleContext, so the object type is not checked beyond
            // doValidateContext.
            return RoleHelper.toAPIRoleAssignments(roleAssignmentService.getRoleAssignments(RoleHelper.toRoleContext(roleContext)));
        }catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 */
	public java.util.Set<RoleAssignment> getRoleAssignmentsByRole(RoleDescriptor roleDescriptor) {
		doAssertValidRoleDescriptor(roleDescriptor, "Valid role descriptor is required to get role assignments by role");
		// The context to validate is read from the descriptor itself, since this query takes no
		// separate context argument.
		doValidateContext(roleDescriptor.getRoleContext().getIdentifier(), roleDescriptor.getRoleContext().getObjectType());
		try {
			return RoleHelper.toAPIRoleAssignments(roleAssignmentService.getRoleAssignmentsByRole(RoleHelper.toRoleDescriptor(roleDescriptor)));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 */
	public boolean isPrincipalInRole(AssignedRole assignedRole, Principal principal) {
		AssertionUtils.assertNotNull(assignedRole,
				"Valid assigned role is required to check if principal is in role");
		AssertionUtils.assertIdentity(assignedRole.getRoleContext(),
				"Valid role assignment context is required to check if principal is in role, null or empty value specified");
		AssertionUtils.assertIdentity(principal, "Valid principal is required to check if principal is in role, null or empty value specified");
		doAssertValidRoleDescriptor(assignedRole.getRoleDescriptor(), "Valid role is required to check if principal is in role");
		doValidateContext(assignedRole.getRoleContext().getIdentifier(), assignedRole.getRoleContext().getObjectType());
		boolean rval = false;
		try {
			// toRoleContext repeats the lookup; if the object found is not a RoleContext, the
			// client service receives a null context.
			rval = roleAssignmentService.isPrincipalInRole(toRoleContext(assignedRole.getRoleContext()), PrincipalHelper.toPrincipal(principal),
					RoleHelper.toRoleDescriptor(assignedRole.getRoleDescriptor()));
		} catch (ObjectNotFoundException e) {
            //context lookup failed, so the principal is reported as not in the role
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		// Stays false when the ObjectNotFoundException branch is taken, so a context that
		// disappears after validation yields false rather than an error.
		return rval;
	}
	/**
	 * <p>
	 * {@inheritDoc}
	 */
	public Set<AssignedRole> getAssignedRolesByPrincipal(com.ralnoro.hls.security.role.RoleContext roleContext, Principal principal) {
		AssertionUtils.assertIdentity(roleContext,
				"Valid role assignment context is required to get assigned roles by principal, null or empty value specified");
		AssertionUtils.assertIdentity(principal, "Valid principal is required to get assigned roles by principal, null or empty value specified");
		doValidateContext(roleContext.getIdentifier(), roleContext.getObjectType());
		try {
			// Runs the same client query as getRoleAssignmentsByRoleContextAndPrincipal but
			// converts the matches to AssignedRole values instead of full assignments.
			return RoleHelper.toAPIAssignedRoles(roleAssignmentService.getRoleAssignmentsByRoleContextAndMember(RoleHelper.toRoleContext(roleContext), PrincipalHelper.toPrincipal(principal)));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}
    /**
     * <p>
     * {@inheritDoc}
     */
	public void removeFromRoleAssignmentsOfRoleContext(com.ralnoro.hls.security.role.RoleContext roleContext, Principal member) {
		AssertionUtils.assertIdentity(roleContext, "Valid role assignment context is required to remove role assignments of context by member, null or empty value specified");
		AssertionUtils.assertIdentity(member, "Valid member is required to remove role assignments of context by member, null or empty value specified");
        try {
            // No existence lookup precedes this call, so the outcome for an unknown context
            // depends on the client service.
            roleAssignmentService.removeMemberByRoleContext(RoleHelper.toRoleContext(roleContext), PrincipalHelper.toPrincipal(member));
        } catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

    /**
     * <p>
     * {@inheritDoc}
     */
    public void removeMembersFromRoleAssignmentsOfRoleContext(com.ralnoro.hls.security.role.RoleContext roleContext, Set<Principal> members) {
        AssertionUtils.assertIdentity(roleContext, "Valid role assignment context is required to remove members from role assignments of context, null or empty value specified");
        AssertionUtils.assertNotEmpty(members, "Members required to remove members from role assignments of context, null or empty value specified");
        // Every member is checked before the context lookup and the removal, so one invalid entry
        // rejects the whole set and nothing is removed.
        for (Principal m : members) {
        	AssertionUtils.assertIdentity(m, "Valid member is required to remove members from role assignments of context, null or empty value specified");
        }
        doValidateContext(roleContext.getIdentifier(), roleContext.getObjectType());
        try {
            // The set is passed as the list built by PrincipalHelper.toPrincipalList.
            roleAssignmentService.removeMembersByRoleContext(RoleHelper.toRoleContext(roleContext), PrincipalHelper.toPrincipalList(members));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }
    /**
     * <p>
     * {@inheritDoc}
     */
    public Set<RoleAssignment> getRoleAssignmentsByRoleContextAndPrincipal(com.ralnoro.hls.security.role.RoleContext roleContext, Principal member) {
    	AssertionUtils.assertIdentity(roleContext, "Valid role assignment context is required to get role assignments by context and principal, null or empty value specified");
    	AssertionUtils.assertIdentity(member, "Valid principal is required to get role assignments by context and principal, null or empty value specified");
		doValidateContext(roleContext.getIdentifier(), roleContext.getObjectType());
        try {
            // Same client call as getAssignedRolesByPrincipal, but the full role assignments are
            // returned.
            return RoleHelper.toAPIRoleAssignments(roleAssignmentService.getRoleAssignmentsByRoleContextAndMember(RoleHelper.toRoleContext(roleContext), PrincipalHelper.toPrincipal(member)));
        }catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
    }
    
    /**
     * <p>
     * {@inheritDoc}
     */
    public boolean hasPrivilegeAtContext(Privilege privilege, com.ralnoro.hls.security.role.RoleContext roleContext, Principal member)
            throws PrivilegeNotFoundException, MemberNotFoundException {
    	// Only the privilege identifier is validated; the global-privilege test below uses the
    	// whole privilege object.
    	AssertionUtils.assertNotNull(privilege, "Privilege is required to check privilege at context");
    	AssertionUtils.assertHasText(privilege.getIdentifier(), "Privilege with a valid id is required to check privilege at context, null identifier specified");
    	AssertionUtils.assertIdentity(roleContext,
    			"Valid role assignment context is required to check privilege  at context, null or empty value specified");
    	AssertionUtils.assertIdentity(member, "Valid principal is required to check privilege  at context, null or empty value specified");
        // Global privileges are not context-based and are rejected here
        if (GlobalPrivileges.ALL_GLOBAL_PRIVILEGES.contains(privilege)) {
            // This runs before any lookup, so a global privilege is refused even when the context
            // or member is unknown.
            throw new PrivilegeNotFoundException("The privilege " + privilege.getIdentifier() + " is not a context-based privilege.");
        }
        try {
            com.ralnoro.lsaf.svcs.security.principal.client.Principal sddMember = PrincipalHelper.toPrincipal(member);
            MembershipContext membershipContext = null;
            // This method does its own lookup instead of calling doValidateContext, so a missing
            // context raises ObjectNotFoundException, which goes through handleOtherThrowable
            // rather than becoming InvalidContextException.
            Identifiable rc = lookupService.lookupObjectDescriptor(new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(roleContext.getObjectType(), roleContext.getIdentifier()));
            // A context that is not a MembershipContext leaves membershipContext null, and
            // isMember receives that null.
            if (rc != null && rc instanceof MembershipContext) {
                membershipContext = (MembershipContext)rc;
            }
            // Membership is tested before the privilege, so a non-member gets
            // MemberNotFoundException instead of false; the third argument to isMember is always
            // true.
            if (!this.membershipService.isMember(membershipContext, sddMember, true)) {
                // The exception carries a one-element set holding the API principal as passed in,
                // not its client conversion.
                Set<Principal> p = new HashSet<Principal>();
                p.add(member);
                throw new MemberNotFoundException(p, "Principal is not a member at the context.");
            }
            // The privilege check converts the API context with RoleHelper.toRoleContext instead
            // of reusing the looked-up object.
            return authorizationService.principalHasPrivilege(RoleHelper.toRoleContext(roleContext), sddMember, PrivilegeHelper.toPrivilege(privilege));
        } catch (MemberNotFoundException e) {
            // Rethrown unchanged so that the Throwable branch below does not convert it.
            throw e;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }
}
