/*
 * Checks an ACL against the membership context it references, so that its owner and the users and
 * groups in its entries are members of that context. Each validateAcl looks for an AclMembers
 * entry and loads the repository node named by that entry's principal id. It wraps the node in a
 * MembershipContextImpl and runs the owner or default-owner check, then the entry check, against
 * that context. An owner who is not a member is added to the context when the caller holds the
 * manage-membership or administrative-mode authority; otherwise, and for any failing entry, an
 * exception is thrown. The services must be injected through the setters before validation runs.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclGroup;
import com.ralnoro.lsaf.svcs.security.acl.client.AclMembers;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSystemUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclOwnerValidationException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclPrincipalValidationException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclValidationException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.DefaultAclOwnerValidationException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclValidator;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipPrivileges;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.membership.server.MembershipContextImpl;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Acl validator that ensures the membership restriction rule
 * 
 * 
 */
public class AclMembershipValidator implements AclValidator {
    private static final Log LOG = LogFactory.getLog(AclMembershipValidator.class);
    private InternalMembershipService internalMembershipService;
    private RepositoryService repositoryService;
    private GroupService groupService;
    /**
     * Holds one object type by default. Arrays.asList gives a fixed-size list, and the setter
     * replaces the whole list rather than adding to it.
     */
    private List<String> defaultOwnerValidationBlackList = Arrays.asList("sas:analysis");

	/**
	 * Validates the plain ACL owner. A null owner or an AclSystemUser owner passes with no
	 * membership lookup; any other owner must pass the strict membership check.
	 */
	private void doValidateOwner(final MembershipContext mc, final AclSecurable as, final Acl acl)
			throws AclValidationException {
		final AclUser owner = acl.getOwner();

        // Vaidate implicit membership only
        if ((owner != null) && !(owner instanceof AclSystemUser)
            && !internalMembershipService.internalIsMember(mc, owner, true)) {
            // Either authority is enough to turn a missing owner membership into an automatic add
            // instead of a failure.
            if (ServerSecurityContext.hasAuthority(MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP.getIdentifier())
                || ServerSecurityContext
                    .hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE.getIdentifier())) {
                try {
                    // Adding the owner satisfies the rule, so validation goes on with no
                    // exception. A MemberExistsException means the owner is already a member, so
                    // it is treated as success.
                    internalMembershipService.internalAddMember(mc, owner, true);
				} catch (final MemberExistsException e) {
					// eat it
                } catch (final InvalidMemberException e) {
                    throw new AclOwnerValidationException(as, owner,
                        "The user '" + owner.getPrincipalId() + "' is currently specified as the owner on the acl and "
                            + "is not a valid member of the context '" + as.getPath() + "'.");
                }
            } else {
                // Callers without either authority cannot repair membership here, so a non-member
                // owner always fails.
                throw new AclOwnerValidationException(as, owner,
                    "The user '" + owner.getPrincipalId() + "' is currently specified as the owner on the acl and is "
                        + "not a member of the context '" + as.getPath() + "'.");
            }
        }
    }

	/**
	 * Same flow as doValidateOwner, except the default owner is an AclPrincipal and may be a
	 * group. Object types found in the blacklist return at once.
	 */
	private void doValidateDefaultOwner(final MembershipContext mc, final AclSecurable as, final DefaultAcl acl)
			throws AclValidationException {
        // object types on the blacklist skip default owner validation
        if (!defaultOwnerValidationBlackList.contains(as.getObjectType())) {
			final AclPrincipal owner = acl.getOwner();

            // Vaidate implicit membership only
            if ((owner != null) && !(owner instanceof AclSystemUser)
                && !internalMembershipService.internalIsMember(mc, owner, true)) {
                // Only user owners can be added automatically. For example, a default owner that
                // is an AclGroup and not a member falls to the else branch and throws, even for a
                // caller with the manage-membership authority.
                if ((owner instanceof AclUser)
                    && (ServerSecurityContext
                        .hasAuthority(MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP.getIdentifier())
                        || ServerSecurityContext.hasAuthority(
                            AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE.getIdentifier()))) {
                    try {
                        internalMembershipService.internalAddMember(mc, owner, true);
					} catch (final MemberExistsException e) {
						// eat it
                    } catch (final InvalidMemberException e) {
                        throw new DefaultAclOwnerValidationException(as, owner,
                            "The user '" + owner.getPrincipalId() + "' is currently specified the default owner on the "
                                + "acl and is not a valid member of the context '" + as.getPath() + "'");
                    }
                } else {
                    throw new DefaultAclOwnerValidationException(as, owner,
                        "The user '" + owner.getPrincipalId() + "' is currently specified the owner on the default "
                            + "acl and is not a member of the context '" + as.getPath() + "'");
                }
            }
        }
    }

    // Validate ace implicit membership only
	private void doValidateAces(final MembershipContext mc, final AclSecurable as, final Acl acl)
			throws AclValidationException {
		// Entries are checked in order and the first non-member stops validation with an
		// exception. Unlike owners, entry principals are never added to the context.
		for (final AclEntry ace : acl.getEntries()) {
            // Only AclUser and AclGroup principals are checked; principals of any other type,
            // including the AclMembers entry itself, pass without a lookup.
            if (ace.getPrincipal() instanceof AclUser) {
                if (!internalMembershipService.internalIsMember(mc, ace.getPrincipal(), true)) {
                    throw new AclPrincipalValidationException(as, ace.getPrincipal(),
                        "The user '" + ace.getPrincipal().getPrincipalId()
                            + "' is no longer a member of the context '" + as.getPath() + "'");
                }
            } else if (ace.getPrincipal() instanceof AclGroup) {
                if (!internalMembershipService.internalIsMember(mc, ace.getPrincipal(), true)) {
					// Keeps the entry's own principal as a fallback, so the exception still has a
					// principal if the group lookup below fails.
					AclPrincipal ap = ace.getPrincipal();

                    // attempt to load the name for the exception
                    try {
                        // Swaps in the stored group so that the message below can use its
                        // principal name rather than whatever the entry carries.
                        ap = groupService.getGroupByIdentifier(ace.getPrincipal().getPrincipalId());
					} catch (final GroupNotFoundException e) {
						// eat it
                    }

                    throw new AclPrincipalValidationException(as, ap,
                        "The group '" + ap.getPrincipalName() + "' is no longer a member of the context '" + as.getPath()
                            + "'");
                }
            }
        }
    }

    /**
     * Set the internal membership service
     * 
     * @param internalMembershipService
     *            the service to inject
     */
    @Required
	public void setInternalMembershipService(final InternalMembershipService internalMembershipService) {
        this.internalMembershipService = internalMembershipService;
    }

    /**
     * @param groupService
     *            the groupService to set
     */
    @Required
	public void setGroupService(final GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * @param repositoryService
     *            the repositoryService to set
     */
    @Required
	public void setRepositoryService(final RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * The injected list takes the place of the default list in full, so the default entry must be
     * repeated if it should still be skipped.
     */
    public void setDefaultOwnerValidationBlackList(List<String> defaultOwnerValidationBlackList) {
        this.defaultOwnerValidationBlackList = defaultOwnerValidationBlackList;
    }

	/**
	 * Validates an ACL being set for the first time; the membership context is taken from the new
	 * ACL's own entries.
	 */
	@Override
	public void validateAcl(final AclSecurable as, final Acl newAcl) throws AclValidationException {
        Assert.notNull(as, "Acl securable is required");
        Assert.notNull(newAcl, "New acl is required");

        // This is a prefix match, so any path such as "/Users/a/file" skips membership validation
        // entirely.
        if (as.getPath().startsWith("/Users")) {
            return;
        }

        // Only the first AclMembers entry is used: the loop returns once that entry's context has
        // been validated.
        for (final AclEntry ae : newAcl.getEntries()) {
            if (ae.getPrincipal() instanceof AclMembers) {
                try {
                    // the members principal id identifies the repository node of the membership context
					final RepositoryNode rn = repositoryService.getByIdentifier(ae.getPrincipal().getPrincipalId());
                    final MembershipContext mc = new MembershipContextImpl(rn);

                    // A default ACL has its owner checked only when owner propagation is USER;
                    // with any other propagation only the entries are validated.
                    if (newAcl instanceof DefaultAcl) {
						final DefaultAcl newDefaultAcl = (DefaultAcl) newAcl;
                        if (newDefaultAcl.getOwnerPropagation() == DefaultAcl.OwnerPropagation.USER) {
                            doValidateDefaultOwner(mc, as, newDefaultAcl);
                        }
                    } else {
                        doValidateOwner(mc, as, newAcl);
                    }

                    doValidateAces(mc, as, newAcl);

                    return;
				} catch (final RepositoryItemNotFoundException e) {
                    throw new AclValidationException(as, "No membership found for context '" + as.getPath() + "'");
                }
            }
        }

        // Reached only when no entry is an AclMembers principal, so there is no context to
        // validate against.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Membership was not found so membership validation is being skipped for " + as.getPath());
        }
    }

	/**
	 * Validates an ACL change. The membership context comes from the existing ACL, while the
	 * checks run on the updated ACL. An AclMembers entry present only in the updated ACL does not
	 * trigger validation here.
	 */
	@Override
	public void validateAcl(final AclSecurable as, final Acl existingAcl, final Acl updatedAcl)
			throws AclValidationException {
        Assert.notNull(as, "Acl securable is required");
        Assert.notNull(existingAcl, "Existing acl is required");
        Assert.notNull(updatedAcl, "Updated acl is required");

        // Unlike the single-ACL variant, a null path is also skipped here instead of being matched
        // against "/Users".
        if ((as.getPath() == null) || as.getPath().startsWith("/Users")) {
            return;
        }

        for (final AclEntry ae : existingAcl.getEntries()) {
            if (ae.getPrincipal() instanceof AclMembers) {
                try {
                    // the members principal id identifies the repository node of the membership context
					final RepositoryNode rn = repositoryService.getByIdentifier(ae.getPrincipal().getPrincipalId());
                    final MembershipContext mc = new MembershipContextImpl(rn);

                    if (updatedAcl instanceof DefaultAcl) {
						final DefaultAcl defaultUpdatedAcl = (DefaultAcl) updatedAcl;
                        // The owner is checked again only when it changes. For example, an update
                        // that keeps the same owner but adds an entry validates only the entries.
                        if (EqualsUtils.notEquals(existingAcl.getOwner(), updatedAcl.getOwner())
                            && (defaultUpdatedAcl.getOwnerPropagation() == DefaultAcl.OwnerPropagation.USER)) {
                            doValidateDefaultOwner(mc, as, defaultUpdatedAcl);
                        }
                    } else if (EqualsUtils.notEquals(existingAcl.getOwner(), updatedAcl.getOwner())) {
                        doValidateOwner(mc, as, updatedAcl);
                    }

                    doValidateAces(mc, as, updatedAcl);

                    return;
				} catch (final RepositoryItemNotFoundException e) {
                    // As in the single-ACL variant, a missing membership node is an error rather
                    // than a reason to skip.
                    throw new AclValidationException(as, "No membership found for context '" + as.getPath() + "'");
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Membership was not found so membership validation is being skipped for " + as.getPath());
        }
    }
}
