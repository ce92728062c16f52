/*
 * Manages role definitions scoped to a role context: creating, renaming, re-describing, changing
 * privileges on, deleting and reading roles. Each public operation first resolves the caller's
 * context through the lookup service to the stored RoleContext. Write operations then check
 * PRIVILEGE_MANAGE_ROLES, validate, call RoleDao and send a TransactionalEvent that pairs an
 * in-transaction event with a post event, both carrying the same audit records. Reads over several
 * roles drop any role whose context no longer resolves or cannot be read, looking each distinct
 * context up once. The string-id forms turn ids into contexts and privileges and then delegate to
 * the object forms, while the internal forms skip the read checks.
 */
package com.ralnoro.lsaf.svcs.security.role.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.role.client.Role;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDefinitionService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.RolePrivileges;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleContextNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNameNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException;
import com.ralnoro.lsaf.svcs.security.role.impl.dao.RoleDao;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleDefinitionService;
import com.ralnoro.lsaf.svcs.security.role.server.event.RoleEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the client interface and the internal interface; the internal methods reuse the same
 * helpers with their context checks turned off.
 */
public class RoleDefinitionServiceImpl implements RoleDefinitionService, InternalRoleDefinitionService {
    /**
     * Used only by createRole, to assign each new role at its own context.
     */
    private RoleAssignmentService roleAssignmentService;
    /**
     * Used by deleteRole to remove a role's assignments before the role itself is deleted.
     */
    private InternalRoleAssignmentService internalRoleAssignmentService;
    private RoleDao roleDao;
    /**
     * Resolves identities to stored descriptors; the read filters treat a
     * ReadPermissionRequiredAccessDeniedException from a lookup as no access to that context.
     */
    private LookupService lookupService;
    /**
     * Needed only by the string-id forms, through doLookupContextById.
     */
    private RepositoryService repositoryService;
    /**
     * Resolves privilege ids and supplies the stored name and description for each privilege.
     */
    private PrivilegeService privilegeService;
    private EventSender eventSender;
    /**
     * Checks PRIVILEGE_MANAGE_ROLES before every write made through the public methods.
     */
    private AccessDecisionManager accessDecisionManager;

    /**
     * Changes the given privileges in place, copying onto each one the stored name and description
     * found by its identifier; a null or empty collection is left alone. The audit details written
     * later read these names, so this must run before they are built.
     */
    private void doValidatePrivileges(Collection<Privilege> privs) {
        if (privs != null && !privs.isEmpty()) {
            for (Privilege priv : privs) {
                //Fill in the privilege name and description from the privilege service
                Privilege stored = privilegeService.getPrivilege(priv.getIdentifier());
                priv.setName(stored.getName());
                priv.setDescription(stored.getDescription());
            }
        }
    }

    /**
     * Finds the role by identifier alone; the context carried in the descriptor plays no part in
     * the search.
     */
    private Role doLoadRole(RoleDescriptor rd) throws RoleNotFoundException {
        Role r = roleDao.findByIdentifier(rd.getIdentifier());
        if (r == null) {
            throw new RoleIdentifierNotFoundException(rd.getIdentifier(), "Role does not exist.");
        }
        return r;
    }

    /**
     * Checks the manage privilege against the context stored on the role, not against a context
     * supplied by the caller, and throws RoleContextNotFoundException if that context is gone.
     */
    private Role doLoadManagedRole(RoleDescriptor rd) throws RoleNotFoundException {
        Role r = doLoadRole(rd);
        RoleContext roleRc = doLookupContext(r.getContext(), true);
        accessDecisionManager.checkPrivilege(roleRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);
        return r;
    }

    private RoleContext doLookupContext(RoleContext rc) {
        return doLookupContext(new ObjectIdentity(rc), true);
    }

    private RoleContext doLookupContext(RoleContext rc, boolean throwExceptionIfNotFound) {
        return doLookupContext(new ObjectIdentity(rc), throwExceptionIfNotFound);
    }

    /**
     * Returns the stored RoleContext for the identity. If nothing is found it throws
     * RoleContextNotFoundException or returns null, depending on the flag. A found object of
     * another type causes IllegalArgumentException whatever the flag says, and any other exception
     * from the lookup propagates.
     */
    private RoleContext doLookupContext(ObjectIdentity oi, boolean throwExceptionIfNotFound) {
        try {
            Identifiable i = lookupService.lookupObjectDescriptor(oi);
            if (!(i instanceof RoleContext)) {
                throw new IllegalArgumentException("Object must be of type '" + RoleContext.class.getName() + "' but was '" + i.getClass().getName() + "'");
            }
            return (RoleContext) i;
        } catch (ObjectNotFoundException e) {
            if (throwExceptionIfNotFound) {
                throw new RoleContextNotFoundException("Role context does not exist.", e);
            }

            return null;
        }
    }

    /**
     * Validation order is name, then description, then privileges, so a bad name fails before any
     * privilege lookup; a null role fails the Assert with IllegalArgumentException.
     */
    private void doValidate(Role r) {
        Assert.notNull(r, "Role required");
        doValidateName(r);
        doValidateDescription(r);
        doValidatePrivileges(r.getPrivileges());
    }

    private void doValidateName(Role r) {
        // The name is limited to 64, checked by the shared validation utility.
        ValidationUtils.validateName(r.getName(), 64);
    }

    private void doValidateDescription(Role r) {
        // The description is limited to 256.
        ValidationUtils.validateDescription(r.getDescription(), 256);
    }

    /**
     * Keeps only descriptors whose context resolves and can be read, caching one verdict per
     * context identity so each distinct context is looked up once. For example, two descriptors in
     * readable context A and one in denied context B cost two lookups and return the two A
     * descriptors. Null entries are skipped.
     */
    private Set<RoleDescriptor> doFilterRoleDescriptorsByRead(Set<RoleDescriptor> rds) {
        Set<RoleDescriptor> safe = new HashSet<>();
        Map<ObjectIdentity, Boolean> accessChecks = new HashMap<>();

        for (RoleDescriptor rd : rds) {
            if (rd != null) {
                // Cache hit: reuse the earlier verdict for this context and skip another lookup.
                if (accessChecks.containsKey(rd.getContext())) {
                    if (accessChecks.get(rd.getContext()).booleanValue()) {
                        safe.add(rd);
                    }
                } else {
                    try {
                        RoleContext rc = doLookupContext(rd.getContext(), false);
                        if (rc == null) {
                            accessChecks.put(rd.getContext(), Boolean.FALSE);
                        } else {
                            safe.add(rd);
                            accessChecks.put(rd.getContext(), Boolean.TRUE);
                        }
                    } catch (ReadPermissionRequiredAccessDeniedException e) {
                        // A denial is cached as false, so later descriptors in the same context
                        // are dropped without a lookup.
                        accessChecks.put(rd.getContext(), Boolean.FALSE);
                    }
                }
            }
        }

        return safe;
    }

    /**
     * Same per-context cached filter as for descriptors, but applied to roles; a
     * GroupContextNotFoundException is also treated as no access.
     */
    private Set<Role> doFilterRolesByRead(Set<Role> rs) {
        Set<Role> safe = new HashSet<>();
        Map<ObjectIdentity, Boolean> accessChecks = new HashMap<>();

        for (Role r : rs) {
            if (r != null) {
                if (accessChecks.containsKey(r.getContext())) {
                    if (accessChecks.get(r.getContext()).booleanValue()) {
                        safe.add(r);
                    }
                } else {
                    try {
                        RoleContext rc = doLookupContext(r.getContext(), false);
                        if (rc == null) {
                            accessChecks.put(r.getContext(), Boolean.FALSE);
                        } else {
                            safe.add(r);
                            accessChecks.put(r.getContext(), Boolean.TRUE);
                        }
                    } catch (GroupContextNotFoundException e) {
                        accessChecks.put(r.getContext(), Boolean.FALSE);
                    } catch (ReadPermissionRequiredAccessDeniedException e) {
                        accessChecks.put(r.getContext(), Boolean.FALSE);
                    }
                }
            }
        }

        return safe;
    }

    /**
     * Looks each role up by identifier only. Null identifiers and roles that are not found are
     * skipped silently, so the result can be smaller than the input, unlike the single-role
     * lookups, which throw. An empty input fails the Assert.
     */
    private Set<Role> doGetRolesByDescriptors(Set<RoleDescriptor> rds, boolean filterByRead) {
        Assert.notEmpty(rds, "Role descriptors are required");

        Set<Role> rs = new HashSet<>(rds.size());
        Role r = null;

        for (RoleDescriptor rd : rds) {
            if (rd.getIdentifier() != null) {
                r = roleDao.findByIdentifier(rd.getIdentifier());
                if (r != null) {
                    rs.add(r);
                }
            }
        }

        if (filterByRead) {
            return doFilterRolesByRead(rs);
        }

        return rs;
    }

    /**
     * When isAdmin is false, the context lookup runs only for its side effects: it throws
     * RoleContextNotFoundException if the role's context is gone, and lookup access errors
     * propagate. Its return value is discarded. When isAdmin is true, the role is returned even if
     * its context no longer exists.
     */
    private Role doGetRoleByDescriptor(RoleDescriptor rd, boolean isAdmin) throws RoleNotFoundException {
        Assert.hasText(rd.getIdentifier(), "Role identifier is required");

        Role r = roleDao.findByIdentifier(rd.getIdentifier());
        if (r == null) {
            throw new RoleIdentifierNotFoundException(rd.getIdentifier(), "Role does not exist.");
        }

        if (!isAdmin) {
            doLookupContext(r.getContext(), true);
        }
        return r;
    }

    @Required
    public void setRoleDao(RoleDao roleDao) {
        this.roleDao = roleDao;
    }

    @Required
    public void setRoleAssignmentService(RoleAssignmentService roleAssignmentService) {
        this.roleAssignmentService = roleAssignmentService;
    }

    @Required
    public void setInternalRoleAssignmentService(InternalRoleAssignmentService internalRoleAssignmentService) {
        this.internalRoleAssignmentService = internalRoleAssignmentService;
    }

    @Required
    public void setLookupService(LookupService lookupService) {
        this.lookupService = lookupService;
    }

    @Required
    public void setPrivilegeService(PrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    /**
     * Resolves and checks the context, builds the role against the stored context's identity,
     * validates it (which fills in privilege names), rejects a duplicate name, persists it, emits
     * a create event and, if any privileges were given, a privilege-added event, and finally
     * assigns the role at its own context.
     */
    @Transactional
    @Override
    public Role createRole(RoleContext rc, String name, String description, Set<Privilege> privileges) throws com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException, com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeException {
        Assert.notNull(rc, "Role context is required");

        RoleContext realRc = doLookupContext(rc);

        accessDecisionManager.checkPrivilege(realRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);

        Role r = new Role(new ObjectIdentity(realRc), name, description, privileges);

        doValidate(r);

        // Whether an existing name counts as a duplicate is decided by
        // RoleDao.findByContextAndName; the context is looked up a second time inside roleExists.
        if (roleExists(realRc, r.getName())) {
            throw new com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException(realRc, name, "Role exists with name '" + r.getName() + "'");
        }

        // The DAO is handed a role with no identifier and revision -1, whatever the constructor
        // set.
        r.setIdentifier(null);
        r.setRevision(-1L);
        Role created = roleDao.create(r);
        // The create audit records the description as going from null to the stored value.
        AuditInfo ai = AuditUtils.generateAuditInfo(created, AuditUtils.getLocation(realRc), created.getName(), "created");
        AuditUtils.addAuditDetail(ai, "string", "description", "Description", null, created.getDescription());
        // Both halves of the TransactionalEvent share the same role, context and audit list.
        eventSender.send(new TransactionalEvent(new RoleEvent.RoleCreateEvent(created, realRc, Arrays.asList(ai)), new RoleEvent.RoleCreatePostEvent(created, realRc, Arrays.asList(ai))));

        if (r.getPrivileges() != null && !r.getPrivileges().isEmpty()) {
            // Uses the privileges held on r, whose names doValidate has already filled in, while
            // the event carries the role returned by the DAO.
            AuditInfo privsAi = AuditUtils.generateAuditInfo(created, AuditUtils.getLocation(realRc), created.getName(), "privilegeAdded");
            for (Privilege p : r.getPrivileges()) {
                privsAi.addDetail("sas:privilege", p.getIdentifier(), "Privilege", null, p.getName());
            }
            eventSender.send(new TransactionalEvent(new RoleEvent.RolePrivilegeAddedEvent(created, realRc, r.getPrivileges(), Arrays.asList(privsAi)), new RoleEvent.RolePrivilegeAddedPostEvent(created, realRc, r.getPrivileges(), Arrays.asList(privsAi))));
        }

        //  Assign the new role at its own context
        try {
            // Every checked assignment failure is rethrown as IllegalStateException; with Spring's
            // default rules an unchecked exception rolls back the transaction, which includes the
            // new role.
            roleAssignmentService.createRoleAssignment(realRc, created, null);
        } catch (RoleAssignmentExistsException e) {
            throw new IllegalStateException("Role assignment could not be created because it already exists", e);
        } catch (RoleNotFoundException e) {
            throw new IllegalStateException("Role assignment could not be created because the role is invalid", e);
        } catch (InvalidRoleAssignmentException e) {
            throw new IllegalStateException("Role assignment could not be created because the role cannot be assigned at this location", e);
        } catch (InvalidRoleMemberException e) {
            throw new IllegalStateException("Role assignment could not be created because the role members are invalid", e);
        }

        return created;
    }

    /**
     * r carries the requested state. The stored role is loaded, a clone keeps the old values for
     * the audit, and only fields that differ are copied across. The DAO and the events run only
     * when something changed; otherwise the caller's r is returned as is.
     */
    @Transactional
    public Role updateRole(Role r) throws RoleNotFoundException, com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException, InvalidRolePrivilegeException {
        Assert.notNull(r, "Role is required");
        Assert.notNull(r.getContext(), "Role context is required");
        Assert.hasText(r.getIdentifier(), "Role identifier is required");

        RoleContext realRc = doLookupContext(r.getContext(), true);

        accessDecisionManager.checkPrivilege(realRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);

        // The second privilege check is made against the role's stored context, so the caller
        // needs the manage privilege on both the context named in r and the role's actual context.
        Role toUpdate = doLoadManagedRole(r);
        Role existing;
        try {
            // The clone keeps the old name and description, since toUpdate is changed below.
            existing = toUpdate.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Clone not supported");
        }

        boolean isUpdated = false;

        // The DAO receives the caller's revision rather than the one just loaded.
        toUpdate.setRevision(r.getRevision());

        if (EqualsUtils.notEquals(toUpdate.getName(), r.getName())) {
            // A change that differs only in case, such as Admin to admin, skips the duplicate
            // lookup; any other new name is looked up in the context resolved from r.
            if (!toUpdate.getName().equalsIgnoreCase(r.getName())) {
                Role role = roleDao.findByContextAndName(realRc, r.getName());
                if (role != null) {
                    throw new RoleExistsException(realRc, r.getName(), "Role exists with name '" + r.getName() + "'");
                }
            }
            doValidateName(r);
            toUpdate.setName(r.getName());
            isUpdated = true;
        }

        if (EqualsUtils.notEquals(toUpdate.getDescription(), r.getDescription())) {
            doValidateDescription(r);
            toUpdate.setDescription(r.getDescription());
            isUpdated = true;
        }

        // The diff compares stored privileges with requested ones. When they differ, the requested
        // collection replaces the stored one and its names are filled in from the privilege
        // service.
        CollectionDiff<Privilege> privilegeDiff = new CollectionDiff<>(toUpdate.getPrivileges(), r.getPrivileges());
        if (privilegeDiff.hasChanges()) {
            toUpdate.setPrivileges(r.getPrivileges());
            doValidatePrivileges(r.getPrivileges());
        }

        Role updated = r;
        if (isUpdated || !privilegeDiff.getAdditions().isEmpty() || !privilegeDiff.getRemovals().isEmpty()) {
            // Additions and removals are passed as fresh HashSet copies, together with the entity
            // that holds the new privilege collection.
            updated = roleDao.update(toUpdate, new HashSet<>(privilegeDiff.getAdditions()), new HashSet<>(privilegeDiff.getRemovals()));

            if (isUpdated) {    //Log an update event if the role itself was updated as opposed to its privileges
                // Both name and description are recorded with their old and new values, even when
                // only one of them changed.
                AuditInfo ai = AuditUtils.generateAuditInfo(toUpdate, AuditUtils.getLocation(realRc), toUpdate.getName(), "updated");
                AuditUtils.addAuditDetail(ai, "string", "name", "Name", existing.getName(), toUpdate.getName());
                AuditUtils.addAuditDetail(ai, "string", "description", "Description", existing.getDescription(), toUpdate.getDescription());
                eventSender.send(new TransactionalEvent(new RoleEvent.RoleUpdateEvent(updated, realRc, existing, Arrays.asList(ai)), new RoleEvent.RoleUpdatePostEvent(updated, realRc, existing, Arrays.asList(ai))));
            }

            if (!privilegeDiff.getAdditions().isEmpty()) {
                // Fills in names on the added privileges before they are written as audit details
                // with no old value.
                doValidatePrivileges(privilegeDiff.getAdditions());
                AuditInfo ai = AuditUtils.generateAuditInfo(toUpdate, AuditUtils.getLocation(realRc), toUpdate.getName(), "privilegeAdded");
                for (Privilege p : privilegeDiff.getAdditions()) {
                    ai.addDetail("sas:privilege", p.getIdentifier(), "Privilege", null, p.getName());
                }
                eventSender.send(new TransactionalEvent(new RoleEvent.RolePrivilegeAddedEvent(updated, realRc, privilegeDiff.getAdditions(), Arrays.asList(ai)), new RoleEvent.RolePrivilegeAddedPostEvent(updated, realRc, privilegeDiff.getAdditions(), Arrays.asList(ai))));
            }

            if (!privilegeDiff.getRemovals().isEmpty()) {
                // Removed privileges are recorded with their name as the old value and null as the
                // new one.
                doValidatePrivileges(privilegeDiff.getRemovals());
                AuditInfo ai = AuditUtils.generateAuditInfo(toUpdate, AuditUtils.getLocation(realRc), toUpdate.getName(), "privilegeRemoved");
                for (Privilege p : privilegeDiff.getRemovals()) {
                    ai.addDetail("sas:privilege", p.getIdentifier(), "Privilege", p.getName(), null);
                }
                eventSender.send(new TransactionalEvent(new RoleEvent.RolePrivilegeRemovedEvent(updated, realRc, privilegeDiff.getRemovals(), Arrays.asList(ai)), new RoleEvent.RolePrivilegeRemovedPostEvent(updated, realRc, privilegeDiff.getRemovals(), Arrays.asList(ai))));
            }
        }
        return updated;
    }

    /**
     * The manage privilege is checked on the descriptor's context and again on the role's stored
     * context. Assignments are removed before the role, and the audit reuses the in-memory role
     * after the DAO delete.
     */
    @Transactional
    public void deleteRole(RoleDescriptor rd) throws RoleNotFoundException {
        Assert.notNull(rd, "Role descriptor is required");
        Assert.notNull(rd.getContext(), "Role context is required");
        Assert.hasText(rd.getIdentifier(), "Role identifier is required");

        RoleContext realRc = doLookupContext(rd.getContext(), true);

        accessDecisionManager.checkPrivilege(realRc, RolePrivileges.PRIVILEGE_MANAGE_ROLES);

        Role r = doLoadManagedRole(rd);
        internalRoleAssignmentService.internalDeleteRoleAssignmentsByRole(r);

        roleDao.delete(r);
        AuditInfo ai = AuditUtils.generateAuditInfo(r, AuditUtils.getLocation(realRc), r.getName(), "deleted");
        eventSender.send(new TransactionalEvent(new RoleEvent.RoleDeleteEvent(r, realRc, Arrays.asList(ai)), new RoleEvent.RoleDeletePostEvent(r, realRc, Arrays.asList(ai))));
    }

    /**
     * Only a missing context maps to false; an Assert failure or an access error raised during the
     * lookup still propagates.
     */
    @Transactional(readOnly = true)
    public boolean roleExists(RoleContext rc, String name) {
        Assert.notNull(rc, "Role context is required");
        Assert.hasText(name, "Name is required");

        RoleContext realRc = doLookupContext(rc, false);

        if (realRc == null) {
            return false;
        }

        Role r = roleDao.findByContextAndName(realRc, name);

        return r != null;
    }

    /**
     * Takes the checked path: the identifier must have text, and the role's context must still
     * resolve.
     */
    @Transactional(readOnly = true)
    @Override
    public Role getRoleByDescriptor(RoleDescriptor rd) throws RoleNotFoundException {
        Assert.notNull(rd, "Role descriptor is required");
        return doGetRoleByDescriptor(rd, false);
    }

    /**
     * A missing role and a role whose context has been removed both give
     * RoleIdentifierNotFoundException, so such a role looks as if it does not exist.
     */
    @Transactional(readOnly = true)
    public Role getRoleByIdentifier(String id) throws RoleNotFoundException {
        Assert.hasText(id, "Role identifier is required");

        Role r = roleDao.findByIdentifier(id);

        if (r == null) {
            throw new RoleIdentifierNotFoundException(id, "Role does not exist.");
        }

        //Verify that the context for the role still exists
        if (doLookupContext(r.getContext(), false) == null) {
            throw new RoleIdentifierNotFoundException(id, "Role does not exist with identifier " + id);
        }

        return r;
    }

    /**
     * A missing context gives RoleContextNotFoundException; a missing name in an existing context
     * gives RoleNameNotFoundException.
     */
    @Transactional(readOnly = true)
    public Role getRole(RoleContext rc, String name) throws RoleNotFoundException {
        Assert.notNull(rc, "Role context is required");
        Assert.hasText(name, "Role name is required");

        RoleContext realRc = doLookupContext(rc);

        Role r = roleDao.findByContextAndName(realRc, name);
        if (r == null) {
            throw new RoleNameNotFoundException(name, "Role does not exist with name " + name);
        }

        return r;
    }

    /**
     * Every role returned belongs to the one resolved context, so the result is returned without
     * the per-role read filter.
     */
    @Transactional(readOnly = true)
    public Set<Role> getRoles(RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        RoleContext realRc = doLookupContext(rc);

        Set<Role> rs = roleDao.findByContext(realRc);
        return rs;
    }

    /**
     * Same as getRoles, but returns descriptors taken straight from the DAO.
     */
    @Transactional(readOnly = true)
    public Set<RoleDescriptor> getRoleDescriptors(RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        RoleContext realRc = doLookupContext(rc);

        Set<RoleDescriptor> rds = roleDao.findDescriptorsByContext(realRc);
        return rds;
    }

    /**
     * Goes through the read filter, so roles whose context is unreadable or gone are dropped
     * rather than reported.
     */
    @Transactional(readOnly = true)
    public Set<Role> getRolesByDescriptors(Set<RoleDescriptor> rds) {
        Assert.notEmpty(rds, "Role descriptors are required");

        return doGetRolesByDescriptors(rds, true);
    }

    /**
     * Null ids and unknown ids are skipped silently, and the roles found then go through the read
     * filter.
     */
    @Transactional(readOnly = true)
    public Set<Role> getRolesByIdentifiers(Set<String> ids) {
        Assert.notEmpty(ids, "Role identifiers are required");

        Set<Role> rs = new HashSet<>(ids.size());
        Role r = null;

        for (String id : ids) {
            if (id != null) {
                r = roleDao.findByIdentifier(id);
                if (r != null) {
                    rs.add(r);
                }
            }
        }
        return doFilterRolesByRead(rs);
    }

    /**
     * The context must exist, and the descriptors the DAO returns still pass through the read
     * filter.
     */
    @Transactional(readOnly = true)
    public Set<RoleDescriptor> getRolesByPrivilege(RoleContext rc, Privilege p) {
        Assert.notNull(rc, "Role context is required");
        Assert.notNull(p, "Role privilege is required");

        RoleContext realRc = doLookupContext(rc);

        Set<RoleDescriptor> rds = roleDao.findDescriptorsByContextAndPrivilege(realRc, p);
        return doFilterRoleDescriptorsByRead(rds);
    }

    /**
     * Searches every context; descriptors are then filtered with one cached lookup for each
     * distinct context.
     */
    @Transactional(readOnly = true)
    public Set<RoleDescriptor> getAllRolesByPrivilege(Privilege p) {
        Assert.notNull(p, "Role privilege is required");

        Set<RoleDescriptor> rds = roleDao.findDescriptorsByPrivilege(p);
        return doFilterRoleDescriptorsByRead(rds);
    }

    // Forms by context id and role id. A context id is the id of the repository item of the
    // context; a role id is the role's identifier.

    @Override
    @Transactional
    public Role createRole(String contextId, String name, String description, Set<String> privilegeIds)
            throws com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException, InvalidRolePrivilegeAssignmentException {
        // Each privilege id is resolved through the privilege service before the context is looked
        // up, so a bad privilege id surfaces first; a null set creates a role without privileges.
        Set<Privilege> privileges = new HashSet<>();
        if (privilegeIds != null) {
            for (String privilegeId : privilegeIds) {
                privileges.add(privilegeService.getPrivilege(privilegeId));
            }
        }
        return createRole(doLookupContextById(contextId), name, description, privileges);
    }

    @Override
    @Transactional
    public void deleteRole(String roleId) throws RoleNotFoundException {
        // Loads through getRoleByIdentifier, so a role whose context has been removed cannot be
        // deleted this way, then deletes it with the full checks of deleteRole.
        deleteRole(getRoleByIdentifier(roleId));
    }

    @Override
    @Transactional(readOnly = true)
    public boolean roleExists(String contextId, String name) {
        // A blank id still fails the Assert inside doLookupContextById; a missing repository item
        // or context gives false.
        RoleContext rc;
        try {
            rc = doLookupContextById(contextId);
        } catch (RoleContextNotFoundException e) {
            return false;
        }
        return roleExists(rc, name);
    }

    @Override
    @Transactional(readOnly = true)
    public Role getRoleByName(String contextId, String name) throws RoleNotFoundException {
        // The context must resolve before the name is searched; these string forms otherwise
        // delegate unchanged.
        return getRole(doLookupContextById(contextId), name);
    }

    @Override
    @Transactional(readOnly = true)
    public Role getRoleById(String id) throws RoleNotFoundException {
        return getRoleByIdentifier(id);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Role> getRolesByIds(Set<String> roleIds) {
        return getRolesByIdentifiers(roleIds);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleDescriptor> getRoleDescriptorsByContext(String contextId) {
        // A missing repository item or context gives RoleContextNotFoundException, not an empty
        // set.
        return getRoleDescriptors(doLookupContextById(contextId));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RoleDescriptor> getRoleDescriptorsByPrivilege(String privilegeId) {
        // A blank id is rejected before the privilege service is called.
        Assert.hasText(privilegeId, "Role privilege is required");
        return getAllRolesByPrivilege(privilegeService.getPrivilege(privilegeId));
    }

    /**
     * Looks up the role context of the repository item with the given id.
     */
    private RoleContext doLookupContextById(String contextId) {
        // A missing repository item and a missing context both surface as
        // RoleContextNotFoundException, so callers handle a single exception type.
        Assert.hasText(contextId, "Role context identifier is required");
        try {
            return doLookupContext(new ObjectIdentity(repositoryService.getById(contextId)), true);
        } catch (RepositoryItemNotFoundException e) {
            throw new RoleContextNotFoundException("Role context does not exist.", e);
        }
    }

    /**
     * Goes straight to the DAO with the context as given: no lookup, no privilege check, no audit
     * and no event.
     */
    @Override
    @Transactional
    public void internalDeleteRoles(RoleContext rc) {
        Assert.notNull(rc, "Role context is required");

        roleDao.deleteByContext(rc);
    }

    /**
     * Same lookup as getRolesByDescriptors but without the read filter, so roles in unreadable or
     * removed contexts are kept.
     */
    @Transactional(readOnly = true)
    @Override
    public Set<Role> internalGetRolesByDescriptors(Set<RoleDescriptor> rds) {
        Assert.notEmpty(rds, "Role descriptors are required");

        return doGetRolesByDescriptors(rds, false);
    }

    /**
     * Uses the admin path, which skips the context lookup entirely.
     */
    @Transactional(readOnly = true)
    @Override
    public Role internalGetRoleByDescriptor(RoleDescriptor rd) throws RoleNotFoundException {
        Assert.notNull(rd, "Role descriptor is required");

        return doGetRoleByDescriptor(rd, true);
    }
}
