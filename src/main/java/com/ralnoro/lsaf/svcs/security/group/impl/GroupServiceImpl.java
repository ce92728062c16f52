/*
 * Manages security groups, where each group belongs to a group context and has a name, a
 * description and a set of principal members that may include other groups. Writes follow one
 * sequence: resolve the stored context through the lookup service, check the manage-membership
 * privilege, validate, reject cycles and disallowed members, persist through the group DAO, then
 * send paired transactional events that carry audit records. Read methods hide groups whose
 * context cannot be found or read, and cache each context's verdict for the length of one call.
 * The internal* methods skip those visibility and privilege checks. Methods taking string ids
 * resolve a repository item to its context, or a group id to a descriptor, and then delegate to
 * the object-based forms.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.InvalidObjectReferenceException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupImportBean;
import com.ralnoro.lsaf.svcs.security.group.client.GroupImportService;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupCycleDetectedException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupImportException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException;
import com.ralnoro.lsaf.svcs.security.group.impl.dao.GroupDao;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupCreateEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupCreatePostEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupDeleteEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupDeletePostEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupMemberAddedEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupMemberAddedPostEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupMemberRemovedEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupMemberRemovedPostEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupUpdateEvent;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent.GroupUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipPrivileges;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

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
 * Implementation of the group service.
 *
 * @see GroupService
 */
public class GroupServiceImpl implements GroupService, InternalGroupService, GroupImportService {

    /**
     * Logger named to this class.
     */
    private static final Log LOG = LogFactory.getLog(GroupServiceImpl.class.getName());


    // Instance Data Members -------------------------------------------------

    /**
     * Group dao.
     */
    private GroupDao groupDao;

    /**
     * Membership service.
     */
    private MembershipService membershipService;

    /**
     * Principal lookup helper.
     */
    private PrincipalLookupHelper principalLookupHelper;

    /**
     * Lookup service.
     */
    private LookupService lookupService;

    /**
     * Event sender.
     */
    private EventSender eventSender;

    /**
     * Run as manager.
     */
    private RunAsManager runAsManager;

    /**
     * Type service.
     */
    private TypeService typeService;

    /**
     * Used only by doPrivilegeCheck to test the administrative-mode privilege and to enforce
     * manage-membership on securable contexts.
     */
    private AccessDecisionManager accessDecisionManager;

    /**
     * Repository service, for the contexts given by id.
     */
    private RepositoryService repositoryService;


    // Private API
    /**
     * Loads a group based on a descriptor.
     *
     * @param gd descriptor for a group
     * @return group
     * @throws GroupNotFoundException if no responsible group was found
     */
    private Group doLoadGroup(GroupDescriptor gd) throws GroupNotFoundException {
        // The single-argument DAO finder is used here; a null result becomes
        // GroupIdentifierNotFoundException, so callers of doLoadGroup never receive null.
        Group g = groupDao.findByIdentifier(gd.getIdentifier());
        if (g == null) {
            throw new GroupIdentifierNotFoundException(gd.getIdentifier(), "Group does not exist with identifier '" + gd.getIdentifier() + "'");
        }
        return g;
    }


    /**
     * Does validation of a group principal.
     *
     * @param p principal
     * @throws InvalidObjectReferenceException if an invalid object is provided
     */
    private void doValidate(Principal p) {
        Assert.notNull(p, "Principal required");
        // A null or empty identifier means the principal was never saved, so it is rejected before
        // the lookup below is attempted.
        if (null == p.getIdentifier() || p.getIdentifier().equals("")) {
            throw new InvalidObjectReferenceException("Object references an unsaved transient instance - save the instance or retrieve it before referencing: " + p);
        }
        // A principal the lookup helper cannot resolve to a descriptor is treated as a dangling
        // reference, so every member must already exist as a stored principal.
        if (principalLookupHelper.lookupPrincipalDescriptor(new PrincipalIdentity(p), false) == null) {
            throw new InvalidObjectReferenceException("Invalid members specified");
        }
    }

    /**
     * Invokes doValidate(Principal) on each principal in the set.
     *
     * @param members set of principals to validate
     */
    private void doValidate(Set<Principal> members) {
        // A null member set passes, so a group may be created or updated with no members; a null
        // element, however, fails the assertion in the single-principal form.
        if (members != null) {
            for (Principal p : members) {
                doValidate(p);
            }
        }
    }

    /**
     * Peforms three steps: validates the name, description and members.
     *
     * @param g group to be validated
     */
    private void doValidate(Group g) {
        // The checks run in order and the first failure throws, so a bad name is reported before a
        // bad description, and both before any member problem.
        Assert.notNull(g, "Group required");
        doValidateName(g);
        doValidateDescription(g);
        doValidate(g.getMembers());
    }

    /**
     * Performs validation on the group's name.
     *
     * @param g group to be validated
     */
    private void doValidateName(Group g) {
        // Passes a limit of 64 for the name; what else counts as a valid name is decided by
        // ValidationUtils.
        ValidationUtils.validateName(g.getName(), 64);
    }

    /**
     * Performs validation on the group's description.
     *
     * @param g group to be validated
     */
    private void doValidateDescription(Group g) {
        // Passes a limit of 256 for the description; the rules themselves are decided by
        // ValidationUtils.
        ValidationUtils.validateDescription(g.getDescription(), 256);
    }

    /**
     * Resolves users for a group membership. Recursion is performed if sub-groups are encountered, and resolution uses the same algorithm. If the isAdmin
     * variable is <code>false</code>, then access checks are performed to ensure the viewer should be able to see these groups.
     *
     * @param id      group identifier
     * @param uds     set that is built with each user that is found
     * @param isAdmin is this an admin
     */
    private void doResolveUsers(String id, Set<UserDescriptor> uds, boolean isAdmin) {
        // Entry point for one top-level group: it starts an empty cache of per-context access
        // verdicts and hands it to the four-argument form.
        Map<ObjectIdentity, Boolean> accessChecks = new HashMap<ObjectIdentity, Boolean>();
        doResolveUsers(id, uds, accessChecks, isAdmin);
    }

    /**
     * Resolves users for a group membership. Recursion is performed if sub-groups are encountered, and resolution uses the same algorithm. If the isAdmin
     * variable is <code>false</code>, then access checks are performed to ensure the viewer should be able to see these groups.
     *
     * @param id           group identifier
     * @param uds          set that is built with each user that is found
     * @param accessChecks set of context based access decisions used for filtering out unreachable groups
     * @param isAdmin      is this an admin
     */
    private void doResolveUsers(String id, Set<UserDescriptor> uds, Map<ObjectIdentity, Boolean> accessChecks, boolean isAdmin) {
        try {
            // A group that is not stored is turned into an exception here, which the outer catch
            // can log, so one missing group does not stop the resolution of the other groups the
            // caller passed.
            Group g = groupDao.findByIdentifier(id, false);
            if (g == null) {
                throw new GroupIdentifierNotFoundException(id, "Group does not exist with identifier '" + id + "'");
            }
            // if !admin then do an access check to see if we're allowed to see this group
            // because if we're not then a subgroup that we are allowed to see shouldn't be exposed to us either
            if (!isAdmin) {
                // Each context is looked up at most once per cache: a cached FALSE skips this
                // group together with all its members, while a cached TRUE falls through without
                // another lookup.
                if (accessChecks.containsKey(g.getContext())) {
                    if (!accessChecks.get(g.getContext())) {
                        return;
                    }
                } else {
                    try {
                        // The returned context is not used; the call serves only as an access
                        // probe, where a missing context or a read denial marks the context
                        // unreadable and the group is skipped.
                        doLookupContext(g.getContext());
                        accessChecks.put(g.getContext(), Boolean.TRUE);
                    } catch (GroupContextNotFoundException e) {
                        accessChecks.put(g.getContext(), Boolean.FALSE);
                        return;
                    } catch (ReadPermissionRequiredAccessDeniedException e) {
                        accessChecks.put(g.getContext(), Boolean.FALSE);
                        return;
                    }
                }
            }

            if (g.getMembers() != null) {
                for (Principal p : g.getMembers()) {
                    // Members typed "sas:group" are expanded recursively through the
                    // three-argument form, so each nested group starts with a fresh access cache
                    // rather than sharing this one. Every other member is cast to UserDescriptor
                    // and collected. The set drops duplicates: if A holds u1 and group B, and B
                    // holds u1 and u2, the result is {u1, u2}.
                    if (p.getObjectType().equals("sas:group")) {
                        doResolveUsers(p.getIdentifier(), uds, isAdmin);
                    } else {
                        uds.add((UserDescriptor) p);
                    }
                }
            }
        } catch (GroupNotFoundException e) {
            // Logged rather than rethrown, so the caller still receives every user gathered so
            // far.
            LOG.error("Group was not found while resolving membership: " + id, e);
        }
    }

    /**
     * Determines whether one principal is a member of a group. Implicit membership can be taken into account.
     *
     * @param g               group to check membership of
     * @param p               principal to check membership of
     * @param includeImplicit if <code>true</code> then recursion into visible sub groups is performed and membership is implicit
     * @param checkRead       should read access be verified with recursion
     * @return <code>true</code> if p is a member of g; <code>false</code> otherwise
     */
    private boolean doIsMember(Group g, Principal p, boolean includeImplicit, boolean checkRead) {
        // A direct match compares object type and identifier rather than object equality, so a
        // descriptor and a fully loaded principal for the same identity match. The scan returns
        // true at the first hit.
        if (g.getMembers() != null) {
            for (Principal member : g.getMembers()) {
                if (member.getObjectType().equals(p.getObjectType()) && member.getIdentifier().equals(p.getIdentifier())) {
                    return true;
                }
                // Only group members are recursed into, and only when includeImplicit is set. With
                // checkRead the visibility-checked getGroupByIdentifier is used; otherwise the
                // internal finder is used. Example: g holds group B and B holds user u;
                // isMember(g, u, true) is true, while with includeImplicit false it is false.
                if (includeImplicit && member.getObjectType().equals("sas:group")) {
                    try {
                        if (checkRead) {
                            if (doIsMember(getGroupByIdentifier(member.getIdentifier()), p, true, checkRead)) {
                                return true;
                            }
                        } else {
                            if (doIsMember(internalGetGroupByIdentifier(member.getIdentifier()), p, true, checkRead)) {
                                return true;
                            }
                        }
                    } catch (GroupNotFoundException e) {
                        // A sub-group that fails to load is logged and skipped, and the scan goes
                        // on with the remaining members.
                        LOG.error("Group was not found while resoving membership: " + member, e);
                    }
                }
            }
        }
        // Also reached when the group has a null member set.
        return false;
    }

    /**
     * Traverses the object graph, looking for a cycle in the group's membership.
     *
     * @param g group to look for cycles in
     * @throws GroupCycleDetectedException is a cycle is detected
     */
    private void doCheckForCycles(Group g) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Starting processing for cycles on group " + g.getName() + " [" + g.getIdentifier() + "]");
        }
        // Starts with an empty branch path; the recursive form places the group being saved on it
        // first.
        doCheckForCycles(g, new ArrayList<String>());
    }

    /**
     * Traverses the object graph, looking for a cycle in the group's membership.
     *
     * @param g         group to look for cycles in
     * @param processed list of groups already processed in the current branch that is being processed - if g appears in the list then we've detected a
     *                  cycle
     * @throws GroupCycleDetectedException is a cycle is detected
     */
    private void doCheckForCycles(Group g, List<String> processed) {
        // The path holds the identifiers of the groups from the root down to here, so meeting one
        // of them again means this branch loops back on itself.
        if (processed.contains(g.getIdentifier())) {
            throw new GroupCycleDetectedException(g, "Cannot save group because the group named '" + g.getName() + "' introduces an infinite cycle in object graph");
        }
        processed.add(g.getIdentifier());
        if (LOG.isDebugEnabled()) {
            LOG.debug("  processing group " + g.getName() + " [" + g.getIdentifier() + "] for cycles");
            LOG.debug("  processed list:  " + StringUtils.collectionToCommaDelimitedString(processed));
        }
        // Member descriptors are tested against the path before anything is loaded, so a direct
        // self-reference fails without a DAO call. Example: saving A with member A throws here,
        // because A is already on the path.
        if (g.getMembers() != null && !g.getMembers().isEmpty()) {
            Set<GroupDescriptor> gds = new HashSet<GroupDescriptor>();
            for (Principal p : g.getMembers()) {
                if (p instanceof GroupDescriptor) {
                    GroupDescriptor gd = (GroupDescriptor) p;
                    gds.add(gd);
                    if (processed.contains(gd.getIdentifier())) {
                        throw new GroupCycleDetectedException(gd, "Cannot save group because the group named '" + gd.getName() + "' introduces an infinite cycle in the object graph");
                    }
                }
            }
            // Sub-groups are loaded through getGroupsByDescriptors, which applies the read filter,
            // so the walk descends only into sub-groups whose context resolves and is readable.
            Set<Group> gs = getGroupsByDescriptors(gds);
            for (Group group : gs) {
                Group sg = group;
                // Each branch gets its own copy of the path, so a diamond is not a cycle: A holds
                // B and C, and both hold D; D is reached once on path [A, B] and once on [A, C],
                // and neither path contains D.
                doCheckForCycles(sg, new ArrayList<String>(processed));
            }
        }
    }

    /**
     * Finds all unique reachable parent groups
     *
     * @param gds set of group descriptors
     * @return set of all reachable parent groups
     */
    private Set<GroupDescriptor> doGetParentGroups(Set<GroupDescriptor> gds) {
        // The starting descriptors are part of the result, so a principal's direct groups are
        // returned together with their ancestors.
        Set<GroupDescriptor> ret = new HashSet<GroupDescriptor>(gds);
        for (GroupDescriptor gd : gds) {
            // Finds the groups that list gd as a member, which is one level up.
            Set<GroupDescriptor> parents = groupDao.findDescriptorsByMember(gd);
            Set<GroupDescriptor> newParents = new HashSet<GroupDescriptor>();
            for (GroupDescriptor p : parents) {
                // Only parents not already in this call's set are recursed into, so a parent
                // shared by two starting groups is walked once. Example: a user directly in G1, G1
                // inside G2 and G2 inside G3 gives {G1, G2, G3}.
                if (!ret.contains(p)) {
                    newParents.add(p);
                }
            }
            if (newParents.size() > 0) {
                // The recursive call builds its own set from newParents alone, so its membership
                // tests see only that set; its result is merged in here.
                ret.addAll(doGetParentGroups(newParents));
            }
        }
        return ret;
    }

    /**
     * Performs a lookup of a group context based on the supplied type.
     *
     * @param gc type
     * @return group context
     * @throws GroupContextNotFoundException if no responsible group context is found
     */
    private GroupContext doLookupContext(GroupContext gc) {
        // Wraps the context in an ObjectIdentity and asks for the throwing variant, so a missing
        // context becomes GroupContextNotFoundException.
        return doLookupContext(new ObjectIdentity(gc), true);
    }

    /**
     * Performs a lookup of a group context based on the supplied object identity.
     *
     * @param oi object identity
     * @return group context
     * @throws GroupContextNotFoundException if no responsible group context is found
     */
    private GroupContext doLookupContext(ObjectIdentity oi) {
        // Same throwing behaviour as the context-based form, for callers that already hold an
        // identity, such as a group's stored context.
        return doLookupContext(oi, true);
    }

    /**
     * Performs a lookup of a group context based on the supplied object identity.
     *
     * @param oi                     object identity
     * @param throwExceptionIfNotFound setToTrue if an exception should be thrown when not found
     * @return group context
     * @throws GroupContextNotFoundException if no responsible group context is found
     */
    private GroupContext doLookupContext(ObjectIdentity oi, boolean throwExceptionIfNotFound) {
        try {
            // Callers pass whatever context object they hold and then use this lookup's result for
            // privilege checks, auditing and DAO queries. Callers elsewhere in the class treat a
            // ReadPermissionRequiredAccessDeniedException from this path as no access.
            Identifiable i = lookupService.lookupObjectDescriptor(oi);
            if (i != null) {
                // Anything that resolves to a type other than a group context is an argument
                // error. A null result is not rejected and is returned as null.
                if (!(i instanceof GroupContext)) {
                    throw new IllegalArgumentException("Object must be of type '" + GroupContext.class.getName() + "' but was '" + i.getClass().getName() + "'");
                }
            }
            return (GroupContext) i;
        } catch (ObjectNotFoundException e) {
            // With the flag false, a missing context yields null, which read paths use to hide
            // groups rather than fail.
            if (throwExceptionIfNotFound) {
                throw new GroupContextNotFoundException("Group context does not exist.", e);
            } else {
                return null;
            }
        }
    }

    /**
     * Does a membership check if this group context implements the MembershipContext interface. The membership service is use for do this work, and the
     * behavior is determined by the group context. This method essentially promotes the group's members list to be the same as the selection list that
     * appears in the user or group administration UIs. This also allows numerous context types - or equivalents if they are in place, the ability to override
     * the default behavior of allowing any principal to be added to a group.
     *
     * @param gc group context to check membership with
     * @param ps membership to check
     * @throws InvalidGroupMemberException if any of the members are invalid
     */
    private void doCheckMembership(GroupContext gc, Collection<Principal> ps) throws InvalidGroupMemberException {
        // A null or empty collection has nothing to check, so every context accepts it.
        if (ps == null || ps.isEmpty()) {
            return;
        }
        // Only contexts that are MembershipContext restrict members; for any other context every
        // principal is accepted here.
        if (gc instanceof MembershipContext) {
            MembershipContext mc = (MembershipContext) gc;
            Set<Principal> invalidAdditions = new HashSet<Principal>();
            for (Principal p : ps) {
                // Every candidate is checked before failing, so the exception carries the full set
                // of rejected principals, not only the first one.
                if (!membershipService.isMember(mc, p, false)) {
                    invalidAdditions.add(p);
                }
            }
            if (!invalidAdditions.isEmpty()) {
                throw new InvalidGroupMemberException(invalidAdditions, "Invalid members specified");
            }
        }

    }

    /**
     * Takes a set of groups and filters out unreachable groups - performed with access checks.
     *
     * @param gs set of groups
     * @return filtered groups
     */
    private Set<Group> doFilterGroupsByRead(Set<Group> gs) {
        // Keeps only groups whose context resolves and is readable, and looks each distinct
        // context up once. Example: five groups spread over two contexts cause two lookups; if one
        // of those contexts is unreadable, all of its groups are dropped.
        Set<Group> safe = new HashSet<Group>();
        Map<ObjectIdentity, Boolean> accessChecks = new HashMap<ObjectIdentity, Boolean>();
        for (Group g : gs) {
            if (accessChecks.containsKey(g.getContext())) {
                if (accessChecks.get(g.getContext())) {
                    safe.add(g);
                }
            } else {
                try {
                    // The non-throwing lookup maps a missing context to null, which is recorded as
                    // unreadable so later groups of that context are dropped without another
                    // lookup.
                    GroupContext gc = doLookupContext(g.getContext(), false);
                    if (gc == null) {
                        accessChecks.put(g.getContext(), Boolean.FALSE);
                        continue;
                    }
                    safe.add(g);
                    accessChecks.put(g.getContext(), Boolean.TRUE);
                } catch (ReadPermissionRequiredAccessDeniedException e) {
                    // A read denial is recorded the same way as a missing context, and the group
                    // is left out.
                    accessChecks.put(g.getContext(), Boolean.FALSE);
                }

            }
        }
        return safe;
    }

    /**
     * Takes a set of group descriptors and filters out unreachable ones - performed with access checks.
     *
     * @param gds set of group descriptors
     * @return filtered set of group descriptors
     */
    private Set<GroupDescriptor> doFilterGroupDescriptorsByRead(Set<GroupDescriptor> gds) {
        // Uses the same per-context caching as doFilterGroupsByRead, but calls the throwing lookup
        // and catches the missing-context exception instead of testing for null.
        Set<GroupDescriptor> safe = new HashSet<GroupDescriptor>();
        Map<ObjectIdentity, Boolean> accessChecks = new HashMap<ObjectIdentity, Boolean>();
        for (GroupDescriptor gd : gds) {
            if (accessChecks.containsKey(gd.getContext())) {
                if (accessChecks.get(gd.getContext())) {
                    safe.add(gd);
                }
            } else {
                try {
                    doLookupContext(gd.getContext());
                    safe.add(gd);
                    accessChecks.put(gd.getContext(), Boolean.TRUE);
                } catch (GroupContextNotFoundException e) {
                    accessChecks.put(gd.getContext(), Boolean.FALSE);
                } catch (ReadPermissionRequiredAccessDeniedException e) {
                    accessChecks.put(gd.getContext(), Boolean.FALSE);
                }
            }
        }
        return safe;
    }

    /**
     * Creates a group. Saves group and handles auditing info. Handles case of a group being imported.
     *
     * @param gc        group context
     * @param name      group name
     * @param desc      group description
     * @param ps        group members
     * @param auditInfo additional data to add to audit info when generating the audit events - if this is imported
     * @return group - hydrated
     * @throws GroupExistsException          if a group exists with the specified name in the target group context
     * @throws InvalidGroupMemberException   if any of the members are invalid
     * @throws UnsupportedOperationException if the group context is a tenant - not currently allowed
     */
    private Group doCreateGroup(GroupContext gc, String name, String desc, Set<Principal> ps, Map<String, String> auditInfo) throws GroupExistsException, InvalidGroupMemberException {
        // Tenants are group contexts too, but groups cannot be created on one directly. The test
        // is made on the object the caller passed, before any lookup.
        if (gc instanceof Tenant) {
            // Group does not support creation via tenant objects, the group context must be a tenant's
            // group context - tenants are a special case of group contexts
            throw new UnsupportedOperationException("Tenant scoped groups are currently not supported");
        }
        // From here on the stored context replaces the caller's object, including in the privilege
        // check, the name clash check and the identity stored on the new group.
        GroupContext realGc = doLookupContext(gc);
        doPrivilegeCheck(realGc);

        Group g = new Group(new ObjectIdentity(realGc), name, desc, ps);
        // Name, description and members are validated and the name clash is checked before
        // sub-groups are loaded for the cycle walk, and the context's membership rule is applied
        // last.
        doValidate(g);
        // The clash check is scoped to this context, so the same name may exist in other contexts.
        if (groupExists(realGc, name)) {
            throw new GroupExistsException(realGc, name, "Group exists with name '" + name + "'");
        }
        doCheckForCycles(g);
        doCheckMembership(realGc, g.getMembers());
        // The identifier is cleared and the revision set to -1 before the DAO call, so the group
        // is handed over as new; the DAO's returned object is used for auditing and as the result.
        g.setIdentifier(null);
        g.setRevision(-1l);

        Group created = groupDao.create(g);

        // Three audit records describe the creation: the group was created, carrying its
        // description; it was associated with its context; and on the context side a group was
        // added, placed at the context's parent location.
        AuditInfo ai = AuditUtils.generateAuditInfo(created, AuditUtils.getLocation(realGc), created.getName(), "created");
        AuditUtils.addAuditDetail(ai, "string", "description", "Description", null, created.getDescription());
        // Each extra import detail becomes a string detail whose key also serves as its display
        // label, with the value recorded as the new value.
        if (auditInfo != null && !auditInfo.isEmpty()) {
            for (Map.Entry<String, String> e : auditInfo.entrySet()) {
                AuditUtils.addAuditDetail(ai, "string", e.getKey(), e.getKey(), null, e.getValue());
            }
        }
        AuditInfo associated = AuditUtils.generateAuditInfo(created, AuditUtils.getLocation(realGc), created.getName(), "associated");
        AuditUtils.addAuditDetail(associated, realGc.getObjectType(), realGc.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, realGc.getObjectType()), null, AuditUtils.getName(realGc));

        AuditInfo added = AuditUtils.generateAuditInfo(realGc, AuditUtils.getParentLocation(realGc), AuditUtils.getName(realGc), "groupAdded");
        AuditUtils.addAuditDetail(added, created.getObjectType(), created.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, created.getObjectType()), null, created.getName());

        // Each TransactionalEvent carries the event and its Post counterpart with the same audit
        // list; how each half is dispatched is up to the event sender.
        eventSender.send(new TransactionalEvent(new GroupCreateEvent(created, realGc, Arrays.asList(ai, associated, added)),
                new GroupCreatePostEvent(created, realGc, Arrays.asList(ai, associated, added))
        ));
        // Initial members get their own member-added event, sent after the create event and only
        // when the group has members. Each member is listed with its context-qualified name as the
        // new value.
        if (created.getMembers() != null && !created.getMembers().isEmpty()) {
            AuditInfo memberAdded = AuditUtils.generateAuditInfo(created, AuditUtils.getLocation(realGc), created.getName(), "memberAdded");
            for (Principal p : created.getMembers()) {
                memberAdded.addDetail(p.getObjectType(), p.getIdentifier(), "Member", null, PrincipalUtils.getMemberNameWithContext(typeService, p));
            }
            eventSender.send(new TransactionalEvent(
                    new GroupMemberAddedEvent(created, realGc, created.getMembers(), Arrays.asList(memberAdded)),
                    new GroupMemberAddedPostEvent(created, realGc, created.getMembers(), Arrays.asList(memberAdded)))
            );
        }
        return created;
    }

    /**
     * Applies only to contexts that are Securable, and is skipped entirely while the caller holds
     * the administrative-mode privilege; otherwise checkPrivilege enforces manage-membership on
     * the context.
     */
    private void doPrivilegeCheck(GroupContext gc) {
        // check if this is Securable and not in administrative mode
        if (gc instanceof Securable && !accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE)) {
            accessDecisionManager.checkPrivilege((Securable) gc, MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
        }
    }


    // Service Implementation ------------------------------------------------

    /**
     * Sets the group dao.
     *
     * @param groupDao group dao
     */
    @Required
    public void setGroupDao(GroupDao groupDao) {
        this.groupDao = groupDao;
    }

    /**
     * Sets the membership service.
     *
     * @param membershipService membership service
     */
    @Required
    public void setMembershipService(MembershipService membershipService) {
        this.membershipService = membershipService;
    }

    /**
     * Sets the principal lookup helper.
     *
     * @param principalLookupHelper principal lookup helper
     */
    @Required
    public void setPrincipalLookupHelper(PrincipalLookupHelper principalLookupHelper) {
        this.principalLookupHelper = principalLookupHelper;
    }

    /**
     * Sets the lookup service.
     *
     * @param lookupService lookup service
     */
    @Required
    public void setLookupService(LookupService lookupService) {
        this.lookupService = lookupService;
    }

    /**
     * Sets the event sender.
     *
     * @param eventSender event sender
     */
    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * Sets the run as manager.
     *
     * @param runAsManager run as manager
     */
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    /**
     * Sets the type service.
     *
     * @param typeService type service
     */
    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    /**
     * Sets the access decision manager.
     *
     * @param accessDecisionManager access decision manager
     */
    public void setRepositoryService(RepositoryService repositoryService) {
        // Used only by doLookupContextById, so only the methods taking a context id depend on it;
        // unlike the other setters it carries no @Required marker.
        this.repositoryService = repositoryService;
    }

    /**
     * Required like the other collaborators, because every write path runs doPrivilegeCheck.
     */
    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public Group createGroup(GroupContext gc, String name, String description, Set<Principal> members)
            throws GroupExistsException, InvalidGroupMemberException {
        Assert.notNull(gc, "Group context is required");
        // Only the context's presence is checked here; resolution, privilege and validation happen
        // in doCreateGroup, and no import details are passed.
        return doCreateGroup(gc, name, description, members, null);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public Group updateGroup(Group g) throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException {
        Assert.notNull(g, "Group is required");
        Assert.notNull(g.getContext(), "Group context is required");
        // The identifier is what loads the stored copy, which then supplies the context and the
        // old values; the caller's context is only checked for null.
        Assert.hasText(g.getIdentifier(), "Group identifier is required");
        LOG.info("Updating group " + g);

        // toUpdate is the stored group, so its context, not the one on the caller's object,
        // decides the privilege check.
        Group toUpdate = doLoadGroup(g);
        GroupContext realGc = doLookupContext(toUpdate.getContext());
        doPrivilegeCheck(realGc);
        // Cycles are checked on the caller's version, so newly requested sub-group members are
        // walked before anything is written.
        doCheckForCycles(g);

        Group existing;
        try {
            // The clone keeps the stored values before they are overwritten below. It supplies the
            // old values for auditing, the prior state in the update events and the return value
            // when nothing changed.
            existing = toUpdate.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

        boolean isUpdated = false;
        // The revision is taken from the caller's group.
        toUpdate.setRevision(g.getRevision());
        if (!EqualsUtils.equals(toUpdate.getName(), g.getName())) {
            // only do check if not casing is changed
            if (!toUpdate.getName().equalsIgnoreCase(g.getName())) {
                // Example: renaming "Admins" to "admins" skips the clash check because only the
                // case differs, while renaming to "Staff" fails if a group named "Staff" already
                // exists in this context.
                if (groupDao.exists(realGc, g.getName())) {
                    throw new GroupExistsException(realGc, g.getName(), "Group exists with name '" + g.getName() + "'");
                }
            }
            doValidateName(g);
            toUpdate.setName(g.getName());
            isUpdated = true;
        }
        if (!EqualsUtils.equals(toUpdate.getDescription(), g.getDescription())) {
            doValidateDescription(g);
            toUpdate.setDescription(g.getDescription());
            isUpdated = true;
        }
        // The difference between the stored and the requested member sets drives member
        // validation, the DAO call and the member events.
        CollectionDiff<Principal> diff = new CollectionDiff<Principal>(toUpdate.getMembers(), g.getMembers());
        if (diff.hasChanges()) {
            // Only a changed member set is revalidated, and only the additions face the context's
            // membership rule, so existing members stay even if they would no longer qualify.
            doValidate(g.getMembers());
            toUpdate.setMembers(g.getMembers());
        }
        if (diff.hasChanges()) {
            doCheckMembership(realGc, diff.getAdditions());
        }
        // The DAO receives the caller's group together with copies of the additions and the
        // removals.
        Group updated = g;
        if (isUpdated || !diff.getAdditions().isEmpty() || !diff.getRemovals().isEmpty()) {
            updated = groupDao.update(g, new HashSet<Principal>(diff.getAdditions()), new HashSet<Principal>(diff.getRemovals()));
        } else {
            // Nothing changed, so there is no write and no event, and the clone of the stored
            // group is returned.
            return existing;
        }
        if (isUpdated) {
            // Name and description share one update record holding old and new values for both,
            // even when only one of them changed.
            AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realGc), g.getName(), "updated");
            AuditUtils.addAuditDetail(ai, "string", "name", "Name", existing.getName(), toUpdate.getName());
            AuditUtils.addAuditDetail(ai, "string", "description", "Description", existing.getDescription(), toUpdate.getDescription());

            eventSender.send(new TransactionalEvent(
                    new GroupUpdateEvent(updated, realGc, existing, Arrays.asList(ai)),
                    new GroupUpdatePostEvent(updated, realGc, existing, Arrays.asList(ai))
            ));
        }
        // Add and remove events are separate, and each is sent only when its side of the
        // difference is non-empty. The add record puts member names in the new-value slot.
        if (!diff.getAdditions().isEmpty()) {
            AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realGc), g.getName(), "memberAdded");
            for (Principal p : diff.getAdditions()) {
                ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", null, PrincipalUtils.getMemberNameWithContext(typeService, p));
            }
            Set<Principal> additions = new HashSet<Principal>(diff.getAdditions());
            eventSender.send(new TransactionalEvent(
                    new GroupMemberAddedEvent(updated, realGc, additions, Arrays.asList(ai)),
                    new GroupMemberAddedPostEvent(g, realGc, additions, Arrays.asList(ai))
            ));
        }
        if (!diff.getRemovals().isEmpty()) {
            // The remove record puts member names in the old-value slot, mirroring the add record.
            AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realGc), g.getName(), "memberRemoved");
            for (Principal p : diff.getRemovals()) {
                ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", PrincipalUtils.getMemberNameWithContext(typeService, p), null);
            }
            Set<Principal> removals = new HashSet<Principal>(diff.getRemovals());
            eventSender.send(new TransactionalEvent(
                    new GroupMemberRemovedEvent(updated, realGc, removals, Arrays.asList(ai)),
                    new GroupMemberRemovedPostEvent(g, realGc, removals, Arrays.asList(ai))
            ));
        }
        LOG.info("Finished updating group " + updated);
        return updated;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public void deleteGroup(GroupDescriptor gd) throws GroupNotFoundException {
        Assert.notNull(gd, "Group descriptor is required");
        Assert.notNull(gd.getContext(), "Group context is required");
        Assert.hasText(gd.getIdentifier(), "Group identifier is required");
        // Only the descriptor's identifier is used to load; the context is taken from the stored
        // group.
        Group g = doLoadGroup(gd);

        GroupContext realGc = doLookupContext(g.getContext());
        doPrivilegeCheck(realGc);

        // removal from all groups that it is a member of runs with super user authority
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            // reset sits in a finally block, so it runs whether or not the removal throws.
            rac.run();
            // Removes this group from every group that contains it. The internal form runs no
            // privilege check of its own and skips groups whose context is gone.
            internalRemoveFromAllGroups(g);
        } finally {
            rac.reset();
        }

        String location = AuditUtils.getLocation(realGc);
        // The group's own members are reported as removed before the delete records, with their
        // names in the old-value slot.
        if (!g.getMembers().isEmpty()) {
            AuditInfo removeAi = AuditUtils.generateAuditInfo(g, location, g.getName(), "memberRemoved");
            for (Principal p : g.getMembers()) {
                removeAi.addDetail(p.getObjectType(), p.getIdentifier(), "Member", PrincipalUtils.getMemberNameWithContext(typeService, p), null);
            }
            eventSender.send(new TransactionalEvent(
                    new GroupMemberRemovedEvent(g, realGc, g.getMembers(), Arrays.asList(removeAi)),
                    new GroupMemberRemovedPostEvent(g, realGc, g.getMembers(), Arrays.asList(removeAi))
            ));
        }
        // The delete records mirror creation: deleted, disassociated from the context and, on the
        // context side, groupRemoved. The names appear as old values because they are going away.
        AuditInfo deleteAi = AuditUtils.generateAuditInfo(g, location, g.getName(), "deleted");
        AuditInfo disassociated = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realGc), g.getName(), "disassociated");
        AuditUtils.addAuditDetail(disassociated, realGc.getObjectType(), realGc.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, realGc.getObjectType()), AuditUtils.getName(realGc), null);
        AuditInfo removed = AuditUtils.generateAuditInfo(realGc, AuditUtils.getParentLocation(realGc), AuditUtils.getName(realGc), "groupRemoved");
        AuditUtils.addAuditDetail(removed, g.getObjectType(), g.getIdentifier(), TypeUtils.getTypeDisplayName(typeService, g.getObjectType()), g.getName(), null);

        eventSender.send(new TransactionalEvent(
                new GroupDeleteEvent(g, realGc, Arrays.asList(deleteAi, disassociated, removed)),
                new GroupDeletePostEvent(g, realGc, Arrays.asList(deleteAi, disassociated, removed))
        ));

        // The record is deleted last, after every event for this deletion has been sent.
        groupDao.delete(g.getIdentifier());
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public boolean groupExists(GroupContext gc, String name) {
        Assert.notNull(gc, "Group context is required");
        Assert.hasText(name, "Group name required");
        try {
            // A missing or unreadable context answers false instead of throwing, so the result
            // also reflects whether the caller can see the context.
            GroupContext realGc = doLookupContext(new ObjectIdentity(gc), false);
            if (realGc == null) {
                return false;
            }
            return groupDao.exists(realGc, name);
        } catch (ReadPermissionRequiredAccessDeniedException e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public boolean isMember(GroupDescriptor gd, Principal p, boolean includeImplicit) throws GroupNotFoundException {

        Assert.notNull(gd, "Group descriptor is required");
        Assert.notNull(p, "Group principal is required");
        // getGroup already rejects groups whose stored context does not resolve. The second
        // lookup, on the descriptor's context, makes an unresolvable context there answer false.
        Group g = getGroup(gd);
        GroupContext realGc = doLookupContext(gd.getContext(), false);
        if (realGc == null) {
            return false;
        }

        // checkRead is true, so implicit recursion follows sub-groups only through the
        // visibility-checked finder.
        return doIsMember(g, p, includeImplicit, true);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Group getGroup(GroupDescriptor gd) throws GroupNotFoundException {
        Assert.notNull(gd, "Group descriptor is required");
        Assert.hasText(gd.getIdentifier(), "Group identifier is required");
        // A group whose context no longer resolves is reported as not existing, which keeps such
        // groups out of view.
        Group g = groupDao.findByIdentifier(gd.getIdentifier());
        if (doLookupContext(g.getContext(), false) == null) {
            throw new GroupIdentifierNotFoundException(gd.getIdentifier(), "Group does not exist.");
        }
        return g;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Group getGroupByIdentifier(String id) throws GroupNotFoundException {
        Assert.hasText(id, "Identifier is required");
        // The same visibility rule as getGroup, keyed by the identifier alone.
        Group g = groupDao.findByIdentifier(id);
        if (doLookupContext(g.getContext(), false) == null) {
            throw new GroupIdentifierNotFoundException(id, "Group does not exist.");
        }
        return g;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Group getGroupByName(GroupContext gc, String name) throws GroupNotFoundException {
        Assert.notNull(gc, "Group context is required");
        Assert.hasText(name, "Name required");
        GroupContext realGc = doLookupContext(gc);
        // The context must exist and be readable. Unlike the by-identifier reads, the returned
        // group is not run through the read filter.
        return groupDao.findByContextAndName(realGc, name);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public GroupDescriptor getGroupDescriptorByName(GroupContext gc, String name) throws GroupNotFoundException {
        Assert.notNull(gc, "Group context is required");
        Assert.hasText(name, "Name required");
        GroupContext realGc = doLookupContext(gc);
        // The same DAO finder serves the descriptor form, and the group is returned as its
        // descriptor.
        return groupDao.findByContextAndName(realGc, name);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<Group> getGroupsByDescriptors(Set<GroupDescriptor> gds) {
        Assert.notNull(gds, "Group descriptors cannot be null");
        // An empty input returns an empty set early, because getGroupsByIdentifiers rejects an
        // empty id set.
        if (gds.isEmpty()) {
            return new HashSet<Group>(0);
        }
        Set<String> ids = new HashSet<String>(gds.size());
        for (GroupDescriptor gd : gds) {
            ids.add(gd.getIdentifier());
        }
        Set<Group> gs = getGroupsByIdentifiers(ids);
        return doFilterGroupsByRead(gs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Group> getGroupsByIdentifiers(Set<String> ids) {
        // Spring's notEmpty rejects a null or empty set. Null ids and ids with no stored group are
        // skipped, so the result may be smaller than the input.
        Assert.notEmpty(ids, "Group identifiers are required");
        Set<Group> gs = new HashSet<Group>(ids.size());
        for (String id : ids) {
            try {
                if (id != null) {
                    gs.add(groupDao.findByIdentifier(id));
                }
            } catch (GroupNotFoundException e) {
                continue;
            }
        }
        // Every returned group has passed the per-context read filter.
        return doFilterGroupsByRead(gs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getGroupDescriptorsByIdentifiers(Set<String> ids) {
        // Same rules as getGroupsByIdentifiers, applied to descriptors and their contexts.
        Assert.notEmpty(ids, "Group identifiers are required");
        Set<GroupDescriptor> gds = new HashSet<GroupDescriptor>(ids.size());
        for (String id : ids) {
            try {
                if (id != null) {
                    gds.add(groupDao.findDescriptorByIdentifier(id));
                }
            } catch (GroupNotFoundException e) {
                continue;
            }
        }
        return doFilterGroupDescriptorsByRead(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<Group> getGroups(GroupContext gc) {
        Assert.notNull(gc, "Group context is required");
        GroupContext realGc = doLookupContext(gc);
        // Only the context lookup guards this read; the returned groups are not filtered further.
        Set<Group> gs = groupDao.findByContext(realGc);
        return gs;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getGroupDescriptors(GroupContext gc) {
        Assert.notNull(gc, "Group context is required");
        GroupContext realGc = doLookupContext(gc);
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByContext(realGc);
        return gds;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getGroupDescriptorsByMember(GroupContext gc, Principal p) {
        Assert.notNull(gc, "Group context is required");
        Assert.notNull(p, "Group principal is required");
        GroupContext realGc = doLookupContext(gc);
        // Direct memberships of p within this one context only.
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByContextAndMember(realGc, p);
        return gds;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getAllGroupDescriptorsByMember(Principal p) {
        Assert.notNull(p, "Group principal is required");
        // Direct memberships across all contexts, narrowed to groups whose context is readable.
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByMember(p);
        return doFilterGroupDescriptorsByRead(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public GroupDescriptor getGroupDescriptorByIdentifier(String id) throws GroupNotFoundException {
        Assert.hasText(id, "Group identifier is required");
        // The same visibility rule as getGroupByIdentifier, applied to a descriptor.
        GroupDescriptor gd = groupDao.findDescriptorByIdentifier(id);
        if (doLookupContext(gd.getContext(), false) == null) {
            throw new GroupIdentifierNotFoundException(id, "Group does not exist.");
        }
        return gd;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getAllReachableGroupDescriptorsByMember(Principal p) {
        Assert.notNull(p, "Group principal is required");
        // Ancestors are gathered without checks and filtered afterwards, so a readable ancestor
        // reached through an unreadable group is still returned.
        Set<GroupDescriptor> gds = internalGetAllReachableGroupDescriptorsByMember(p);
        return doFilterGroupDescriptorsByRead(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getReachableGroupDescriptorsByMember(GroupContext gc, Principal p) {
        Assert.notNull(gc, "Group context is required");
        Assert.notNull(p, "Group principal is required");
        // The context limits only the starting groups; their ancestors are looked up across all
        // contexts before the read filter is applied.
        Set<GroupDescriptor> gds = internalGetReachableGroupDescriptorsByMember(gc, p);
        return doFilterGroupDescriptorsByRead(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<UserDescriptor> resolveGroupMembership(GroupDescriptor gd) throws GroupNotFoundException {
        Assert.notNull(gd, "Group descriptor is required");
        Group g = doLoadGroup(gd);
        Set<GroupDescriptor> gds = new HashSet<GroupDescriptor>(1);
        // The loaded Group is stored as a descriptor, which confirms the group exists before
        // resolution starts.
        gds.add(g);
        return resolveGroupMemberships(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<UserDescriptor> resolveGroupMemberships(Set<GroupDescriptor> gds) {
        Assert.notEmpty(gds, "Group descriptors are required");
        Set<UserDescriptor> uds = new HashSet<UserDescriptor>();
        for (GroupDescriptor gd : gds) {
            // Non-admin mode, so every group and sub-group passes the context access check in
            // doResolveUsers; users from all listed groups accumulate into one set.
            doResolveUsers(gd.getIdentifier(), uds, false);
        }
        return uds;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public void removeFromAllGroups(Principal p) {
        Assert.notNull(p, "Group principal is required");
        // Every group that lists p directly; each one is updated, audited and announced on its
        // own.
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByMember(p);
        Set<Principal> removals = CollectionUtils.asSet(p);
        for (GroupDescriptor gd : gds) {
            try {
                Group g = getGroup(gd);
                // The in-memory member set is trimmed so that the group handed to update already
                // excludes p.
                g.getMembers().remove(p);

                GroupContext realGc = doLookupContext(g.getContext());
                if (realGc == null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("  group context could not be found - continuing to process removal from groups " + g.getContext());
                    }
                    continue;
                }
                // The privilege is checked per group context, and a denial propagates out of the
                // loop.
                doPrivilegeCheck(realGc);
                // Only removals are passed; the additions argument is null.
                Group updated = groupDao.update(g, null, removals);
                AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realGc), g.getName(), "memberRemoved");
                ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", PrincipalUtils.getMemberNameWithContext(typeService, p), null);
                eventSender.send(new TransactionalEvent(
                        new GroupMemberRemovedEvent(updated, realGc, removals, Arrays.asList(ai)),
                        new GroupMemberRemovedPostEvent(g, realGc, removals, Arrays.asList(ai))
                ));
            } catch (GroupNotFoundException e) {
                LOG.error("Exception caught", e);
                // should never happen since groups are loaded by id
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public void removeFromGroups(GroupContext gc, Set<? extends Principal> ps) {
        Assert.notNull(gc, "Group context is required");
        Assert.notEmpty(ps, "Group principals are required");
        GroupContext realGc = doLookupContext(gc);
        if (realGc == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("  group context could not be found " + gc);
            }
            return;
        }
        // The privilege is checked once for the whole context before any group is touched.
        doPrivilegeCheck(realGc);
        List<Group> gs = new ArrayList<Group>();
        // Groups are gathered in a list with a contains test, so a group holding several of the
        // principals is updated only once.
        for (Principal p : ps) {
            Set<Group> temp = groupDao.findByContextAndMember(realGc, p);
            if (temp != null && !temp.isEmpty()) {
                for (Group g : temp) {
                    if (!gs.contains(g)) {
                        gs.add(g);
                    }
                }
            }
        }
        for (Group g : gs) {
            Set<Principal> removals = new HashSet<Principal>();
            for (Principal p : ps) {
                // Matching by type and identifier lets principals given as descriptors match
                // stored members; the caller's instance is what goes into removals.
                for (Principal m : g.getMembers()) {
                    if (m.getObjectType().equals(p.getObjectType()) && m.getIdentifier().equals(p.getIdentifier())) {
                        removals.add(p);
                        break;
                    }
                }
            }
            try {
                Group updated = groupDao.update(g, null, removals);
                AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realGc), g.getName(), "memberRemoved");
                for (Principal p : removals) {
                    ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", PrincipalUtils.getMemberNameWithContext(typeService, p), null);
                }
                eventSender.send(new TransactionalEvent(
                        new GroupMemberRemovedEvent(updated, realGc, removals, Arrays.asList(ai)),
                        new GroupMemberRemovedPostEvent(g, realGc, removals, Arrays.asList(ai))
                ));
            } catch (GroupNotFoundException e) {
                LOG.error("This should never happen", e);
            }
        }
    }

    // Forms by context id and group id. A context id is the id of the repository item of the
    // context; a group id is the group's identifier.

    @Override
    @Transactional
    public Group createGroup(String contextId, String name, String description, Set<Principal> members)
            throws GroupExistsException, InvalidGroupMemberException {
        // Resolves the repository item to its context first, so a missing item fails with
        // GroupContextNotFoundException before any group work.
        return createGroup(doLookupContextById(contextId), name, description, members);
    }

    @Override
    @Transactional
    public void deleteGroup(String groupId) throws GroupNotFoundException {
        // The id must resolve to a descriptor whose context exists; otherwise the group is
        // reported as not found before deletion starts.
        deleteGroup(getGroupDescriptorByIdentifier(groupId));
    }

    @Override
    @Transactional
    public void removeFromGroups(String contextId, Set<? extends Principal> principals) {
        // Resolution of the id throws for a missing item, unlike the object form, which also stops
        // on a context it cannot find.
        removeFromGroups(doLookupContextById(contextId), principals);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean groupExists(String contextId, String name) {
        Assert.hasText(contextId, "Group context identifier is required");
        GroupContext gc;
        try {
            gc = doLookupContextById(contextId);
        } catch (GroupContextNotFoundException e) {
            // Unlike the other id forms, a missing context answers false here instead of throwing.
            return false;
        }
        return groupExists(gc, name);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isMember(String groupId, Principal principal, boolean includeImplicit) throws GroupNotFoundException {
        // The group id is resolved through the visibility-checked descriptor lookup before
        // membership is tested.
        return isMember(getGroupDescriptorByIdentifier(groupId), principal, includeImplicit);
    }

    @Override
    @Transactional(readOnly = true)
    public Group getGroupByName(String contextId, String name) throws GroupNotFoundException {
        // Resolves the context id, then applies the context-based lookup by name.
        return getGroupByName(doLookupContextById(contextId), name);
    }

    @Override
    @Transactional(readOnly = true)
    public GroupDescriptor getGroupDescriptorByName(String contextId, String name) throws GroupNotFoundException {
        // Resolves the context id, then returns the descriptor found by name.
        return getGroupDescriptorByName(doLookupContextById(contextId), name);
    }

    @Override
    @Transactional(readOnly = true)
    public Group getGroupById(String groupId) throws GroupNotFoundException {
        // Identical to getGroupByIdentifier, including its visibility rule.
        return getGroupByIdentifier(groupId);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Group> getGroups(String contextId) {
        // Resolves the context id and returns its groups unfiltered.
        return getGroups(doLookupContextById(contextId));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Group> getGroupsByIds(Set<String> groupIds) {
        // Identical to getGroupsByIdentifiers, so an empty id set is rejected.
        return getGroupsByIdentifiers(groupIds);
    }

    @Override
    @Transactional(readOnly = true)
    public GroupDescriptor getGroupDescriptorById(String groupId) throws GroupNotFoundException {
        // Identical to getGroupDescriptorByIdentifier.
        return getGroupDescriptorByIdentifier(groupId);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getGroupDescriptors(String contextId) {
        // Resolves the context id and returns its descriptors unfiltered.
        return getGroupDescriptors(doLookupContextById(contextId));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getGroupDescriptorsByIds(Set<String> groupIds) {
        // Identical to getGroupDescriptorsByIdentifiers.
        return getGroupDescriptorsByIdentifiers(groupIds);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getGroupDescriptorsByContextAndMember(String contextId, Principal member) {
        // Direct memberships of the member within the context resolved from the id.
        return getGroupDescriptorsByMember(doLookupContextById(contextId), member);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> getReachableGroupDescriptorsByContextAndMember(String contextId, Principal member) {
        // Reachable groups starting from the member's direct groups in the context resolved from
        // the id.
        return getReachableGroupDescriptorsByMember(doLookupContextById(contextId), member);
    }

    /**
     * The principals a group may take as members: the members of its context's membership when the
     * context has one (see doCheckMembership), else the other groups of its context.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Principal> getPotentialMembers(String groupId) throws GroupNotFoundException {
        GroupDescriptor gd = getGroupDescriptorByIdentifier(groupId);
        GroupContext gc = doLookupContext(gd.getContext());
        Set<Principal> ps = new HashSet<Principal>();
        if (gc instanceof MembershipContext) {
            // The membership service supplies the candidates for a MembershipContext, which
            // matches the rule doCheckMembership enforces on additions.
            ps.addAll(membershipService.getMembership((MembershipContext) gc).getMembers());
        } else {
            ps.addAll(getGroupDescriptors(gc));
        }
        // The group itself is removed so it is never offered as its own member; this relies on the
        // descriptor being equal to its entry in the set.
        ps.remove(gd);
        return ps;
    }

    /**
     * Looks up the group context of the repository item with the given id.
     */
    private GroupContext doLookupContextById(String contextId) {
        Assert.hasText(contextId, "Group context identifier is required");
        try {
            // The repository item's identity is resolved through the lookup service like any other
            // context, and a missing item maps to the same exception as a missing context.
            return doLookupContext(new ObjectIdentity(repositoryService.getById(contextId)));
        } catch (RepositoryItemNotFoundException e) {
            throw new GroupContextNotFoundException("Group context does not exist.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public boolean internalIsMember(GroupDescriptor gd, Principal p, boolean includeImplicit) throws GroupNotFoundException {
        Assert.notNull(gd, "Group descriptor is required");
        Assert.notNull(p, "Group principal is required");
        // No context or read check is made, so internal callers see any stored group, and implicit
        // recursion uses the internal finder.
        Group g = groupDao.findByIdentifier(gd.getIdentifier());
        return doIsMember(g, p, includeImplicit, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<GroupDescriptor> internalGetGroupDescriptorsByMember(GroupContext gc, Principal p) {
        Assert.notNull(gc, "Group context is required");
        Assert.notNull(p, "Group principal is required");
        // No context lookup is made; gc is passed to the DAO as given.
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByContextAndMember(gc, p);
        return gds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Group internalGetGroupByIdentifier(String id) throws GroupNotFoundException {
        Assert.hasText(id, "Identifier is required");
        // No context check, unlike getGroupByIdentifier.
        Group g = groupDao.findByIdentifier(id);
        return g;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public GroupDescriptor internalGetGroupDescriptorByIdentifier(String id) throws GroupNotFoundException {
        Assert.hasText(id, "Group identifier is required");
        // No context check, unlike getGroupDescriptorByIdentifier.
        GroupDescriptor gd = groupDao.findDescriptorByIdentifier(id);
        return gd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void internalRemoveFromAllGroups(Principal p) {
        Assert.notNull(p, "Group principal is required");
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByMember(p);
        Set<Principal> removals = CollectionUtils.asSet(p);
        for (GroupDescriptor gd : gds) {
            try {
                // Loaded straight from the DAO without getGroup's visibility check, and no
                // privilege check is made; deleteGroup calls this after its own privilege check.
                Group g = groupDao.findByIdentifier(gd.getIdentifier());
                g.getMembers().remove(p);
                // A missing context is tolerated through the non-throwing lookup: that group is
                // skipped and the loop goes on.
                GroupContext realContext = doLookupContext(g.getContext(), false);
                if (realContext == null) {
                    // group context must have been deleted
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("  group context could not be found - continuing to process removal from groups " + g.getContext());
                    }
                    continue;
                }
                Group updated = groupDao.update(g, null, removals);
                AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(realContext), g.getName(), "memberRemoved");
                ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", PrincipalUtils.getMemberNameWithContext(typeService, p), null);
                eventSender.send(new TransactionalEvent(
                        new GroupMemberRemovedEvent(updated, realContext, removals, Arrays.asList(ai)),
                        new GroupMemberRemovedPostEvent(g, realContext, removals, Arrays.asList(ai))
                ));
            } catch (GroupNotFoundException e) {
                LOG.error("Exception caught", e);
                // should never happen since groups are loaded by id
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void internalRemoveFromGroups(GroupContext gc, Set<? extends Principal> ps) {
        Assert.notNull(gc, "Group context is required");
        Assert.notEmpty(ps, "Group principals are required");
        List<Group> gs = new ArrayList<Group>();
        for (Principal p : ps) {
            // No context lookup and no privilege check are made; gc is used as given for the
            // query, the audit location and the events.
            Set<Group> temp = groupDao.findByContextAndMember(gc, p);
            if (temp != null && !temp.isEmpty()) {
                for (Group g : temp) {
                    if (!gs.contains(g)) {
                        gs.add(g);
                    }
                }
            }
        }
        for (Group g : gs) {
            Set<Principal> removals = new HashSet<Principal>();
            for (Principal p : ps) {
                // Unlike removeFromGroups, this matches with contains, so it relies on the
                // principals' equality rather than on type and identifier.
                if (g.getMembers().contains(p)) {
                    removals.add(p);
                }
            }
            try {
                Group updated = groupDao.update(g, null, removals);
                AuditInfo ai = AuditUtils.generateAuditInfo(g, AuditUtils.getLocation(gc), g.getName(), "memberRemoved");
                for (Principal p : removals) {
                    ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", PrincipalUtils.getMemberNameWithContext(typeService, p), null);
                }
                eventSender.send(new TransactionalEvent(
                        new GroupMemberRemovedEvent(updated, gc, removals, Arrays.asList(ai)),
                        new GroupMemberRemovedPostEvent(g, gc, removals, Arrays.asList(ai))
                ));
            } catch (GroupNotFoundException e) {
                LOG.error("This should never happen", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void internalDeleteAllGroups(GroupContext gc) {
        Assert.notNull(gc, "Group context is required");
        // Removes every group of the context in one DAO call, without events or audit records.
        groupDao.deleteByContext(gc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> internalGetAllReachableGroupDescriptorsByMember(Principal p) {
        Assert.notNull(p, "Group principal is required");
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByMember(p);
        // Returns direct groups plus all ancestors with no read filtering.
        return doGetParentGroups(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Set<GroupDescriptor> internalGetReachableGroupDescriptorsByMember(GroupContext gc, Principal p) {
        Assert.notNull(gc, "Group context is required");
        Assert.notNull(p, "Group principal is required");
        Set<GroupDescriptor> gds = groupDao.findDescriptorsByContextAndMember(gc, p);
        // The context limits only the starting groups; ancestors are unfiltered and may lie in any
        // context.
        return doGetParentGroups(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Set<UserDescriptor> internalResolveGroupMembership(GroupDescriptor gd) throws GroupNotFoundException {
        Assert.notNull(gd, "Group descriptor is required");
        // Confirms the group exists before resolution, without any context check.
        Group g = doLoadGroup(gd);
        Set<GroupDescriptor> gds = new HashSet<GroupDescriptor>(1);
        gds.add(g);
        return internalResolveGroupMemberships(gds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Set<UserDescriptor> internalResolveGroupMemberships(Set<GroupDescriptor> gds) {
        Assert.notEmpty(gds, "Group descriptors are required");
        Set<UserDescriptor> uds = new HashSet<UserDescriptor>();
        for (GroupDescriptor gd : gds) {
            // Admin mode skips the context access checks, so every reachable user is returned.
            doResolveUsers(gd.getIdentifier(), uds, true);
        }
        return uds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public Group importGroup(GroupImportBean gib) throws GroupImportException {
        Assert.notNull(gib, "Group import bean is required");
        Assert.notNull(gib.getContext(), "Group context is required");
        Assert.hasText(gib.getName(), "Group name is required");
        try {
            // Import uses the full creation path, including the tenant rejection, privilege check,
            // validation and cycle check, and adds the bean's audit details to the created record.
            return doCreateGroup(gib.getContext(), gib.getName(), gib.getDescription(), gib.getMembers(), gib.getAuditInfo());
        } catch (GroupExistsException e) {
            // Both checked failures are wrapped in GroupImportException with the original kept as
            // the cause.
            throw new GroupImportException("Group import failed", e);
        } catch (InvalidGroupMemberException e) {
            throw new GroupImportException("Group import failed", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public Set<Group> importGroups(Set<GroupImportBean> gibs) throws GroupImportException {
        Assert.notEmpty(gibs, "Group import beans are required");
        // Beans are imported one by one; the first failure throws and no set is returned.
        Set<Group> gs = new HashSet<Group>(gibs.size());
        for (GroupImportBean gib : gibs) {
            gs.add(importGroup(gib));
        }
        return gs;
    }

}
