/*
 * Manages role assignments, each binding a role to a context object and a set of member
 * principals, stored through RoleAssignmentDao. Public methods resolve the context through the
 * lookup service, check the manage-roles privilege before changing data, validate new members
 * against the context's membership, write through the DAO and then send audit records and
 * transactional role events. The internal methods reuse the same private helpers with the
 * privilege check off and tolerate contexts that no longer resolve. The by-role and by-member
 * reads drop assignments whose contexts the caller cannot look up, and String-id overloads resolve
 * ids before delegating to the object forms.
 */
package com.ralnoro.lsaf.svcs.security.role.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDefinitionService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.RolePrivileges;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleContextNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.impl.dao.RoleAssignmentDao;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleDefinitionService;
import com.ralnoro.lsaf.svcs.security.role.server.event.RoleEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Implementation for {@link RoleAssignmentService}
 */
public class RoleAssignmentServiceImpl implements RoleAssignmentService, InternalRoleAssignmentService {
    private static final Log log = LogFactory.getLog(RoleAssignmentServiceImpl.class.getName());

    /**
     * Resolves roles in create, delete, the non-admin update and the id lookups; the internal
     * service resolves them on the admin update path, in getAssignedRoles and in the privilege
     * lookup.
     */
    private RoleDefinitionService roleDefinitionService;
    private InternalRoleDefinitionService internalRoleDefinitionService;
    /**
     * The only store of assignments; every read and write of assignment data in this class goes
     * through it.
     */
    private RoleAssignmentDao roleAssignmentDao;
    private RepositoryService repositoryService;
    /**
     * Turns an ObjectIdentity into the stored context object; all context checks in this class go
     * through doLookupContext, the only caller of this service.
     */
    private LookupService lookupService;
    /**
     * Used to validate new members and to list a context's members, and only for contexts that are
     * MembershipContext instances.
     */
    private MembershipService membershipService;
    private TypeService typeService;
    /**
     * Receives each TransactionalEvent, which pairs a role event with its post-event counterpart,
     * after assignments or members change at a context that resolved.
     */
    private EventSender eventSender;

    /**
     * Checks RolePrivileges.PRIVILEGE_MANAGE_ROLES on the context before non-admin create, update
     * and delete.
     */
    private AccessDecisionManager accessDecisionManager;

    /**
     * Used only by internalDeleteRoleAssignmentsByRole, which runs its deletions under the ACL
     * super-user authority.
     */
    private RunAsManager runAsManager;

    /**
     * Returns the role's name with object context - i.e. 'Role1 (Project)'
     *
     * @param rd Role descriptor
     * @return The role name, followed by the context type's display name if there is one
     */
    private String doGetRoleNameWithContext(final RoleDescriptor rd) {
        // The suffix names the context's type, not the context object: a role on any project reads
        // 'Role1 (Project)' whatever that project is called.
        final String displayName = TypeUtils.getTypeDisplayName(typeService, rd.getContext().getObjectType());
        if (displayName == null) {
            return rd.getName();
        }
        return rd.getName() + " (" + displayName + ")";
    }

    /**
     * Loads the role assignment by id
     * @param ra Role assignment
     * @return The role assignment
     * @throws RoleAssignmentNotFoundException if the role assignment could not be found
     */
    private RoleAssignment doLoadRoleAssignment(final RoleAssignment ra) throws RoleAssignmentNotFoundException {
        RoleAssignment loaded = null;
        // The identifier takes precedence, so when it is set the context and role are ignored.
        // With no identifier and either context or role missing, nothing is looked up and the
        // not-found exception follows.
        if (ra.getIdentifier() != null) {
            loaded = roleAssignmentDao.findByIdentifier(ra.getIdentifier());
        } else if (ra.getContext() != null && ra.getRoleDescriptor() != null) {
            // An assignment from the older API has no identifier or revision: it stands for the
            // stored assignment of its context and role, and takes over its identifier and revision.
            loaded = roleAssignmentDao.findByContextAndRole(doLookupContext(ra.getContext(), true), ra.getRoleDescriptor());
            if (loaded != null) {
                ra.setIdentifier(loaded.getIdentifier());
                ra.setRevision(loaded.getRevision());
            }
        }
        if (loaded == null) {
            throw new RoleAssignmentNotFoundException("Role assignment does not exist.");
        }

        return loaded;
    }

    /**
     * Lookups up the real role context. This function throws an exception if the context is not found.
     * {@link #doLookupContext(ObjectIdentity, boolean)}.
     * @param rc Role context
     * @return Context
     * @throws RoleContextNotFoundException if the context is not found
     */
    private RoleContext doLookupContext(final RoleContext rc) {
        // Wrapping in an ObjectIdentity makes the result the object the lookup service holds for
        // that identity rather than the caller's instance, and the true flag turns a missing
        // object into RoleContextNotFoundException.
        return doLookupContext(new ObjectIdentity(rc), true);
    }

    /**
     * Helper method to validate membership. Validation checks that specified principals are members of the context.
     *
     * @param rc Role context
     * @param ps Role principals
     * @throws InvalidRoleMemberException if principal is not valid member
     */
    private void doCheckMembership(final RoleContext rc, final Collection<Principal> ps)
            throws InvalidRoleMemberException {
        // With no principals there is nothing to check, and a context that is not a
        // MembershipContext accepts any principal.
        if (ps == null || ps.isEmpty() || !(rc instanceof MembershipContext)) {
            return;
        }

        final MembershipContext mc = (MembershipContext) rc;
        // All non-members are collected before throwing, so the exception names every one: adding
        // A, B and C where only A is a member throws with B and C.
        final Set<Principal> invalidAdditions = new HashSet<Principal>();
        for (final Principal p : ps) {
            final boolean isMember = membershipService.isMember(mc, p, false);
            if (!isMember) {
                invalidAdditions.add(p);
            }
        }
        if (!invalidAdditions.isEmpty()) {
            throw new InvalidRoleMemberException(invalidAdditions, "Invalid members specified");
        }
    }

    /**
     * Attempts to retrieve the role context. If the context is not found, <b>null</b> is returned
     * @param oi Object Identity
     * @param throwExceptionIfContextNotFound If role context is not found and this is <b>TRUE</b>, then a
     * RoleContextNotFoundException is thrown
     * @return Reference to role context
     * @throws RoleContextNotFoundException if the context is not found
     */
    private RoleContext doLookupContext(final ObjectIdentity oi, final boolean throwExceptionIfContextNotFound) {
        try {
            final Identifiable i = lookupService.lookupObjectDescriptor(oi);
            // A lookup that returns something other than a RoleContext is an argument error
            // whatever the flag says.
            if (!(i instanceof RoleContext)) {
                throw new IllegalArgumentException("Object must be of type '" + RoleContext.class.getName()
                        + "' but was '" + i.getClass().getName() + "'");
            }
            return (RoleContext) i;
        } catch (final ObjectNotFoundException e) {
            if (throwExceptionIfContextNotFound) {
                throw new RoleContextNotFoundException("Role context does not exist.", e);
            } else {
                return null;
            }

        }
    }

    /**
     * Updates the specified role assignment.
     *
     * @throws InvalidRoleMemberException if any invalid members are specified
     * @see #updateRoleAssignment(RoleAssignment)
     */
    private RoleAssignment doUpdate(final RoleAssignment ra, final boolean isAdmin) throws RoleAssignmentNotFoundException,
            InvalidRoleMemberException {

        // Role resolution comes first, so an unknown role surfaces as
        // RoleAssignmentNotFoundException before the stored assignment or context is touched.
        Role realR = null;
        try {
            if (isAdmin) {
                realR = internalRoleDefinitionService.internalGetRoleByDescriptor(ra.getRoleDescriptor());
            } else {
                realR = roleDefinitionService.getRoleByDescriptor(ra.getRoleDescriptor());
            }
        } catch (final RoleNotFoundException e) {
            throw new RoleAssignmentNotFoundException("Role does not exist.", e);
        }

        // Loads the stored copy; the diff below compares its members with the caller's.
        final RoleAssignment realRa = doLoadRoleAssignment(ra);
        // Admin callers get null for a context that no longer resolves and carry on; other callers
        // get RoleContextNotFoundException here.
        final RoleContext realRc = doLookupContext(ra.getContext(), !isAdmin);
        if (isAdmin && realRc == null) {
            if (log.isDebugEnabled()) {
                log.debug("Failed to lookup role context [" + ra + "], assuming it was deleted and in recycle bin."
                    + "  The role assignment will be updated but will not be evented or audited.");
            }
        }
        if (!isAdmin) {
            accessDecisionManager.checkPrivilege(realRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);
        }

        // The caller's revision replaces the loaded one, so the DAO update receives the revision
        // the caller sent, not the one just read.
        realRa.setRevision(ra.getRevision());

        // Diff from the stored members to the caller's: stored {A, B} and caller {B, C} give
        // addition C and removal A.
        final CollectionDiff<Principal> membershipDiff = new CollectionDiff<Principal>(realRa.getMembers(), ra.getMembers());

        // Stored members are replaced only when something differs; otherwise realRa keeps what was
        // loaded.
        if (membershipDiff.hasChanges()) {
            realRa.setMembers(ra.getMembers());
        }

        RoleAssignment updated = ra;
        // With a null context, which only the admin path allows, the DAO update still runs but no
        // membership check, audit or event does. Without member changes the caller's own ra is returned.
        if (!membershipDiff.getAdditions().isEmpty() || !membershipDiff.getRemovals().isEmpty()) {

            // Only new members are validated, so members already stored stay even if they have
            // since left the context's membership.
            if (!membershipDiff.getAdditions().isEmpty()) {
                // RI validation
                doCheckMembership(realRc, membershipDiff.getAdditions());
            }

            // The DAO gets the full new member list on realRa plus separate copies of the
            // additions and removals.
            updated = roleAssignmentDao.update(realRa, new HashSet<Principal>(membershipDiff.getAdditions()),
                    new HashSet<Principal>(membershipDiff.getRemovals()));

            // Audit details for additions carry the member name as the new value and leave the old
            // value null; removals below do the reverse.
            if (realRc != null && !membershipDiff.getAdditions().isEmpty()) {
                final AuditInfo memberAdded = AuditUtils.generateAuditInfo(realR, AuditUtils.getLocation(realRc),
                        doGetRoleNameWithContext(realR), "memberAdded");
                for (final Principal p : membershipDiff.getAdditions()) {
                    memberAdded.addDetail(p.getObjectType(), p.getIdentifier(), "Member",
                            null, PrincipalUtils.getMemberNameWithContext(typeService, p));
                }

                // The event and its post counterpart carry the same additions and the same audit
                // list.
                eventSender.send(new TransactionalEvent(new RoleEvent.RoleMemberAddedEvent(realR, realRc,
                        membershipDiff.getAdditions(), Arrays.asList(memberAdded)), new RoleEvent.RoleMemberAddedPostEvent(realR,
                        realRc, membershipDiff.getAdditions(), Arrays.asList(memberAdded))));
            }

            // Additions and removals get separate audit records and events, so one update that
            // swaps A for C sends both a removed and an added event.
            if (realRc != null && !membershipDiff.getRemovals().isEmpty()) {
                final AuditInfo memberRemoved = AuditUtils.generateAuditInfo(realR, AuditUtils.getLocation(realRc),
                        doGetRoleNameWithContext(realR), "memberRemoved");
                for (final Principal p : membershipDiff.getRemovals()) {
                    memberRemoved.addDetail(p.getObjectType(), p.getIdentifier(), "Member",
                            PrincipalUtils.getMemberNameWithContext(typeService, p), null);
                }

                eventSender.send(new TransactionalEvent(new RoleEvent.RoleMemberRemovedEvent(realR, realRc,
                        membershipDiff.getRemovals(), Arrays.asList(memberRemoved)), new RoleEvent.RoleMemberRemovedPostEvent(
                        realR, realRc, membershipDiff.getRemovals(), Arrays.asList(memberRemoved))));
            }
        }

        return updated;
    }

    /**
     * Deletes one assignment, audits and events it when its context resolves, and with recurse set
     * also deletes the same role's assignments on analyses under a project. isAdmin only skips the
     * privilege check; role resolution still uses the caller-facing role service.
     */
    private void doDeleteRoleAssignment(final RoleAssignment ra, final boolean recurse, final boolean isAdmin) throws RoleAssignmentNotFoundException {
        Assert.notNull(ra, "Role assignment is required");

        final RoleAssignment realRa = doLoadRoleAssignment(ra);
        // The false flag lets deletion go on for a context that no longer resolves; audits and
        // events are then skipped.
        final RoleContext realRc = doLookupContext(ra.getContext(), false);
        if (!isAdmin) {
            accessDecisionManager.checkPrivilege(realRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);
        }

        final Role r;
        try {
            // An unresolvable role becomes IllegalStateException rather than
            // RoleAssignmentNotFoundException, so the loops that swallow the latter still see it.
            r = roleDefinitionService.getRoleByDescriptor(ra.getRoleDescriptor());
        } catch (final RoleNotFoundException e) {
            throw new IllegalStateException("Role assignment cannot be deleted because role does not exist", e);
        }

        if (log.isDebugEnabled()) {
            log.debug("Deleting role assignment: " + realRa);
        }

        // The row is deleted before any audit or event is built, so those use realRa's members as
        // loaded.
        roleAssignmentDao.delete(realRa);

        if (realRc != null) {
            // Two audit records mirror create: 'disassociated' on the role with the context as
            // detail, and 'roleRemoved' on the context with the role as detail, names now in the
            // old-value slot.
            final AuditInfo disassociated = AuditUtils.generateAuditInfo(r, AuditUtils.getLocation(realRc),
                    doGetRoleNameWithContext(r), "disassociated");
            AuditUtils.addAuditDetail(disassociated, realRc.getObjectType(), realRc.getIdentifier(),
                    TypeUtils.getTypeDisplayName(typeService, realRc.getObjectType()), realRc.getName(), null);
            final AuditInfo removed = AuditUtils.generateAuditInfo(realRc, AuditUtils.getParentLocation(realRc),
                    realRc.getName(), "roleRemoved");
            AuditUtils.addAuditDetail(removed, r.getObjectType(), r.getIdentifier(),
                    TypeUtils.getTypeDisplayName(typeService, r.getObjectType()), doGetRoleNameWithContext(r), null);

            // The post event's last argument is true when the role is defined at the assignment's
            // own context, meaning it was not inherited.
            eventSender.send(new TransactionalEvent(new RoleEvent.RoleUnassignedEvent(r, realRc, Arrays.asList(disassociated,
                    removed)), new RoleEvent.RoleUnassignedPostEvent(r, realRc, Arrays.asList(disassociated, removed), r
                    .getContext().equals(ra.getContext()))));

            // Members still on the assignment are reported as removed, so listeners see the same
            // member events as for an update that empties it.
            if (realRa.getMembers() != null && !realRa.getMembers().isEmpty()) {
                final AuditInfo memberRemoved = AuditUtils.generateAuditInfo(r, AuditUtils.getLocation(realRc),
                        doGetRoleNameWithContext(r), "memberRemoved");
                for (final Principal p : realRa.getMembers()) {
                    memberRemoved.addDetail(p.getObjectType(), p.getIdentifier(), "Member",
                            PrincipalUtils.getMemberNameWithContext(typeService, p), null);
                }

                eventSender.send(new TransactionalEvent(new RoleEvent.RoleMemberRemovedEvent(r, realRc, realRa.getMembers(),
                        Arrays.asList(memberRemoved)), new RoleEvent.RoleMemberRemovedPostEvent(r, realRc, realRa.getMembers(),
                        Arrays.asList(memberRemoved))));
            }
        }

        //Delete any inherited role assignments down the hierarchy
        if (realRc != null && recurse && realRc.getObjectType().equals("sas:project")) {
            try {
                // The role's assignments come through the read filter, so only those whose
                // contexts the caller can look up are cascaded; the project's own assignment fails
                // the type test below.
                final Set<RoleAssignment> ras = this.getRoleAssignmentsByRole(r);
                for (final RoleAssignment ra1 : ras) {
                    if (ra1.getContext().getObjectType().equals("sas:analysis")) {
                        // The trailing slash keeps siblings out: /p2/a1 starts with /p but not
                        // with /p/.
                        final RepositoryNode rn = repositoryService.getByIdentifier(ra1.getContext().getIdentifier());
                        // The analysis path must start with the project's path followed by "/"; for
                        // example "/p/a1" is under "/p".
                        if (rn.getPath().startsWith(realRc.getPath() + "/")) {
                            if (log.isDebugEnabled()) {
                                log.debug("  deleting inherited role assignment: " + ra1);
                            }
                            // recurse false stops the cascade after one level; isAdmin is passed
                            // on unchanged.
                            doDeleteRoleAssignment(ra1, false, isAdmin);
                        }
                    }
                }
            } catch (final RepositoryItemNotFoundException e) {
                log.error("Role context does not exist.", e);
            }
        }
    }

    /**
     * Filters the input set of role assignments by determining which role assignments the caller has access to. The
     * method {@link #doLookupContext(ObjectIdentity, boolean)} is used to determine the caller has access to view the
     * roles.
     *
     * @param ras A set of role assignments
     * @return Filtered set
     */
    private Set<RoleAssignment> doFilterRoleAssignmentsByRead(final Set<RoleAssignment> ras) {
        final Set<RoleAssignment> safe = new HashSet<RoleAssignment>();
        // Caches the outcome per context identity so each distinct context is looked up once: ten
        // assignments across two contexts cost two lookups.
        final Map<ObjectIdentity, Boolean> accessChecks = new HashMap<ObjectIdentity, Boolean>();
        for (final RoleAssignment ra : ras) {
            // containsKey is tested first because the cached value may be FALSE; get alone could
            // not tell a hidden context from an unseen one.
            if (accessChecks.containsKey(ra.getContext())) {
                if (accessChecks.get(ra.getContext())) {
                    safe.add(ra);
                }
            } else {
                try {
                    // A context counts as visible only when the lookup returns it; null, the
                    // not-found exception and a read-permission denial all mark it hidden.
                    if (doLookupContext(ra.getContext(), false) != null) {
                        safe.add(ra);
                        accessChecks.put(ra.getContext(), Boolean.TRUE);
                    } else {
                        accessChecks.put(ra.getContext(), Boolean.FALSE);
                    }
                } catch (final RoleContextNotFoundException e) {
                    accessChecks.put(ra.getContext(), Boolean.FALSE);
                } catch (final ReadPermissionRequiredAccessDeniedException e) {
                    accessChecks.put(ra.getContext(), Boolean.FALSE);
                }
            }
        }

        return safe;
    }

    @Required
    public void setRoleAssignmentDao(final RoleAssignmentDao roleAssignmentDao) {
        this.roleAssignmentDao = roleAssignmentDao;
    }

    @Required
    public void setRoleDefinitionService(final RoleDefinitionService roleDefinitionService) {
        this.roleDefinitionService = roleDefinitionService;
    }

    @Required
    public void setInternalRoleDefinitionService(final InternalRoleDefinitionService internalRoleDefinitionService) {
        this.internalRoleDefinitionService = internalRoleDefinitionService;
    }

    @Required
    public void setRepositoryService(final RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setMembershipService(final MembershipService membershipService) {
        this.membershipService = membershipService;
    }

    @Required
    public void setLookupService(final LookupService lookupService) {
        this.lookupService = lookupService;
    }

    @Required
    public void setTypeService(final TypeService typeService) {
        this.typeService = typeService;
    }

    @Required
    public void setEventSender(final EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setAccessDecisionManager(final AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setRunAsManager(final RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Override
    @Transactional
    public RoleAssignment createRoleAssignment(final RoleContext rc, final RoleDescriptor rd,
            final Set<Principal> members) throws RoleAssignmentExistsException, RoleNotFoundException,
            InvalidRoleAssignmentException, InvalidRoleMemberException {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(rd, "Role descriptor is required");

        // The role is resolved before the context, so an unknown role throws RoleNotFoundException
        // even if the context is also missing.
        final Role realR = roleDefinitionService.getRoleByDescriptor(rd);
        final RoleContext realRc = doLookupContext(rc);

        accessDecisionManager.checkPrivilege(realRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);

        // The resolved Role also serves as the descriptor; a second assignment of the same role at
        // the same context is refused.
        if (roleAssignmentExists(realRc, realR)) {
            throw new RoleAssignmentExistsException(realRc, realR, "Role assignment exists.");
        }

        /*
         * A role defined on another context is inherited and must already be
         * assigned at the parent
         */
        if (!realR.getContext().equals(new ObjectIdentity(realRc)) ) {
            try {
                // Example: a context at /p/a1 with a role defined elsewhere requires the role to
                // be assigned at /p; a context at /p has parent / and is refused below.
                final String parentPath = PathUtils.getParentPath(realRc.getPath());

                if (parentPath.equals("/")) {
                    throw new InvalidRoleAssignmentException("Cannot assign inherited roles to top-level entities");
                }
                final RepositoryNode rNode = repositoryService.getByPath(parentPath);

                // Only the parent node's type and identifier are carried; getRoleAssignment looks
                // the real parent up again from that identity.
                final RoleContext parent = new InternalRoleDefinable(rNode.getObjectType(), rNode.getIdentifier());
                // Called only for its exception, which the catch below turns into
                // InvalidRoleAssignmentException; the returned assignment is discarded.
                getRoleAssignment(parent, realR);
            }
            catch (final RepositoryItemNotFoundException e) {
                throw new InvalidRoleAssignmentException("Parent role context could not be found");
            }
            catch (final RoleAssignmentNotFoundException e) {
                throw new InvalidRoleAssignmentException("Role is not assigned at parent");
            }

        }

        // Members are validated before anything is written, so an invalid member leaves no
        // assignment behind.
        if (members != null && !members.isEmpty()) {
            // RI validation
            doCheckMembership(realRc, members);
        }

        // The new assignment points at the resolved context's identity and goes to create with no
        // identifier and revision -1; the caller gets the DAO's returned object, not ra.
        final RoleAssignment ra = new RoleAssignment(new ObjectIdentity(realRc), realR, members);
        ra.setIdentifier(null);
        ra.setRevision(-1L);

        final RoleAssignment created = roleAssignmentDao.create(ra);

        final AuditInfo associated = AuditUtils.generateAuditInfo(realR, AuditUtils.getLocation(realRc),
                doGetRoleNameWithContext(realR), "associated");
        AuditUtils.addAuditDetail(associated, realRc.getObjectType(), realRc.getIdentifier(),
                TypeUtils.getTypeDisplayName(typeService, realRc.getObjectType()), null, realRc.getName());
        final AuditInfo added = AuditUtils.generateAuditInfo(realRc, AuditUtils.getParentLocation(realRc),
                realRc.getName(), "roleAdded");
        AuditUtils.addAuditDetail(added, realR.getObjectType(), realR.getIdentifier(),
                TypeUtils.getTypeDisplayName(typeService, realR.getObjectType()), null,
                doGetRoleNameWithContext(realR));

        // The inherited flag compares identifiers: a role defined on project /p and assigned at
        // analysis /p/a1 gives true, one defined at the context itself gives false.
        AuditUtils.addAuditDetail(added, "boolean", "inherited", "Inherited", null, Boolean.valueOf(!realR.getContext().getIdentifier().equals(realRc.getIdentifier())));

        // The post event's flag uses ObjectIdentity equality between the role's context and the
        // assignment's context, the opposite sense of the inherited flag above.
        eventSender.send(new TransactionalEvent(new RoleEvent.RoleAssignedEvent(realR, realRc, Arrays.asList(associated, added)),
                new RoleEvent.RoleAssignedPostEvent(realR, realRc, Arrays.asList(associated, added), realR.getContext().equals(
                        ra.getContext()))));

        // Initial members get the same memberAdded audit and event as members added through an
        // update.
        if (ra.getMembers() != null && !ra.getMembers().isEmpty()) {
            final AuditInfo memberAdded = AuditUtils.generateAuditInfo(realR, AuditUtils.getLocation(realRc),
                    doGetRoleNameWithContext(realR), "memberAdded");
            for (final Principal p : ra.getMembers()) {
                memberAdded.addDetail(p.getObjectType(), p.getIdentifier(), "Member",
                        null, PrincipalUtils.getMemberNameWithContext(typeService, p));
            }

            eventSender.send(new TransactionalEvent(new RoleEvent.RoleMemberAddedEvent(realR, realRc, ra.getMembers(),
                    Arrays.asList(memberAdded)), new RoleEvent.RoleMemberAddedPostEvent(realR, realRc, ra.getMembers(),
                    Arrays.asList(memberAdded))));
        }

        return created;
    }

    /**
     * Creates one assignment per descriptor through createRoleAssignment with the shared member
     * set; the first failure propagates and stops the loop.
     */
    @Transactional
    public Set<RoleAssignment> createRoleAssignments(final RoleContext rc, final Set<RoleDescriptor> rds,
            final Set<Principal> members) throws RoleAssignmentExistsException, RoleNotFoundException,
            InvalidRoleAssignmentException, InvalidRoleMemberException {
        Assert.notNull(rc, "Role context is required");
        // Assert.notEmpty rejects both a null and an empty descriptor set.
        Assert.notEmpty(rds, "Role descriptors are required");

        final Set<RoleAssignment> ras = new HashSet<RoleAssignment>(rds.size());
        for (final RoleDescriptor rd : rds) {
            ras.add(createRoleAssignment(rc, rd, members));
        }

        return ras;
    }

    @Override
    @Transactional
    public RoleAssignment updateRoleAssignment(final RoleAssignment ra) throws RoleAssignmentNotFoundException,
            InvalidRoleMemberException {
        Assert.notNull(ra, "Role assignment is required");

        // The public path: the context must resolve and the caller needs the manage-roles
        // privilege.
        return doUpdate(ra, false);
    }

    @Transactional
    public void deleteRoleAssignment(final RoleAssignment ra) throws RoleAssignmentNotFoundException {
        Assert.notNull(ra, "Role assignment is required");

        // Public deletes always cascade to analysis assignments under a project.
        doDeleteRoleAssignment(ra, true, false);
    }

    @Transactional(readOnly = true)
    public Set<RoleAssignment> getRoleAssignmentsByRole(final RoleDescriptor rd) {
        Assert.notNull(rd, "Role descriptor is required");

        // Assignments of the role in every context, narrowed to those whose contexts the caller
        // can look up.
        final Set<RoleAssignment> ras = roleAssignmentDao.findByRole(rd);
        return doFilterRoleAssignmentsByRead(ras);
    }

    @Override
    @Transactional(readOnly = true)
    public RoleAssignment getRoleAssignment(final RoleContext rc, final RoleDescriptor rd)
            throws RoleAssignmentNotFoundException {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(rd, "Role descriptor is required");

        // Resolving the context first makes a missing context throw RoleContextNotFoundException
        // rather than report a missing assignment.
        final RoleContext realRc = doLookupContext(rc);
        final RoleAssignment ra = roleAssignmentDao.findByContextAndRole(realRc, rd);
        if (ra == null) {
            throw new RoleAssignmentNotFoundException("Role assignment does not exist");
        }

        return ra;
    }

    @Transactional(readOnly = true)
    public RoleAssignment getRoleAssignmentByIdentifier(final String id) throws RoleAssignmentNotFoundException {
        Assert.hasText(id, "Identifier is required");

        final RoleAssignment ra = roleAssignmentDao.findByIdentifier(id);
        if (ra == null) {
            throw new RoleAssignmentNotFoundException("Role assignment does not exist");
        }

        // The result is discarded; the lookup only makes an assignment whose context does not
        // resolve throw RoleContextNotFoundException.
        doLookupContext(ra.getContext(), true);
        return ra;
    }

    @Transactional(readOnly = true)
    public Set<RoleAssignment> getRoleAssignments(final RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        // Unlike the by-role and by-member reads, this result skips the read filter; the single
        // context lookup above is the only check.
        final RoleContext realRc = doLookupContext(rc);
        final Set<RoleAssignment> ras = roleAssignmentDao.findByContext(realRc);

        return ras;
    }

    @Transactional(readOnly = true)
    public Set<RoleAssignment> getRoleAssignmentsByMember(final Principal p) {
        Assert.notNull(p, "Role principal required");

        // Assignments holding the principal in any context, narrowed by the read filter as in
        // getRoleAssignmentsByRole.
        final Set<RoleAssignment> ras = roleAssignmentDao.findByMember(p);
        return doFilterRoleAssignmentsByRead(ras);
    }

    @Transactional(readOnly = true)
    public boolean roleAssignmentExists(final RoleContext rc, final RoleDescriptor rd) {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(rd, "Role descriptor is required");

        // A context that does not resolve yields false instead of an exception; the DAO query then
        // uses the caller's rc, not the looked-up one.
        if (doLookupContext(new ObjectIdentity(rc), false) == null) {
            return false;
        }

        final RoleAssignment ret = roleAssignmentDao.findByContextAndRole(rc, rd);
        return ret != null;
    }

    @Transactional(readOnly = true)
    public Set<Role> getAvailableRoles(final RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        final Set<Role> all = new HashSet<Role>();

        try {
            // The context must also be Referenceable so its path can be read; one that is not
            // throws ClassCastException.
            final String parentPath = PathUtils.getParentPath(((Referenceable)rc).getPath());
            // Available roles are those assigned at the parent: for /p/a1 the roles assigned at
            // /p, while a top-level /p has parent / and gets an empty set.
            if (!parentPath.equals("/")) {
                final RepositoryNode rNode = repositoryService.getByPath(parentPath);

                final RoleContext parent = new InternalRoleDefinable(rNode.getObjectType(), rNode.getIdentifier());
                all.addAll(getAssignedRoles(parent));
            }
        }
        catch (final RepositoryItemNotFoundException e) {
            // A parent path with no repository node is logged and the empty set is returned.
            log.error("Parent was not found", e);

        }

        return all;
    }

    @Transactional(readOnly = true)
    public Set<Role> getAssignedRoles(final RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        // getRoleAssignments already resolves the context; the read filter then drops assignments
        // whose context the caller cannot look up.
        Set<RoleAssignment> ras = getRoleAssignments(rc);

        ras = doFilterRoleAssignmentsByRead(ras);

        final Set<Role> rs = new HashSet<Role>(ras.size());
        for (final RoleAssignment ra : ras) {
            try {
                // Roles are rebuilt through the internal service; one that no longer resolves is
                // logged and left out rather than failing the call.
                rs.add(internalRoleDefinitionService.internalGetRoleByDescriptor(ra.getRoleDescriptor()));
            } catch (final RoleNotFoundException e) {
                log.error("Error hydrating role", e);
            }
        }

        return rs;
    }

    @Transactional(readOnly = true)
    public Set<Role> getUnassignedRoles(final RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        final RoleContext realRc = doLookupContext(rc);

        // Available minus assigned, by Role equality: with R1 and R2 assigned at the parent and R1
        // assigned here, the result is {R2}.
        final Set<Role> unassigned = getAvailableRoles(realRc);
        final Set<Role> assigned = getAssignedRoles(realRc);

        for (final Role r : assigned) {
            unassigned.remove(r);
        }

        return unassigned;
    }

    @Transactional
    public void deleteRoleAssignmentsByRole(final RoleDescriptor rd) {
        Assert.notNull(rd, "Role descriptor is required");

        if (log.isDebugEnabled()) {
            log.debug("Deleting role assignments for role definition: " + rd);
        }

        // Unlike getRoleAssignmentsByRole, this reads from the DAO without the read filter, so
        // every assignment of the role is attempted; each still needs the manage-roles privilege
        // on its context.
        final Set<RoleAssignment> ras = roleAssignmentDao.findByRole(rd);

        if (log.isDebugEnabled()) {
            log.debug("Deleting role assignments: " + StringUtils.collectionToCommaDelimitedString(ras));
        }
        for (final RoleAssignment ra : ras) {
            try {
                // recurse is false because every assignment of the role is already in the set; a
                // not-found assignment is skipped.
                this.doDeleteRoleAssignment(ra, false, false);
            } catch (final RoleAssignmentNotFoundException e) {
                // NOOP
            }
        }
    }

    @Transactional(readOnly = true)
    public Set<RoleAssignment> getRoleAssignmentsByRoleContextAndMember(final RoleContext rc, final Principal p) {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(p, "Principal required");

        final RoleContext realRc = doLookupContext(rc);
        // No read filter here either; the context lookup is the only check.
        final Set<RoleAssignment> ras = roleAssignmentDao.findByContextAndMember(realRc, p);
        return ras;
    }

    @Transactional(readOnly = true)
    public boolean isPrincipalInRole(final RoleContext rc, final Principal p, final RoleDescriptor rd) {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(p, "Principal is required");
        Assert.notNull(rd, "Role descriptor is required");

        final RoleContext realRc = doLookupContext(rc);
        return roleAssignmentDao.isMember(realRc, rd, p);
    }

    @Transactional
    public void removeMemberByRoleContext(final RoleContext rc, final Principal p) {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(p, "Principal is required");

        removeMembersByRoleContext(rc, CollectionUtils.asSet(p));
    }

    @Transactional
    public void removeMembersByRoleContext(final RoleContext rc, final Set<Principal> ps) {
        Assert.notNull(rc, "Role context is required");
        Assert.notEmpty(ps, "Role principals are required");

        // The context is resolved once for all principals; a missing context throws before
        // anything changes.
        final RoleContext realRc = doLookupContext(rc);

        // A list with a contains test gathers each assignment once even when several principals
        // share it: removing A and B, both on assignment X, updates X once.
        final List<RoleAssignment> roleAssignments = new ArrayList<RoleAssignment>();
        for (final Principal p : ps) {
            final Set<RoleAssignment> ras = roleAssignmentDao.findByContextAndMember(realRc, p);
            for (final RoleAssignment ra : ras) {
                if (!roleAssignments.contains(ra)) {
                    roleAssignments.add(ra);
                }
            }
        }

        if (!roleAssignments.isEmpty()) {
            for (final RoleAssignment ra : roleAssignments) {
                // Members are removed from the fetched object; updateRoleAssignment then diffs it
                // against the copy it loads from the DAO, so they reach the DAO as removals with
                // their audits and events.
                ra.getMembers().removeAll(ps);

                try {
                    // Each update is non-admin and needs the manage-roles privilege; not-found and
                    // invalid-member failures are logged and the loop continues.
                    updateRoleAssignment(ra);
                } catch (final RoleAssignmentNotFoundException e) {
                    log.error("Error removing users from roles", e);
                } catch (final InvalidRoleMemberException e) {
                    log.error("Error removing users from roles", e);
                }
            }
        }
    }

    @Override
    @Transactional
    public void internalDeleteRoleAssignmentsByRole(final RoleDescriptor rd) {
        Assert.notNull(rd, "Role descriptor is required");

        // The run-as context is built here but activated only just before the deletions, so the
        // DAO read runs under the caller's own authority; the finally block resets it on every
        // exit.
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER
                .getIdentifier());
        try {
            if (log.isDebugEnabled()) {
                log.debug("Deleting role assignments for role definition: " + rd);
            }

            final Set<RoleAssignment> ras = roleAssignmentDao.findByRole(rd);

            if (log.isDebugEnabled()) {
                log.debug("Deleting role assignments: " + StringUtils.collectionToCommaDelimitedString(ras));
            }

            rac.run();

            for (final RoleAssignment ra : ras) {
                try {
                    // isAdmin true skips this class's privilege check, and each deletion runs
                    // while the super-user authority is active.
                    this.doDeleteRoleAssignment(ra, false, true);
                } catch (final RoleAssignmentNotFoundException e) {
                    // NOOP
                }
            }
        } finally {
            rac.reset();
        }
    }

    @Override
    @Transactional
    public void internalRemoveFromRoleAssignments(final Principal p) {
        Assert.notNull(p, "Role principal required");
        // Finds the principal's assignments in every context, with no read filter.
        final Set<RoleAssignment> ras = roleAssignmentDao.findByMember(p);

        if (ras != null && !ras.isEmpty()) {
            for (final RoleAssignment ra : ras) {
                // remove works on the fetched member list; doUpdate then diffs it against the
                // stored copy to find the removal.
                ra.getMembers().remove(p);

                try {
                    // Admin update: no privilege check, and a context that no longer resolves
                    // still gets the DAO update, without audit or events.
                    doUpdate(ra, true);
                } catch (final RoleAssignmentNotFoundException e) {
                    log.error("Error removing users from roles", e);
                } catch (final InvalidRoleMemberException e) {
                    log.error("Error removing users from roles", e);
                }
            }
        }
    }

    @Override
    @Transactional
    public void internalRemoveMembersByRoleContext(final RoleContext rc, final Set<Principal> ps) {
        Assert.notNull(rc, "Role context is required");
        Assert.notEmpty(ps, "Role principals are required");

        // Same gathering as removeMembersByRoleContext, but the caller's rc goes to the DAO
        // unresolved and each update takes the admin path.
        final List<RoleAssignment> roleAssignments = new ArrayList<RoleAssignment>();
        for (final Principal p : ps) {
            final Set<RoleAssignment> ras = roleAssignmentDao.findByContextAndMember(rc, p);
            for (final RoleAssignment rass : ras) {
                if (!roleAssignments.contains(rass)) {
                    roleAssignments.add(rass);
                }
            }
        }

        if (!roleAssignments.isEmpty()) {
            for (final RoleAssignment ra : roleAssignments) {
                ra.getMembers().removeAll(ps);

                try {
                    doUpdate(ra, true);
                } catch (final RoleAssignmentNotFoundException e) {
                    log.error("Error removing users from roles", e);
                } catch (final InvalidRoleMemberException e) {
                    log.error("Error removing users from roles", e);
                }
            }
        }
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> internalGetPrivilegesByRoleContextAndMember(final RoleContext rc, final Principal p) {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(p, "Role member is required");

        // No context lookup or read filter: the privileges come straight from the member's
        // assignments at rc.
        final Set<RoleAssignment> ras = roleAssignmentDao.findByContextAndMember(rc, p);

        final Set<RoleDescriptor> rds = new HashSet<RoleDescriptor>();
        // Assignments are read through their descriptor type; only the role descriptors are
        // needed.
        for (final RoleAssignmentDescriptor rad : ras) {
            rds.add(rad.getRoleDescriptor());
        }

        final Set<Privilege> privs = new HashSet<Privilege>();
        if (!rds.isEmpty()) {
            // Roles are fetched in one call for all descriptors and their privileges merged, so
            // two roles sharing a privilege contribute it once.
            final Set<Role> rs = internalRoleDefinitionService.internalGetRolesByDescriptors(rds);
            for (final Role r : rs) {
                for (final Privilege priv : r.getPrivileges()) {
                    if (!privs.contains(priv)) {
                        privs.add(priv);
                    }
                }
            }
        }
        return privs;
    }

    // Forms by context id, role id and role assignment id. A context id is the id of the
    // repository item of the context.

    @Override
    @Transactional
    public RoleAssignment createRoleAssignment(final String contextId, final String roleId, final Set<Principal> members)
            throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
            InvalidRoleMemberException {
        // Java evaluates the arguments left to right, so the context is resolved before the role;
        // an unknown role id throws RoleNotFoundException here instead of becoming null.
        return createRoleAssignment(doLookupContextById(contextId), roleDefinitionService.getRoleById(roleId), members);
    }

    @Override
    @Transactional
    public Set<RoleAssignment> createRoleAssignments(final String contextId, final Set<String> roleIds, final Set<Principal> members)
            throws RoleAssignmentExistsException, RoleNotFoundException, InvalidRoleAssignmentException,
            InvalidRoleMemberException {
        // Every role id is resolved before any assignment is created, so one unknown id creates
        // nothing.
        Assert.notEmpty(roleIds, "Role identifiers are required");
        final Set<RoleDescriptor> rds = new HashSet<RoleDescriptor>(roleIds.size());
        for (final String roleId : roleIds) {
            rds.add(roleDefinitionService.getRoleById(roleId));
        }
        return createRoleAssignments(doLookupContextById(contextId), rds, members);
    }

    @Override
    @Transactional
    public void deleteRoleAssignment(final String roleAssignmentId) throws RoleAssignmentNotFoundException {
        // Loading by identifier first also requires the assignment's context to resolve before
        // deletion.
        deleteRoleAssignment(getRoleAssignmentByIdentifier(roleAssignmentId));
    }

    @Override
    @Transactional
    public void deleteRoleAssignmentsByRole(final String roleId) {
        final RoleDescriptor rd = doGetRoleById(roleId);
        // A role that does not exist has no assignments.
        if (rd != null) {
            deleteRoleAssignmentsByRole(rd);
        }
    }

    @Override
    @Transactional
    public void removeMemberByContext(final String contextId, final Principal p) {
        removeMemberByRoleContext(doLookupContextById(contextId), p);
    }

    @Override
    @Transactional
    public void removeMembersByContext(final String contextId, final Set<? extends Principal> ps) {
        Assert.notNull(ps, "Principals are required");
        // Copies into a Set of Principal because the argument may be a set of a Principal subtype.
        removeMembersByRoleContext(doLookupContextById(contextId), new HashSet<Principal>(ps));
    }

    @Override
    @Transactional(readOnly = true)
    public boolean roleAssignmentExists(final String contextId, final String roleId) {
        final RoleContext rc;
        try {
            // A blank id still fails the assertion in doLookupContextById; only a missing
            // repository item or context yields false.
            rc = doLookupContextById(contextId);
        } catch (final RoleContextNotFoundException e) {
            return false;
        }
        final RoleDescriptor rd = doGetRoleById(roleId);
        return rd != null && roleAssignmentExists(rc, rd);
    }

    @Override
    @Transactional(readOnly = true)
    public RoleAssignment getRoleAssignment(final String contextId, final String roleId) throws RoleAssignmentNotFoundException {
        // An unknown role is reported as a missing assignment, and is checked before the context.
        final RoleDescriptor rd = doGetRoleById(roleId);
        if (rd == null) {
            throw new RoleAssignmentNotFoundException("Role assignment does not exist.");
        }
        return getRoleAssignment(doLookupContextById(contextId), rd);
    }

    @Override
    @Transactional(readOnly = true)
    public RoleAssignment getRoleAssignmentById(final String id) throws RoleAssignmentNotFoundException {
        return getRoleAssignmentByIdentifier(id);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleAssignment> getRoleAssignments(final String contextId) {
        return getRoleAssignments(doLookupContextById(contextId));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptors(final String contextId) {
        return doToDescriptors(getRoleAssignments(contextId));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleAssignment> getRoleAssignmentsByRole(final String roleId) {
        final RoleDescriptor rd = doGetRoleById(roleId);
        if (rd == null) {
            // An unknown role id has no assignments, so an empty set is returned instead of an
            // exception.
            return new HashSet<RoleAssignment>(0);
        }
        return getRoleAssignmentsByRole(rd);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByRole(final String roleId) {
        return doToDescriptors(getRoleAssignmentsByRole(roleId));
    }

    /**
     * The principals that may be added to the assignment: the members of its context's membership
     * (see doCheckMembership) that are not assigned yet. A context without a membership has no
     * member list to offer.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Principal> getUnassignedMembers(final String roleAssignmentId) throws RoleAssignmentNotFoundException {
        final RoleAssignment ra = getRoleAssignmentByIdentifier(roleAssignmentId);
        // Repeats the context lookup already done inside getRoleAssignmentByIdentifier to get the
        // context object itself.
        final RoleContext rc = doLookupContext(ra.getContext(), true);
        final Set<Principal> ps = new HashSet<Principal>();
        if (rc instanceof MembershipContext) {
            ps.addAll(membershipService.getMembership((MembershipContext) rc).getMembers());
        }
        // An assignment with a null member list leaves the whole membership as candidates.
        if (ra.getMembers() != null) {
            ps.removeAll(ra.getMembers());
        }
        return ps;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isPrincipalInRole(final String contextId, final Principal p, final String roleId) {
        final RoleDescriptor rd = doGetRoleById(roleId);
        // An unknown role id answers false before the context is resolved; a missing context still
        // throws.
        return rd != null && isPrincipalInRole(doLookupContextById(contextId), p, rd);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Role> getAvailableRoles(final String contextId) {
        return getAvailableRoles(doLookupContextById(contextId));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Role> getAssignedRoles(final String contextId) {
        return getAssignedRoles(doLookupContextById(contextId));
    }

    /**
     * Descriptors, without identifier, of the available roles that are not assigned at the context.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<RoleAssignmentDescriptor> getUnassignedRoleAssignmentDescriptors(final String contextId) {
        final RoleContext rc = doLookupContextById(contextId);
        final Set<RoleAssignmentDescriptor> rads = new HashSet<RoleAssignmentDescriptor>();
        for (final Role r : getUnassignedRoles(rc)) {
            // Each descriptor pairs the resolved context's identity with the role's descriptor.
            rads.add(new RoleAssignmentDescriptor(new ObjectIdentity(rc), r.toDescriptor()));
        }
        return rads;
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleAssignmentDescriptor> getRoleAssignmentDescriptorsByContextAndMember(final String contextId, final Principal p) {
        return doToDescriptors(getRoleAssignmentsByRoleContextAndMember(doLookupContextById(contextId), p));
    }

    /**
     * Looks up the role context of the repository item with the given id.
     */
    private RoleContext doLookupContextById(final String contextId) {
        Assert.hasText(contextId, "Role context identifier is required");
        try {
            // The id names a repository item whose identity is then resolved through the lookup
            // service, so a missing item and a missing lookup object both become
            // RoleContextNotFoundException.
            return doLookupContext(new ObjectIdentity(repositoryService.getById(contextId)), true);
        } catch (final RepositoryItemNotFoundException e) {
            throw new RoleContextNotFoundException("Role context does not exist.", e);
        }
    }

    /**
     * Returns null when no role has the id.
     */
    private RoleDescriptor doGetRoleById(final String roleId) {
        // A blank id fails the assertion instead of returning null.
        Assert.hasText(roleId, "Role identifier is required");
        try {
            return roleDefinitionService.getRoleById(roleId);
        } catch (final RoleNotFoundException e) {
            // Callers read null as no such role and answer false, an empty set or a not-found
            // exception, depending on the method.
            return null;
        }
    }

    /**
     * Converts assignments to descriptors keyed by context and role, copying identifier and
     * revision so each descriptor refers to one stored assignment.
     */
    private Set<RoleAssignmentDescriptor> doToDescriptors(final Set<RoleAssignment> ras) {
        final Set<RoleAssignmentDescriptor> rads = new HashSet<RoleAssignmentDescriptor>(ras.size());
        for (final RoleAssignment ra : ras) {
            final RoleAssignmentDescriptor rad = new RoleAssignmentDescriptor(ra.getContext(), ra.getRoleDescriptor());
            rad.setIdentifier(ra.getIdentifier());
            rad.setRevision(ra.getRevision());
            rads.add(rad);
        }
        return rads;
    }

    /**
     * Minimal RoleContext built from a repository node's object type and identifier, with the
     * other two AbstractReferenceable arguments null; it serves only as the parent context in
     * createRoleAssignment and getAvailableRoles, where its identity is resolved again through
     * doLookupContext.
     */
    private static class InternalRoleDefinable extends AbstractReferenceable implements RoleContext {
        private static final long serialVersionUID = 1L;
        public InternalRoleDefinable(final String objectType, final String identifier) {
            super(objectType, null, null, identifier);
        }
    }
}
