/*
 * Manages which principals hold which privileges within a privilege context, keeping one
 * assignment record per context and privilege whose members are the grantees. Mutating calls check
 * the caller's account-management privilege and validate the principal and the privileges against
 * the context's object type. They then update assignment members through the DAO and send
 * transactional added or removed events, each carrying an audit record whose details are sorted.
 * Read calls load assignments or descriptors and map identifiers back to privilege objects from
 * the DAO. Each Context overload converts its argument to a privilege context and delegates, while
 * the nested registrar collector feeds privilege definitions into the DAO at startup and supplies
 * the registrars whose localized privileges are cached per locale.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl;

import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignment;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignmentDao;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignmentDescriptor;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeDao;
import com.ralnoro.lsaf.svcs.security.privilege.server.InternalPrivilegeService;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.event.PrivilegeEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserPrivileges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Serves both the public and the internal privilege service contracts from one set of DAO-backed
 * methods; the four required collaborators must be injected before any call.
 */
public class PrivilegeServiceImpl implements PrivilegeService, InternalPrivilegeService {

    private PrivilegeDao privilegeDao;
    private PrivilegeAssignmentDao privilegeAssignmentDao;
    private AccessDecisionManager accessDecisionManager;
    private EventSender eventSender;

    /**
     * Sources of localized privilege definitions, read only by getAllPrivileges; it is not marked
     * required, but iterating it there throws NullPointerException if it was never set.
     */
    private Set<PrivilegeRegistrar> privilegeRegistrars;
    /**
     * Per-locale cache of the union of every registrar's privileges; an entry is built on the
     * first request for a locale and then kept for the lifetime of this object.
     */
    private final Map<Locale, Set<Privilege>> privilegesByLocale = new ConcurrentHashMap<Locale, Set<Privilege>>();

    /*
     * Returns true if this privilege assignment contains the principal specified, otherwise false.
     */
    private boolean doContainsMember(final PrivilegeAssignment pa, final Principal p) {
        // Members match on object type plus identifier rather than object equality, so two
        // different Principal instances describing the same principal count as one member.
        for (final Principal m : pa.getMembers()) {
            if (m.getObjectType().equals(p.getObjectType()) && m.getIdentifier().equals(p.getIdentifier())) { return true; }
        }
        return false;
    }

    private PrivilegeAssignment doFindOrCreatePrivilegeAssignment(final PrivilegeContext pc, final Privilege priv) {
        // Returns the stored assignment for the context and privilege, persisting an empty one
        // keyed by the privilege identifier when none exists, so callers never get null.
        PrivilegeAssignment pa = privilegeAssignmentDao.findByPrivilege(pc, priv);
        if (pa == null) {
            pa = privilegeAssignmentDao.create(new PrivilegeAssignment(pc, priv.getIdentifier()));
        }
        return pa;
    }

    private void doValidatePrincipal(final Principal p) {
        // Each Spring Assert throws IllegalArgumentException with its message, so a principal
        // needs a non-null value plus a non-blank identifier and object type.
        Assert.notNull(p, "Principal is required");
        Assert.hasText(p.getIdentifier(), "Principal identifier is required");
        Assert.hasText(p.getObjectType(), "Principal object type is required");
    }

    private void doValidatePrivilegeContext(final PrivilegeContext pc) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.hasText(pc.getIdentifier(), "Privilege context identifier is required");
        Assert.hasText(pc.getObjectType(), "Privilege context object type is required");
    }

    /**
     * Checks that every requested privilege is assignable to the context's object type and also
     * copies the registered name and description onto each passed privilege, which is where later
     * audit details get their names.
     */
    private void doValidatePrivileges(final PrivilegeContext pc, final Set<Privilege> ps) {
        Assert.notNull(ps, "Privilege set is required");

        // get all the assignable privileges
        final Set<Privilege> assignable = getAvailablePrivileges(pc);
        // Assignable privileges are indexed by identifier for direct lookup; for example,
        // assignable {A,B} with requested {A,C} fails with IllegalArgumentException when C is
        // reached.
        final Map<String, Privilege> assignableByIdentifier = new HashMap<String, Privilege>(
                ps.size());
        for (final Privilege p : assignable) {
            assignableByIdentifier.put(p.getIdentifier(), p);
        }

        for (final Privilege p : ps) {
            final Privilege a = assignableByIdentifier.get(p.getIdentifier());
            if (a == null) { throw new IllegalArgumentException("The privilege " + p.getIdentifier()
                    + " is not assignable to object types of " + pc.getObjectType()); }

            // fill in the display name and description
            p.setName(a.getName());
            p.setDescription(a.getDescription());
        }
    }

    /*
     * Convert the given privilege assignments to the set of associated privileges.
     */
    private Set<Privilege> toPrivileges(final Set<PrivilegeAssignmentDescriptor> pads) {
        // A null descriptor set yields an empty result rather than an exception.
        if (null == pads) return new HashSet<Privilege>(0);
        // Each descriptor is matched by identifier against every stored privilege, stopping at the
        // first hit; descriptors with no stored privilege are dropped, so descriptors A and Z
        // against stored {A,B} give {A}.
        final List<Privilege> privs = privilegeDao.findAll();
        final Set<Privilege> ps = new HashSet<Privilege>(pads.size());
        for (final PrivilegeAssignmentDescriptor pad : pads) {
            for (final Privilege p : privs) {
                if (p.getIdentifier().equals(pad.getPrivilegeIdentifier())) {
                    ps.add(p);
                    break;
                }
            }
        }
        return ps;
    }

    /**
     * Removes the principal from each listed privilege's assignment where it is a member, then
     * sends one removed event listing only the privileges actually taken away; when nothing was
     * removed, the event still goes out with an empty list.
     */
    private void doRevokePrivileges(final PrivilegeContext pc, final Principal p, final Set<Privilege> ps) {
        final List<Privilege> revokedPrivileges = new ArrayList<Privilege>();
        for (final Privilege priv : ps) {
            // The lookup goes through find-or-create, so a privilege with no assignment gets an
            // empty one persisted before the membership test.
            final PrivilegeAssignment existing = doFindOrCreatePrivilegeAssignment(pc, priv);
            if (doContainsMember(existing, p)) {
                // The DAO update takes a set of members to add and a set to remove; only the
                // removal set is given here.
                privilegeAssignmentDao.update(existing, null, CollectionUtils.asSet(p));
                revokedPrivileges.add(priv);
            }
        }
        AuditInfo ai = null;
        // Tenant contexts get a null audit location; any other context is located through
        // AuditUtils.getLocation.
        if (pc instanceof Tenant) {
            // privilege at tenant level, specify at tenant level in audit location
            ai = AuditUtils.generateAuditInfo(p, null, p.getPrincipalId(), "privilegeRemoved");
        } else {
            ai = AuditUtils.generateAuditInfo(p, AuditUtils.getLocation(pc), p.getPrincipalId(), "privilegeRemoved");
        }
        // audit entries so that the revoked privileges are displayed alphabetically
        Collections.sort(revokedPrivileges);
        for (final Privilege gp : revokedPrivileges) {
            ai.addDetail("sas:privilege", gp.getIdentifier(), "Privilege", gp.getName(), null);
        }
        // The same single-element audit list is handed to both the removed event and its post
        // variant, which the transactional wrapper carries together.
        eventSender.send(new TransactionalEvent(new PrivilegeEvent.PrivilegeRemovedEvent(p, pc, revokedPrivileges, Arrays
                .asList(ai)), new PrivilegeEvent.PrivilegeRemovedPostEvent(p, pc, revokedPrivileges, Arrays.asList(ai))));
    }

    @Required
    public void setPrivilegeDao(final PrivilegeDao privilegeDao) {
        this.privilegeDao = privilegeDao;
    }

    @Required
    public void setPrivilegeAssignmentDao(final PrivilegeAssignmentDao privilegeAssignmentDao) {
        this.privilegeAssignmentDao = privilegeAssignmentDao;
    }

    @Required
    public void setAccessDecisionManager(final AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setEventSender(final EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public void setPrivilegeRegistrars(final Set<PrivilegeRegistrar> privilegeRegistrars) {
        this.privilegeRegistrars = privilegeRegistrars;
    }

    /*
     * Returns the specified privilege, if it exists in the system. Otherwise throws ConfigurationException.
     */
    @Override
    @Transactional(readOnly = true)
    public Privilege getPrivilege(final String id) {
        // The search runs over the cached privileges for the current locale, so the result carries
        // names in that locale; an unknown identifier raises ConfigurationException rather than
        // returning null.
        Assert.hasText(id, "Privilege identifier is required");

        final Set<Privilege> ps = getAllPrivileges();
        for (final Privilege p : ps) {
            if (p.getIdentifier().equals(id)) return p;
        }
        throw new ConfigurationException("Privilege was not found: " + id);
    }

    /**
     * Returns the privileges assigned to the user specified within the privilege context specified.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> getGrantedPrivileges(final PrivilegeContext pc, final Principal p) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(p, "Principal is required");
        doValidatePrincipal(p);

        // Descriptors are resolved through toPrivileges, so assigned identifiers that no stored
        // privilege matches are left out of the result.
        final Set<PrivilegeAssignmentDescriptor> pads = privilegeAssignmentDao.findDescriptorsByPrincipal(pc, p);
        final Set<Privilege> privs = toPrivileges(pads);

        return privs;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<Principal> getGrantees(final PrivilegeContext pc, final Privilege priv) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(priv, "Privilege is required");
        // Plain find rather than find-or-create, so this read never persists anything; with no
        // assignment, a new empty set is returned.
        final PrivilegeAssignment existing = privilegeAssignmentDao.findByPrivilege(pc, priv);
        if (null == existing) { return new HashSet<Principal>(0); }
        // Returns the assignment's own member set; no copy is made here.
        return existing.getMembers();
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    public Set<Principal> getAllGrantees(final PrivilegeContext pc, final Set<Privilege> privs) {
        Assert.notNull(pc, "Privilege context is required");
        // An empty privilege set is rejected here, which is also where retirePrivileges fails for
        // empty input.
        Assert.notEmpty(privs, "Privileges are required");

        final Set<Principal> ps = new HashSet<Principal>();
        Set<Principal> temp;
        // Builds the union of grantees over every privilege; for example, X held by {u1,u2} and Y
        // held by {u2,u3} give {u1,u2,u3}, with duplicates removed by Principal equality.
        for (final Privilege priv : privs) {
            temp = getGrantees(pc, priv);
            if (temp != null && !temp.isEmpty()) {
                for (final Principal p : temp) {
                    if (!ps.contains(p)) ps.add(p);
                }
            }
        }

        return ps;
    }

    /*
     * Assign a privilege to a user.
     */
    @Transactional
    public void grantPrivilege(final PrivilegeContext pc, final Principal p, final Privilege priv) {
        Assert.notNull(priv, "Privilege is required");
        // Wraps the single privilege in a set so that validation, the access check, auditing and
        // the event all come from the set form.
        grantPrivileges(pc, p, CollectionUtils.asSet(priv));
    }

    /*
     * Assign privileges to a user.
     */
    @Override
    @Transactional
    public void grantPrivileges(final PrivilegeContext pc, final Principal p, final Set<Privilege> privs) {
        // Context and principal are validated before the access check, so malformed input fails
        // with IllegalArgumentException whatever the caller's rights.
        doValidatePrivilegeContext(pc);
        doValidatePrincipal(p);
        Assert.notEmpty(privs, "Privileges are required");

        // validate args
        accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
        doValidatePrincipal(p);
        // Besides rejecting unassignable privileges, this fills in the names used by the audit
        // details below.
        doValidatePrivileges(pc, privs);

        // assign privileges
        final List<Privilege> grantedPrivileges = new ArrayList<Privilege>();
        for (final Privilege priv : privs) {
            final PrivilegeAssignment existing = doFindOrCreatePrivilegeAssignment(pc, priv);
            // Privileges the principal already holds are skipped, so granting twice changes
            // nothing and the second event lists only newly added privileges.
            if (!doContainsMember(existing, p)) {
                // The principal is added to the in-memory member set as well as passed to the DAO,
                // so later membership checks on this same assignment object see it.
                existing.getMembers().add(p);
                privilegeAssignmentDao.update(existing, CollectionUtils.asSet(p), null);
                grantedPrivileges.add(priv);
            }
        }
        AuditInfo ai = null;
        // The audit location follows the same tenant rule as revocation.
        if (pc instanceof Tenant) {
            // privilege at tenant level, specify at tenant level in audit location
            ai = AuditUtils.generateAuditInfo(p, null, p.getPrincipalId(), "privilegeAdded");
        } else {
            ai = AuditUtils.generateAuditInfo(p, AuditUtils.getLocation(pc), p.getPrincipalId(), "privilegeAdded");
        }
        // audit entries so that the granted privileges are displayed alphabetically
        Collections.sort(grantedPrivileges);
        for (final Privilege gp : grantedPrivileges) {
            // For grants, the name goes in the last detail argument, while revocation puts it in
            // the argument before, with null in the other.
            ai.addDetail("sas:privilege", gp.getIdentifier(), "Privilege", null, gp.getName());
        }
        // One added event per call, paired with its post variant and sharing one audit list.
        eventSender.send(new TransactionalEvent(new PrivilegeEvent.PrivilegeAddedEvent(p, pc, grantedPrivileges, Arrays
                .asList(ai)), new PrivilegeEvent.PrivilegeAddedPostEvent(p, pc, grantedPrivileges, Arrays.asList(ai))));
    }

    /*
     * Assign privileges to several users at once.
     */
    @Override
    @Transactional
    public void grantPrivilegesToPrincipals(final PrivilegeContext pc, final Set<? extends Principal> ps,
            final Set<Privilege> privs) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notEmpty(ps, "Principals are required");
        Assert.notEmpty(privs, "Privileges are required");

        // validate args
        accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
        for (final Principal p : ps) {
            doValidatePrincipal(p);
        }
        doValidatePrivileges(pc, privs);

        // Collects, for each principal, the privileges newly granted to it, so that each principal
        // later gets exactly one event covering all of them.
        final Map<Principal, List<Privilege>> privilegesByPrincipal = new HashMap<Principal, List<Privilege>>();

        // assign privileges
        final Set<Principal> principalsToAdd = new HashSet<Principal>();
        // Privileges drive the outer loop, so each assignment is loaded and updated at most once
        // with every principal it gains; for example, privileges {X,Y} and principals {u1,u2} with
        // u1 already holding X give X gaining {u2} and Y gaining {u1,u2}, then events u1 [Y] and
        // u2 [X,Y].
        for (final Privilege priv : privs) {
            final PrivilegeAssignment existing = doFindOrCreatePrivilegeAssignment(pc, priv);
            // The buffer is reused for every privilege, so it is emptied before each one.
            principalsToAdd.clear();
            // we may need audit entries for the assigned privileges
            for (final Principal p : ps) {
                // Unlike the single-principal form, the in-memory member set is left unchanged
                // here; only the DAO receives the additions.
                if (!doContainsMember(existing, p)) {
                    // the privilege is not granted to the principal yet
                    if (privilegesByPrincipal.containsKey(p)) {
                        privilegesByPrincipal.get(p).add(priv);
                    } else {
                        final List<Privilege> grantedPrivileges = new ArrayList<Privilege>();
                        grantedPrivileges.add(priv);
                        privilegesByPrincipal.put(p, grantedPrivileges);
                    }
                    principalsToAdd.add(p);
                }
            }
            // update only if principals were added
            if (!principalsToAdd.isEmpty()) {
                // No DAO write happens for a privilege that every listed principal already holds.
                privilegeAssignmentDao.update(existing, principalsToAdd, null);
            }
        }

        // audit entries so that the granted privileges are displayed alphabetically
        for (final Map.Entry<Principal, List<Privilege>> e : privilegesByPrincipal.entrySet()) {
            final List<Privilege> grantedPrivileges = e.getValue();
            final Principal p = e.getKey();
            AuditInfo ai = null;
            if (pc instanceof Tenant) {
                // privilege at tenant level, specify at tenant level in audit location
                ai = AuditUtils.generateAuditInfo(p, null, p.getPrincipalId(), "privilegeAdded");
            } else {
                ai = AuditUtils.generateAuditInfo(p, AuditUtils.getLocation(pc), p.getPrincipalId(), "privilegeAdded");
            }
            Collections.sort(grantedPrivileges);
            for (final Privilege gp : grantedPrivileges) {
                ai.addDetail("sas:privilege", gp.getIdentifier(), "Privilege", null, gp.getName());
            }
            eventSender.send(new TransactionalEvent(new PrivilegeEvent.PrivilegeAddedEvent(p, pc, grantedPrivileges, Arrays
                    .asList(ai)), new PrivilegeEvent.PrivilegeAddedPostEvent(p, pc, grantedPrivileges, Arrays.asList(ai))));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public boolean hasPrivilege(final PrivilegeContext pc, final Principal p, final Privilege priv) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(p, "Principal is required");
        Assert.notNull(priv, "Privilege is required");
        doValidatePrincipal(p);

        // Membership is decided by a DAO query rather than by loading the assignment and scanning
        // its members.
        return privilegeAssignmentDao.isAssigned(pc, priv, p);
    }

    /*
     * Unassign a privilege from a user.
     */
    @Transactional
    public void revokePrivilege(final PrivilegeContext pc, final Principal p, final Privilege priv) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(p, "Principal is required");
        Assert.notNull(priv, "Privilege is required");
        // Delegates through the set form, so the access check and event come from there.
        revokePrivileges(pc, p, CollectionUtils.asSet(priv));
    }

    /*
     * Unassign privileges from a user.
     */
    @Transactional
    public void revokePrivileges(final PrivilegeContext pc, final Principal p, final Set<Privilege> privs) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(p, "Principal is required");
        Assert.notEmpty(privs, "Privileges are required");

        // validate args
        accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
        doValidatePrincipal(p);
        // Revoking a privilege that is not assignable to the context's type fails here, before any
        // change is made.
        doValidatePrivileges(pc, privs);

        // revoke privileges
        doRevokePrivileges(pc, p, privs);
    }

    @Override
    @Transactional
    public void revokeAllPrivileges(final PrivilegeContext pc, final Principal p) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(p, "Principal is required");

        // When nothing is granted, no revoke call is made, so there is no access check and no
        // event.
        final Set<Privilege> privs = getGrantedPrivileges(pc, p);
        if (privs != null && !privs.isEmpty()) revokePrivileges(pc, p, privs);
    }

    /*
     * Revoke privileges from each of the users supplied.
     */
    @Transactional
    public void revokePrivilegesFromPrincipals(final PrivilegeContext pc, final Set<? extends Principal> ps,
            final Set<Privilege> privs) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notEmpty(ps, "Principals are required");
        Assert.notEmpty(privs, "Privileges are required");

        // Each principal goes through the full single-principal path, so the access check and
        // validation repeat for every principal and each gets its own removed event; an exception
        // stops the loop at that principal.
        for (final Principal p : ps) {
            revokePrivileges(pc, p, privs);
        }
    }

    /*
     * Grants and revokes privileges for a user.
     */
    @Transactional
    public void setPrivileges(final PrivilegeContext pc, final Principal p, final Set<Privilege> privs) {
        Assert.notNull(pc, "Privilege context is required");
        Assert.notNull(p, "Principal is required");
        // An empty set is accepted and, as traced below, revokes every privilege currently held.
        Assert.notNull(privs, "Privileges are required");

        // validate args
        doValidatePrincipal(p);
        doValidatePrivileges(pc, privs);

        // update privileges
        final Set<PrivilegeAssignmentDescriptor> existing = privilegeAssignmentDao.findDescriptorsByPrincipal(
                pc, p);
        final Set<Privilege> currentPrivs = toPrivileges(existing);
        // Takes the set difference in both directions; for example, current {A,B} and requested
        // {B,C} remove {A} and grant {C}.
        final Set<Privilege> privsToRemove = new HashSet<Privilege>(currentPrivs);
        privsToRemove.removeAll(privs);
        // The requested set is narrowed in place, so after the call the caller's set holds only
        // the privileges that were newly granted.
        privs.removeAll(currentPrivs);
        if (!privs.isEmpty()) {
            // Grants run before revokes, and each delegate does its own access check and sends its
            // own event.
            grantPrivileges(pc, p, privs);
        }
        if (!privsToRemove.isEmpty()) {
            revokePrivileges(pc, p, privsToRemove);
        }
    }

    /**
     * Retrieves all privileges registered in the system with localized names and descriptions.
     * Note: privileges will be cached by locale.
     * @return all privileges registered in the system
     */
    @Transactional(readOnly = true)
    public Set<Privilege> getAllPrivileges() {
        // The locale comes from Spring's LocaleContextHolder for the current thread and is the
        // cache key.
        final Locale locale = LocaleContextHolder.getLocale();

        Set<Privilege> set = privilegesByLocale.get(locale);
        // On a miss, the privileges of every registrar for the locale are merged; registrars
        // returning null or an empty set add nothing.
        if (set == null) {
            set = new HashSet<Privilege>();
            for (final PrivilegeRegistrar pr : privilegeRegistrars) {
                final Set<Privilege> ps = pr.getPrivileges(locale);
                if (ps != null && !ps.isEmpty()) {
                    set.addAll(ps);
                }
            }
            privilegesByLocale.put(locale, set);
        }

        // The cached set itself is returned to callers.
        return set;
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> getAvailablePrivileges(final PrivilegeContext pc) {
        Assert.notNull(pc, "Privilege context is required");
        // Assignable privileges come from the DAO by object type, not from the localized cache.
        return CollectionUtils.asSet(privilegeDao.findByObjectType(pc.getObjectType()));
    }

    @Override
    public void registerPrivileges(final String t, final Set<Privilege> privs) {
        Assert.hasText(t, "Object type is required");
        Assert.notEmpty(privs, "Privileges are required");

        // Registration goes straight to the DAO with no access check and leaves the locale cache
        // as it is.
        privilegeDao.registerPrivileges(t, privs);
    }

    @Override
    @Transactional
    public void retirePrivileges(PrivilegeContext pc, Set<Privilege> privs) {
        Assert.notNull(pc, "Privilege context is required");
        // Only null is rejected here; an empty set fails later in getAllGrantees.
        Assert.notNull(privs, "Privileges are required");
        
        // validate args
        accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
        
        //revoke privileges from principals
        Set<Principal> assignedPrincipals = getAllGrantees(pc, privs);
        // Every current grantee loses the listed privileges through the internal revoke path,
        // which skips principal and assignability validation and sends one removed event per
        // grantee.
        if (assignedPrincipals != null && assignedPrincipals.size() > 0) {
            for (Principal p : assignedPrincipals) {
                doRevokePrivileges(pc, p, privs);
            }
        }
    }

    // Context forms: a context that is not a privilege context is used through a privilege
    // context view of it.

    @Override
    @Transactional
    public void grantPrivilege(final Context c, final Principal p, final Privilege priv) {
        // Each Context overload below only converts the context and calls the privilege-context
        // form, so validation, access checks and events come from there.
        grantPrivilege(doGetPrivilegeContext(c), p, priv);
    }

    @Override
    @Transactional
    public void grantPrivileges(final Context c, final Principal p, final Set<Privilege> privs) {
        grantPrivileges(doGetPrivilegeContext(c), p, privs);
    }

    @Override
    @Transactional
    public void grantPrivilegesToPrincipals(final Context c, final Set<? extends Principal> ps, final Set<Privilege> privs) {
        grantPrivilegesToPrincipals(doGetPrivilegeContext(c), ps, privs);
    }

    @Override
    @Transactional
    public void revokePrivilege(final Context c, final Principal p, final Privilege priv) {
        revokePrivilege(doGetPrivilegeContext(c), p, priv);
    }

    @Override
    @Transactional
    public void revokePrivileges(final Context c, final Principal p, final Set<Privilege> privs) {
        revokePrivileges(doGetPrivilegeContext(c), p, privs);
    }

    @Override
    @Transactional
    public void revokePrivilegesFromPrincipals(final Context c, final Set<? extends Principal> ps, final Set<Privilege> privs) {
        revokePrivilegesFromPrincipals(doGetPrivilegeContext(c), ps, privs);
    }

    @Override
    @Transactional
    public void revokeAllPrivileges(final Context c, final Principal p) {
        revokeAllPrivileges(doGetPrivilegeContext(c), p);
    }

    @Override
    @Transactional
    public void setPrivileges(final Context c, final Principal p, final Set<Privilege> privs) {
        setPrivileges(doGetPrivilegeContext(c), p, privs);
    }

    @Override
    @Transactional(readOnly = true)
    public Privilege getPrivilegeById(final String id) {
        // Same lookup as getPrivilege, including the ConfigurationException for unknown
        // identifiers.
        return getPrivilege(id);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> getGrantedPrivileges(final Context c, final Principal p) {
        return getGrantedPrivileges(doGetPrivilegeContext(c), p);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Principal> getGrantees(final Context c, final Privilege priv) {
        return getGrantees(doGetPrivilegeContext(c), priv);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Principal> getAllGrantees(final Context c, final Set<Privilege> privs) {
        return getAllGrantees(doGetPrivilegeContext(c), privs);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean hasPrivilege(final Context c, final Principal p, final Privilege priv) {
        return hasPrivilege(doGetPrivilegeContext(c), p, priv);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> getAvailablePrivileges(final Context c) {
        return getAvailablePrivileges(doGetPrivilegeContext(c));
    }

    /**
     * The privileges assignable on the tenant, which hold everywhere.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> getGlobalPrivileges() {
        // Privileges registered for the tenant object type.
        return CollectionUtils.asSet(privilegeDao.findByObjectType(Tenant.OBJECT_TYPE));
    }

    /**
     * The privileges that are assignable on other contexts than the tenant only.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Privilege> getScopedPrivileges() {
        // All localized privileges minus those assignable on the tenant; Privilege equality
        // decides which cached entries the DAO results remove.
        final Set<Privilege> ps = new HashSet<Privilege>(getAllPrivileges());
        ps.removeAll(getGlobalPrivileges());
        return ps;
    }

    private PrivilegeContext doGetPrivilegeContext(final Context c) {
        // A null context raises IllegalArgumentException; a context that is already a privilege
        // context is used as is, and any other is wrapped in a new view on each call.
        Assert.notNull(c, "Privilege context is required");
        if (c instanceof PrivilegeContext) {
            return (PrivilegeContext) c;
        }
        return new ContextPrivilegeContext(c);
    }

    /**
     * Read-only privilege context view of a context: identifier, type, name and path come from the
     * context, and the setters are ignored.
     */
    private static class ContextPrivilegeContext implements PrivilegeContext {

        private static final long serialVersionUID = 1L;

        /**
         * Each getter reads through to this context on every call, so later changes to it show
         * through the view.
         */
        private final Context c;

        ContextPrivilegeContext(final Context c) {
            this.c = c;
        }

        @Override
        public String getIdentifier() {
            return c.getIdentifier();
        }

        @Override
        public void setIdentifier(final String identifier) {
            // noop
        }

        @Override
        public String getObjectType() {
            return c.getObjectType();
        }

        @Override
        public String getName() {
            return c.getName();
        }

        @Override
        public void setName(final String name) {
            // noop
        }

        @Override
        public String getPath() {
            return c.getPath();
        }

        @Override
        public void setPath(final String path) {
            // noop
        }
    }

    /**
     * Spring post-processor that collects each initialized bean implementing PrivilegeRegistrar
     * and has it report its privilege-to-object-type mappings into the DAO; as a factory bean, it
     * exposes the collected registrars.
     */
    static class PrivilegeRegistrars implements BeanPostProcessor, FactoryBean<Set<PrivilegeRegistrar>> {

        static final Log INNERLOG = LogFactory.getLog(PrivilegeRegistrars.class);

        private final Set<PrivilegeRegistrar> privilegeRegistrars = new HashSet<PrivilegeRegistrar>();
        /**
         * Package-private and read by the callback below, so it must be set before the first
         * registrar bean is processed.
         */
        PrivilegeDao privilegeDao;

        @Required
        public void setPrivilegeDao(final PrivilegeDao privilegeDao) {
            this.privilegeDao = privilegeDao;
        }

        public Object postProcessAfterInitialization(final Object bean, final String beanName) {
            // Checks the bean's runtime class against the interface, which matches the same beans
            // as instanceof.
            if (PrivilegeRegistrar.class.isAssignableFrom(bean.getClass())) {
                if (INNERLOG.isDebugEnabled()) {
                    INNERLOG.debug("Detected privilege registrar " + beanName);
                }
                final PrivilegeRegistrar pr = (PrivilegeRegistrar) bean;
                privilegeRegistrars.add(pr);

                // The callback forwards each mapping to the DAO as soon as the registrar reports
                // it, logging at debug level.
                pr.registerPrivilegeMappings(new PrivilegeRegistrarCallback() {
                    @Override
                    public void registerPrivilege(final String objectType, final Privilege privilege) {
                        if (INNERLOG.isDebugEnabled()) {
                            INNERLOG.debug("  registering privileges " + privilege + " to " + objectType);
                        }
                        privilegeDao.registerPrivilege(objectType, privilege);
                    }
                });
            }
            return bean;
        }

        public Object postProcessBeforeInitialization(final Object bean, final String beanName) {
            return bean;
        }

        @Override
        public Set<PrivilegeRegistrar> getObject() throws Exception {
            // Returns the live set, so registrars processed after this call still appear in it.
            return privilegeRegistrars;
        }

        public Class<?> getObjectType() {
            return Set.class;
        }

        public boolean isSingleton() {
            return false;
        }
    }

}
