/*
 * Stores and edits access-control lists for securable objects as Spring Security ACLs, converting
 * between the client Acl, AclContainer and DefaultAcl model and Spring's MutableAcl entries. Each
 * container object has two Spring ACLs: one under its own identifier and a default ACL under the
 * same identifier with the DEFAULT_ prefix. The default ACL's entries are copied onto children
 * when they are created under the container or moved into it. The kind of principal is encoded in
 * the Sid string with the OWNER_, MEMBERS_ and GROUP_ prefixes, and each permission is stored as a
 * separate Spring entry. The public methods run the private do* helpers under a super-user run-as
 * context, evict the Spring ACLs written by an update that fails, and send transactional events
 * carrying audit details for creations, owner changes and entry changes.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclCreatorUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry.PermissionValue;
import com.ralnoro.lsaf.svcs.security.acl.client.AclGroup;
import com.ralnoro.lsaf.svcs.security.acl.client.AclGroupUnknown;
import com.ralnoro.lsaf.svcs.security.acl.client.AclMembers;
import com.ralnoro.lsaf.svcs.security.acl.client.AclOwner;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSystemUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUserUnknown;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclExistsException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclValidationException;
import com.ralnoro.lsaf.svcs.security.acl.impl.dao.AclDao;
import com.ralnoro.lsaf.svcs.security.acl.impl.springframework.Permissions;
import com.ralnoro.lsaf.svcs.security.acl.server.AclGroupProvider;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.acl.server.AclUserProvider;
import com.ralnoro.lsaf.svcs.security.acl.server.AclValidator;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.AclCreateEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.AclCreatePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.AclUpdateEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.AclUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.DefaultAclCreateEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.DefaultAclCreatePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.DefaultAclUpdateEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent.DefaultAclUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent.AclOwnerUpdateEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent.AclOwnerUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent.DefaultAclOwnerUpdateEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent.DefaultAclOwnerUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdminPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.event.AbstractSystemOwnershipEvent.SystemOwnershipEvent;
import com.ralnoro.lsaf.svcs.security.authorization.server.event.AbstractSystemOwnershipEvent.SystemOwnershipPostEvent;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.acls.domain.AclAuthorizationStrategy;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.AccessControlEntry;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.AlreadyExistsException;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.MutableAclService;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.acls.model.Sid;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implements both the server-side lifecycle interface and the client service interface. Every
 * collaborator is supplied through a setter, so an instance must be fully configured before any
 * method is called.
 */
public class AclServiceImpl implements AclLifecycleService, AclService {

    private static final Log log = LogFactory.getLog(AclServiceImpl.class.getName());

    /**
     * Prepended to a container's identifier to form the object identity of its default ACL. For
     * example, container "42" has its default ACL at identifier "DEFAULT_42" under the same object
     * type. doLookupOwningSecurable strips the prefix again.
     */
    public static final String DEFAULT_ACL_PREFIX = "DEFAULT_";

    /**
     * Marks an owner entry in a Sid string, with the owner's principal id after the prefix. For
     * example, owner u1 is stored as "OWNER_u1". On conversion such entries become protected
     * AclOwner principals.
     */
    public static final String OWNER_PREFIX = "OWNER_";

    /**
     * Group principals are stored as "GROUP_" followed by the group id. Users are stored with
     * their bare id, so any Sid without a known prefix is decoded as a user.
     */
    private static final String GROUP_PREFIX = "GROUP_";

    /**
     * Marks the members entry of a membership context, with the context's identifier after the
     * prefix. doInsertSpringAceEntries also gives every Sid with this prefix a granting STICKY
     * entry.
     */
    private static final String MEMBERS_PREFIX = "MEMBERS_";

    /**
     * Owner Sid stored on a default ACL whose owner propagation is CREATOR. Children created under
     * such a container are owned by the creating user rather than by a fixed user. The same text
     * is recorded in audit details when the default owner is null.
     */
    private static final String CREATOR = "<creator>";

    /**
     * Attribute type attached to every per-principal audit detail written by doAddAuditDetails.
     */
    private static final String PERMISSION_TYPE = "sas:permissions";

    private AclAuthorizationStrategy aclAuthorizationStrategy;

    private MutableAclService springAclService;

    private AclUserProvider aclUserProvider;

    private AclGroupProvider aclGroupProvider;

    private AclValidator aclValidator;

    private RunAsManager runAsManager;

    private EventSender eventSender;

    private TypeService typeService;

    private LookupService lookupService;

    private AclDao aclDao;

    private AclCache aclCache;

    /**
     * Object types for which default-ACL create and update events are not sent; their default ACLs
     * are still stored and updated. The list starts empty, so no type is skipped unless the setter
     * replaces it.
     */
    private List<String> nonDefaultAclContainerTypes = new ArrayList<String>(0);

    /**
     * Removes each given Spring ACL from the cache by its object identity. Callers pass the ACLs
     * saved during an update that then failed, so the next read loads them from the store rather
     * than returning the cached copies.
     */
    private void doEvict(List<MutableAcl> springAcls) {
        for (MutableAcl acl : springAcls) {
            aclCache.evictFromCache(acl.getObjectIdentity());
        }
    }

    /**
     * Reorders the entries so the first owner entry comes first and the first members entry
     * second, with the rest kept in their order. For example, [user u1, members m, owner o, group
     * g] becomes [owner o, members m, user u1, group g]. Entries are removed from the list
     * returned by getEntries(), so that list is changed in place before setEntries() replaces it.
     */
    private void doFinalizeAces(Acl acl) {
        List<AclEntry> newAces = new ArrayList<AclEntry>(acl.getEntries().size());
        List<AclEntry> oldAces = acl.getEntries();
        // Each loop stops at its first match, so only one owner entry and one members entry are
        // moved; any further ones stay among the remaining entries.
        for (int i = 0; i < oldAces.size(); i++) {
            if (oldAces.get(i).getPrincipal() instanceof AclOwner) {
                newAces.add(oldAces.remove(i));
                break;
            }
        }
        for (int i = 0; i < oldAces.size(); i++) {
            if (oldAces.get(i).getPrincipal() instanceof AclMembers) {
                newAces.add(oldAces.remove(i));
                break;
            }
        }
        newAces.addAll(oldAces);
        acl.setEntries(newAces);
    }

    /**
     * Requires the caller to pass the authorization strategy's CHANGE_GENERAL check on the stored
     * ACL, and turns Spring's AccessDeniedException into the service's admin-permission exception.
     * The update helpers call it before switching to the super-user context, so the check applies
     * to the real caller.
     */
    private void doCheckHasManage(MutableAcl springAcl) {
        try {
            aclAuthorizationStrategy.securityCheck(springAcl, AclAuthorizationStrategy.CHANGE_GENERAL);
        } catch (AccessDeniedException e) {
            throw new AdminPermissionRequiredAccessDeniedException("Access denied. Administrative permission is required to invoke this action.");
        }
    }

    /**
     * transform an external ACE model to an internal spring representation
     */
    private List<InternalSpringAce> toSpringAces(List<AclEntry> aces) {
        // Flattens each client entry into one InternalSpringAce per permission, using the same Sid
        // prefixes that doConvertSpringAclToAcl decodes. The result is compared list against list
        // in doUpdateAcl, so the encoding here must match the encoding of the stored entries.
        List<InternalSpringAce> springAces = new ArrayList<AclServiceImpl.InternalSpringAce>();
        Sid sid;
        for (AclEntry ace : aces) {
            if (ace.getPrincipal() instanceof AclOwner) {
                sid = new PrincipalSid(OWNER_PREFIX + ace.getPrincipal().getPrincipalId());
            } else if (ace.getPrincipal() instanceof AclMembers) {
                sid = new PrincipalSid(MEMBERS_PREFIX + ace.getPrincipal().getPrincipalId());
            } else if (ace.getPrincipal() instanceof AclGroup) {
                sid = new PrincipalSid(GROUP_PREFIX + ace.getPrincipal().getPrincipalId());
            } else {
                sid = new PrincipalSid(ace.getPrincipal().getPrincipalId());
            }
            // Mapping: write content to CREATE, delete to DELETE, admin to ADMINISTRATION, read to
            // READ, write metadata to WRITE. TRUE gives a granting entry, DENY a non-granting one,
            // and FALSE gives none. For example, read TRUE and delete DENY for user u1 give (u1,
            // DELETE, not granting) and then (u1, READ, granting). Only the five base permissions
            // are ever produced, so the diff never lists a STICKY entry itself.
            if (ace.getWriteContentPermission() != PermissionValue.FALSE) {
                springAces.add(new InternalSpringAce(sid, BasePermission.CREATE, ace.getWriteContentPermission() == PermissionValue.TRUE));
            }
            if (ace.getDeletePermission() != PermissionValue.FALSE) {
                springAces.add(new InternalSpringAce(sid, BasePermission.DELETE, ace.getDeletePermission() == PermissionValue.TRUE));
            }
            if (ace.getAdminPermission() != PermissionValue.FALSE) {
                springAces.add(new InternalSpringAce(sid, BasePermission.ADMINISTRATION, ace.getAdminPermission() == PermissionValue.TRUE));
            }
            if (ace.getReadPermission() != PermissionValue.FALSE) {
                springAces.add(new InternalSpringAce(sid, BasePermission.READ, ace.getReadPermission() == PermissionValue.TRUE));
            }
            if (ace.getWriteMetadataPermission() != PermissionValue.FALSE) {
                springAces.add(new InternalSpringAce(sid, BasePermission.WRITE, ace.getWriteMetadataPermission() == PermissionValue.TRUE));
            }
        }
        return springAces;
    }

    /**
     * Creates the container's ACL and its default ACL under the super-user run-as context, then
     * orders the entries of both for the caller. The cast holds because doCreateAclInternal
     * returns a container whenever the securable is an AclContainerSecurable. reset() in the
     * finally block restores the context even when AclExistsException is thrown.
     */
    private AclContainer doCreateAclContainer(AclContainerSecurable parent, AclContainerSecurable cs, String owner) throws AclExistsException {
        if (log.isDebugEnabled()) {
            log.debug("Creating access controls on container object " + cs);
        }
        AclContainer acl = null;
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            rac.run();
            acl = (AclContainer) doCreateAclInternal(parent, cs, owner);
            doFinalizeAces(acl);
            doFinalizeAces(acl.getDefaultAcl());
        } finally {
            rac.reset();
        }
        if (log.isDebugEnabled()) {
            log.debug("New access controls on object are " + acl);
        }
        return acl;
    }

    /**
     * Same as doCreateAclContainer for a non-container object; only the single ACL's entries need
     * ordering.
     */
    private Acl doCreateAcl(AclContainerSecurable parent, AclSecurable s, String owner) throws AclExistsException {
        if (log.isDebugEnabled()) {
            log.debug("Creating access controls on object " + s);
        }
        Acl acl = null;
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            rac.run();
            acl = doCreateAclInternal(parent, s, owner);
            doFinalizeAces(acl);
        } finally {
            rac.reset();
        }
        if (log.isDebugEnabled()) {
            log.debug("New access controls on object are " + acl);
        }
        return acl;
    }

    /**
     * Creates and saves the Spring ACL for s, plus its default ACL when s is a container, then
     * sends the create and owner events. Entries are copied from the parent's default ACL when the
     * parent has both an ACL and a default ACL. Otherwise doInitializeAcl gives an owner entry
     * with every permission and, for a membership context, a read-only members entry.
     * AclExistsException is thrown when either Spring ACL already exists.
     */
    private Acl doCreateAclInternal(AclContainerSecurable parent, AclSecurable s, String o) throws AclExistsException {
        boolean initialized = false;
        MutableAcl springAcl = null;
        try {
            // Spring's createAcl fails with AlreadyExistsException for an identity that already
            // has an ACL. That exception is mapped to the service's own exception.
            springAcl = springAclService.createAcl(new ObjectIdentityImpl(s.getObjectType(), s.getIdentifier()));
        } catch (AlreadyExistsException e) {
            throw new AclExistsException(s, "Access controls already exists for item " + s);
        }
        // Entries are copied below instead of inherited, so Spring's evaluation does not consult
        // the parent ACL. The parent link is still set, and moves use it to detect a change of
        // parent.
        springAcl.setEntriesInheriting(false);
        MutableAcl springParentDefaultAcl = null;
        if (null != parent) {
            MutableAcl springParentAcl = doGetSpringAcl(parent, false);
            if (null != springParentAcl) {
                springAcl.setParent(springParentAcl);
                springParentDefaultAcl = doGetSpringDefaultAcl(parent, false);
                if (null != springParentDefaultAcl) {
                    // Copying happens only when the parent's default ACL exists. Without it, the
                    // ACL falls through to doInitializeAcl below.
                    initialized = true;
                    String owner = o;
                    // Owner rule: an explicit owner wins. Otherwise a parent default owner of
                    // "<creator>" means the current user, and any other parent default owner is
                    // reused. Example: no explicit owner, parent default owner "<creator>" and
                    // current user u1 give owner u1, and every copied OWNER_ entry becomes
                    // OWNER_u1.
                    if (owner != null) {
                        springAcl.setOwner(new PrincipalSid(owner));
                    } else {
                        if (springParentDefaultAcl.getOwner().equals(new PrincipalSid(CREATOR))) {
                            owner = ClientSecurityContext.getCurrentUserId();
                            springAcl.setOwner(new PrincipalSid(owner));
                        } else {
                            owner = ((PrincipalSid) springParentDefaultAcl.getOwner()).getPrincipal();
                            springAcl.setOwner(springParentDefaultAcl.getOwner());
                        }
                    }
                    boolean isMembershipContext = s instanceof MembershipContext;
                    // Copies each parent default entry in order. Any OWNER_ Sid is rewritten to
                    // the resolved owner. For a membership context, any MEMBERS_ Sid is rewritten
                    // to this object's own identifier, so the new context's members entry names
                    // itself rather than the parent's membership. Every Sid is cast to
                    // PrincipalSid, which is the only Sid type this class writes.
                    for (AccessControlEntry springAce : springParentDefaultAcl.getEntries()) {
                        Sid sid = springAce.getSid();
                        if (((PrincipalSid) sid).getPrincipal().startsWith(OWNER_PREFIX)) {
                            sid = new PrincipalSid(OWNER_PREFIX + owner);
                        }
                        if (isMembershipContext && ((PrincipalSid) sid).getPrincipal().startsWith(MEMBERS_PREFIX)) {
                            sid = new PrincipalSid(MEMBERS_PREFIX + s.getIdentifier());
                        }
                        // Inserting at the current size appends, which keeps the parent's entry
                        // order.
                        springAcl.insertAce(springAcl.getEntries().size(), springAce.getPermission(), sid, springAce.isGranting());
                    }
                } else {
                    // Logged as an error because the object then gets the fresh owner-only entries
                    // instead of its parent's defaults.
                    if (log.isErrorEnabled()) {
                        log.error("Parent default acl was not found therefore default access controls will be applied: " + parent);
                    }
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Parent acl was not found therefore default access controls will be applied: " + parent);
                }
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Parent object was null therefore default access controls will be applied: " + s);
            }
        }
        if (!initialized) {
            springAcl = doInitializeAcl(s, springAcl, o);
        }
        // updateAcl persists the ACL, and the instance it returns replaces the local one for the
        // conversion below.
        springAcl = springAclService.updateAcl(springAcl);
        if (log.isDebugEnabled()) {
            log.debug("Created spring acl");
            log.debug(springAcl);
        }

        Acl acl = null;
        if (s instanceof AclContainerSecurable) {
            MutableAcl springDefaultAcl = null;
            try {
                // The default ACL lives under the same object type with the DEFAULT_ prefix on the
                // identifier, for example "DEFAULT_42" for container "42".
                springDefaultAcl = springAclService.createAcl(new ObjectIdentityImpl(s.getObjectType(), DEFAULT_ACL_PREFIX + s.getIdentifier()));
            } catch (AlreadyExistsException e) {
                throw new AclExistsException(s, "Default access controls already exists for item " + s);
            }
            springDefaultAcl.setEntriesInheriting(false);
            // The parent link is the parent's default ACL, which is null when the parent has none
            // or when no parent was given.
            springDefaultAcl.setParent(springParentDefaultAcl);
            if (null == springParentDefaultAcl) {
                springDefaultAcl = doInitializeAcl(s, springDefaultAcl, o);
            } else {
                // An explicit owner wins. Otherwise the parent default owner is kept as stored, so
                // "<creator>" passes down unchanged. OWNER_ entries follow that owner's principal:
                // a parent default owner "<creator>" with no explicit owner gives OWNER_<creator>
                // entries here.
                if (o == null) {
                    springDefaultAcl.setOwner(springParentDefaultAcl.getOwner());
                } else {
                    springDefaultAcl.setOwner(new PrincipalSid(o));
                }
                boolean isMembershipContext = s instanceof MembershipContext;
                for (AccessControlEntry springAce : springParentDefaultAcl.getEntries()) {
                    Sid sid = springAce.getSid();
                    if (((PrincipalSid) sid).getPrincipal().startsWith(OWNER_PREFIX)) {
                        sid = new PrincipalSid(OWNER_PREFIX + ((PrincipalSid) springDefaultAcl.getOwner()).getPrincipal());
                    }
                    if (isMembershipContext && ((PrincipalSid) springAce.getSid()).getPrincipal().startsWith(MEMBERS_PREFIX)) {
                        sid = new PrincipalSid(MEMBERS_PREFIX + s.getIdentifier());
                    }
                    springDefaultAcl.insertAce(springDefaultAcl.getEntries().size(), springAce.getPermission(), sid, springAce.isGranting());
                }
            }
            springDefaultAcl = springAclService.updateAcl(springDefaultAcl);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer("Created spring default acl").toString());
                log.debug(springDefaultAcl);
            }
            acl = doConvertSpringAclToAclContainer(springAcl, springDefaultAcl);
        } else {
            acl = doConvertSpringAclToAcl(springAcl);
        }
        // The audit info is built with null as the previous ACL because nothing existed before
        // this creation.
        AuditInfo aclAi = AuditUtils.generateAuditInfo(s, "aclCreated");
        doAddAuditDetails(aclAi, null, acl);
        // Each notification is sent as one TransactionalEvent that pairs an event with its Post
        // counterpart, both carrying the same ACL and audit info.
        eventSender.send(
                new TransactionalEvent(new AclCreateEvent(acl, s, Arrays.asList(aclAi)), new AclCreatePostEvent(acl, s, Arrays.asList(aclAi))));
        AuditInfo ownerAi = AuditUtils.generateAuditInfo(s, "ownerChanged");
        AuditUtils.addAuditDetail(ownerAi, "string", "owner", "Owner", null, acl.getOwner().getPrincipalId());
        // The owner event passes null as the previous owner because the ACL is new.
        eventSender.send(new TransactionalEvent(new AclOwnerUpdateEvent(s, acl.getOwner(), null, Arrays.asList(ownerAi)), new AclOwnerUpdatePostEvent(
                s, acl.getOwner(), null, Arrays.asList(ownerAi))));
        if (acl instanceof AclContainer) {
            // Default-ACL events are not sent for configured types, although their default ACL was
            // still created above.
            if (nonDefaultAclContainerTypes.contains(s.getObjectType())) {
                if(log.isDebugEnabled()) {
                    log.debug("Skipping default acl eventing for object type " + s.getObjectType());
                }
            } else {
                AclContainer aclContainer = (AclContainer) acl;
                AuditInfo defaultAclAi = AuditUtils.generateAuditInfo(s, "defaultAclCreated");
                doAddAuditDetails(defaultAclAi, null, aclContainer.getDefaultAcl());
                eventSender.send(new TransactionalEvent(new DefaultAclCreateEvent(aclContainer.getDefaultAcl(), s, Arrays.asList(defaultAclAi)),
                        new DefaultAclCreatePostEvent(aclContainer.getDefaultAcl(), s, Arrays.asList(defaultAclAi))));
                AuditInfo defaultOwnerAi = AuditUtils.generateAuditInfo(s, "defaultOwnerChanged");
                // A null default owner means CREATOR propagation, because the conversion nulls the
                // owner for a "<creator>" Sid. The audit then records "<creator>" and the event
                // carries ACL_CREATOR_USER.
                String uid = (aclContainer.getDefaultAcl().getOwner() == null) ? CREATOR : aclContainer.getDefaultAcl().getOwner().getPrincipalId();
                AuditUtils.addAuditDetail(defaultOwnerAi, "string", "owner", "Owner", null, uid);
                AclUser owner = aclContainer.getDefaultAcl().getOwner();
                if(owner == null) {
                    owner = AclCreatorUser.ACL_CREATOR_USER;
                }
                eventSender.send(new TransactionalEvent(new DefaultAclOwnerUpdateEvent(s, owner, null, Arrays.asList(defaultOwnerAi)),
                        new DefaultAclOwnerUpdatePostEvent(s, owner, null, Arrays.asList(defaultOwnerAi))));
            }
        }
        return acl;
    }

    /**
     * Identifier stored in an audit detail: the descriptor identifier for users and groups, or the
     * principal id for owner and members entries. It returns null for any other principal type.
     */
    private String doGetAuditAttributeIdentifier(AclPrincipal ap) {
        if (ap instanceof UserDescriptor) {
            UserDescriptor ud = (UserDescriptor) ap;
            return ud.getIdentifier();
        } else if (ap instanceof GroupDescriptor) {
            GroupDescriptor gd = (GroupDescriptor) ap;
            return gd.getIdentifier();
        } else if (ap instanceof AclOwner) {
            AclOwner owner = (AclOwner) ap;
            return owner.getPrincipalId();
        } else if (ap instanceof AclMembers) {
            AclMembers members = (AclMembers) ap;
            return members.getPrincipalId();
        }
        return null;
    }

    /**
     * Display name stored in an audit detail. Owner and members are checked first and get fixed
     * labels; users get their user id and groups a name with context from PrincipalUtils. Anything
     * else falls back to the principal id.
     */
    private String doGetAuditAttributeName(AclPrincipal ap) {
        if (ap instanceof AclOwner) {
            return "Owner";
        } else if (ap instanceof AclMembers) {
            return "Members";
        } else if (ap instanceof UserDescriptor) {
            UserDescriptor ud = (UserDescriptor) ap;
            return ud.getUserId();
        } else if (ap instanceof GroupDescriptor) {
            GroupDescriptor gd = (GroupDescriptor) ap;
            return PrincipalUtils.getMemberNameWithContext(typeService, gd);
        }
        return ap.getPrincipalId();
    }

    /**
     * Builds a fixed five-slot mask in the order admin (a), read (r), write metadata (p), write
     * content (c), delete (d), separated by spaces. Example: admin FALSE, read TRUE, write
     * metadata TRUE, write content DENY, delete FALSE gives "- r p x -".
     */
    private String doGetMask(AclEntry ae) {
        StringBuffer sb = new StringBuffer();
        sb.append(doGetMaskValue("a", ae.getAdminPermission()));
        sb.append(" ");
        sb.append(doGetMaskValue("r", ae.getReadPermission()));
        sb.append(" ");
        sb.append(doGetMaskValue("p", ae.getWriteMetadataPermission()));
        sb.append(" ");
        sb.append(doGetMaskValue("c", ae.getWriteContentPermission()));
        sb.append(" ");
        sb.append(doGetMaskValue("d", ae.getDeletePermission()));
        return sb.toString();
    }

    private String doGetMaskValue(String grantValue, PermissionValue pv) {
        // TRUE gives the slot's letter, FALSE gives "-", and DENY or any other value gives "x". A
        // null value throws NullPointerException from the switch.
        switch (pv) {
            case TRUE:
                return grantValue;
            case FALSE:
                return "-";
            case DENY:
            default:
                return "x";
        }
    }

    /**
     * Sets the owner, either the explicit one or the current user, and appends an owner entry with
     * all five permissions granted. A membership context also gets a MEMBERS_ entry for its own
     * identifier with read only; doInsertSpringAceEntries adds a STICKY entry to it. The same
     * MutableAcl that was passed in is returned.
     */
    private MutableAcl doInitializeAcl(AclSecurable s, MutableAcl springAcl, String o) {
        MutableAcl ret = springAcl;

        String owner = o == null ? ClientSecurityContext.getCurrentUserId() : o;
        springAcl.setOwner(new PrincipalSid(owner));

        // add owner ACL entry with all permissions
        ret = doInsertSpringAceEntries(springAcl, OWNER_PREFIX + owner, PermissionValue.TRUE, PermissionValue.TRUE, PermissionValue.TRUE,
                PermissionValue.TRUE, PermissionValue.TRUE);

        // add members ACL entry with read permission only
        if (s instanceof MembershipContext) {
            // The argument order here is read, write metadata, write content, delete, admin, so
            // only read is granted to members.
            ret = doInsertSpringAceEntries(springAcl, MEMBERS_PREFIX + s.getIdentifier(), PermissionValue.TRUE, PermissionValue.FALSE,
                    PermissionValue.FALSE, PermissionValue.FALSE, PermissionValue.FALSE);
        }

        return ret;

    }

    /**
     * Appends one Spring entry for each permission that is TRUE (granting) or DENY (not granting),
     * in the order read, write, create, delete, administration; FALSE adds nothing. Any Sid
     * beginning with MEMBERS_ also gets a granting Permissions.STICKY entry, whatever permissions
     * were passed.
     */
    private MutableAcl doInsertSpringAceEntries(MutableAcl springAcl, String ssid, PermissionValue read, PermissionValue writeMetadata,
            PermissionValue writeContent, PermissionValue delete, PermissionValue admin) {

        Sid sid = new PrincipalSid(ssid);

        if (PermissionValue.TRUE.equals(read) || PermissionValue.DENY.equals(read)) {
            springAcl.insertAce(springAcl.getEntries().size(), BasePermission.READ, sid, PermissionValue.TRUE.equals(read));
        }

        if (PermissionValue.TRUE.equals(writeMetadata) || PermissionValue.DENY.equals(writeMetadata)) {
            springAcl.insertAce(springAcl.getEntries().size(), BasePermission.WRITE, sid, PermissionValue.TRUE.equals(writeMetadata));
        }

        if (PermissionValue.TRUE.equals(writeContent) || PermissionValue.DENY.equals(writeContent)) {
            springAcl.insertAce(springAcl.getEntries().size(), BasePermission.CREATE, sid, PermissionValue.TRUE.equals(writeContent));
        }

        if (PermissionValue.TRUE.equals(delete) || PermissionValue.DENY.equals(delete)) {
            springAcl.insertAce(springAcl.getEntries().size(), BasePermission.DELETE, sid, PermissionValue.TRUE.equals(delete));
        }

        if (PermissionValue.TRUE.equals(admin) || PermissionValue.DENY.equals(admin)) {
            springAcl.insertAce(springAcl.getEntries().size(), BasePermission.ADMINISTRATION, sid, PermissionValue.TRUE.equals(admin));
        }
        if (ssid.startsWith(MEMBERS_PREFIX)) {
            springAcl.insertAce(springAcl.getEntries().size(), Permissions.STICKY, sid, true);
        }
        return springAcl;
    }

    /**
     * When the ACL is read for update, it is evicted first so the read loads the stored state
     * instead of a cached instance that is about to be modified.
     */
    private MutableAcl doGetSpringAcl(Identifiable i, boolean forUpdate) {
        if (forUpdate) {
            aclCache.evictFromCache(new ObjectIdentityImpl(i.getObjectType(), i.getIdentifier()));
        }
        return doGetSpringAcl(i.getObjectType(), i.getIdentifier());
    }

    private MutableAcl doGetSpringAcl(String objectType, String identifier) {
        return doGetSpringAcl(new ObjectIdentityImpl(objectType, identifier));
    }

    /**
     * Any exception, including Spring's NotFoundException, is logged at debug level and turned
     * into null. Callers treat null as "no ACL".
     */
    private MutableAcl doGetSpringAcl(ObjectIdentity oi) {
        MutableAcl springAcl = null;
        try {
            springAcl = (MutableAcl) springAclService.readAclById(oi);
        } catch (Exception e) {
            log.debug("Returning null from getSpringAcl()", e);
        }
        return springAcl;
    }

    /**
     * Same as doGetSpringAcl, but for the identity carrying the DEFAULT_ prefix.
     */
    private MutableAcl doGetSpringDefaultAcl(Identifiable i, boolean forUpdate) {
        if (forUpdate) {
            aclCache.evictFromCache(new ObjectIdentityImpl(i.getObjectType(), DEFAULT_ACL_PREFIX + i.getIdentifier()));
        }
        return doGetSpringDefaultAcl(i.getObjectType(), i.getIdentifier());
    }

    private MutableAcl doGetSpringDefaultAcl(String objectType, String identifier) {
        MutableAcl springDefaultAcl = null;
        try {
            springDefaultAcl = (MutableAcl) springAclService.readAclById(new ObjectIdentityImpl(objectType, DEFAULT_ACL_PREFIX + identifier));
        } catch (Exception e) {
            log.debug("Returning null from getSpringDefaultAcl()", e);
        }
        return springDefaultAcl;
    }

    /**
     * Returns null when the object has no Spring ACL. A container gets its default ACL merged in,
     * and both entry lists are put in owner-first, members-second order.
     */
    private Acl doGetAcl(AclSecurable s) {
        MutableAcl springAcl = doGetSpringAcl(s, false);
        if (null == springAcl) {
            return null;
        }
        if (s instanceof AclContainerSecurable) {
            AclContainerSecurable cs = (AclContainerSecurable) s;
            MutableAcl springDefaultAcl = doGetSpringDefaultAcl(cs, false);
            AclContainer acl = doConvertSpringAclToAclContainer(springAcl, springDefaultAcl);
            doFinalizeAces(acl);
            doFinalizeAces(acl.getDefaultAcl());
            return acl;
        } else {
            Acl acl = doConvertSpringAclToAcl(springAcl);
            doFinalizeAces(acl);
            return acl;
        }
    }

    /**
     * "<system>" maps to the shared system user. Ids that the provider does not resolve are
     * wrapped in AclUserUnknown, so entries for such ids still convert instead of being dropped.
     */
    private AclUser doLookupAclUser(String userId) {
        if (userId.equals("<system>")) {
            return AclSystemUser.ACL_SYSTEM_USER;
        }
        AclUser aclUser = aclUserProvider.getAclUser(userId);
        if (aclUser == null) {
            aclUser = new AclUserUnknown(userId);
        }
        return aclUser;
    }

    /**
     * Like doLookupAclUser, an unresolved group id is wrapped in AclGroupUnknown rather than
     * returned as null.
     */
    private AclGroup doLookupAclGroup(String id) {
        AclGroup aclGroup = aclGroupProvider.getAclGroup(id);
        if (aclGroup == null) {
            aclGroup = new AclGroupUnknown(id);
        }
        return aclGroup;
    }

    /**
     * Merges an acl and its default acl into an acl container.
     * 
     * @param springAcl the acl
     * @param springDefaultAcl the default acl
     * @return an acl container resulting from an acl plus default acl merged together.
     */
    private AclContainer doConvertSpringAclToAclContainer(MutableAcl springAcl, MutableAcl springDefaultAcl) {
        // Identifier, owner, owning identity and entries come from the object's own ACL; only the
        // default part comes from the default ACL.
        DefaultAcl defaultAcl = doConvertSpringAclToDefaultAcl(springDefaultAcl);
        Acl acl = doConvertSpringAclToAcl(springAcl);
        AclContainer aclContainer = new AclContainer();
        aclContainer.setDefaultAcl(defaultAcl);
        aclContainer.setEntries(acl.getEntries());
        aclContainer.setIdentifier(acl.getIdentifier());
        aclContainer.setOwner(acl.getOwner());
        aclContainer.setOwningObjectIdentity(acl.getOwningObjectIdentity());
        return aclContainer;
    }

    private DefaultAcl doConvertSpringAclToDefaultAcl(MutableAcl springAcl) {
        return (DefaultAcl) doConvertSpringAclToAcl(springAcl, new DefaultAcl());
    }

    private Acl doConvertSpringAclToAcl(MutableAcl springAcl) {
        return doConvertSpringAclToAcl(springAcl, new Acl());
    }

    /**
     * Fills the given target, either a plain Acl or a DefaultAcl, from the Spring ACL. The
     * identifier is the Spring ACL id as a string. For a DefaultAcl, owner "<creator>" becomes
     * CREATOR propagation with a null owner, and any other owner becomes USER propagation with the
     * looked-up user.
     */
    private Acl doConvertSpringAclToAcl(MutableAcl springAcl, Acl acl) {
        acl.setIdentifier(springAcl.getId().toString());
        if (acl instanceof DefaultAcl) {
            if (((PrincipalSid) springAcl.getOwner()).getPrincipal().equals(CREATOR)) {
                ((DefaultAcl) acl).setOwnerPropagation(DefaultAcl.OwnerPropagation.CREATOR);
                acl.setOwner(null);
            } else {
                ((DefaultAcl) acl).setOwnerPropagation(DefaultAcl.OwnerPropagation.USER);
                acl.setOwner(doLookupAclUser(((PrincipalSid) springAcl.getOwner()).getPrincipal()));
            }
        } else {
            acl.setOwner(doLookupAclUser(((PrincipalSid) springAcl.getOwner()).getPrincipal()));
        }
        // The owning identity is the Spring object identity, so for a default ACL its identifier
        // still carries the DEFAULT_ prefix. doLookupOwningSecurable relies on that prefix.
        acl.setOwningObjectIdentity(new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(springAcl.getObjectIdentity().getType(), springAcl
                .getObjectIdentity().getIdentifier().toString()));
        // map of ACEs per principal id
        Map<String, AclEntry> aclEntriesByPersistedPrincipalId = new HashMap<String, AclEntry>();
        // list of combined ACE
        List<AclEntry> aclEntries = new ArrayList<AclEntry>();
        // Spring stores one entry per permission. Entries with the same Sid string are folded into
        // one AclEntry, which is created at its first occurrence, so the list order follows first
        // appearance. Example: OWNER_u1 READ granting, GROUP_g1 READ not granting, OWNER_u1
        // ADMINISTRATION granting give an owner u1 entry with read TRUE and admin TRUE, then a
        // group g1 entry with read DENY.
        for (AccessControlEntry springAce : springAcl.getEntries()) {
            String persistedPrincipalId = ((PrincipalSid) springAce.getSid()).getPrincipal();
            AclEntry aclEntry = aclEntriesByPersistedPrincipalId.get(persistedPrincipalId);
            // no AclEntry ? create one and add it to both the map and the list
            if (null == aclEntry) {
                aclEntry = new AclEntry();
                aclEntriesByPersistedPrincipalId.put(persistedPrincipalId, aclEntry);
                aclEntries.add(aclEntry);
                if (persistedPrincipalId.startsWith(OWNER_PREFIX)) {
                    aclEntry.setPrincipal(new AclOwner(persistedPrincipalId.substring(OWNER_PREFIX.length())));
                    // Owner and members entries are flagged as protected; group and user entries
                    // are not.
                    aclEntry.setIsProtected(true);
                } else if (persistedPrincipalId.startsWith(MEMBERS_PREFIX)) {
                    aclEntry.setPrincipal(new AclMembers(persistedPrincipalId.substring(MEMBERS_PREFIX.length())));
                    aclEntry.setIsProtected(true);
                } else if (persistedPrincipalId.startsWith(GROUP_PREFIX)) {
                    aclEntry.setPrincipal(doLookupAclGroup(persistedPrincipalId.substring(GROUP_PREFIX.length())));
                } else {
                    aclEntry.setPrincipal(doLookupAclUser(persistedPrincipalId));
                }
            }
            // handle permissions on the fly
            Permission springPermission = springAce.getPermission();
            // A later Spring entry with the same Sid and permission overwrites the value set by an
            // earlier one.
            PermissionValue value = springAce.isGranting() ? PermissionValue.TRUE : PermissionValue.DENY;
            if (springPermission.equals(BasePermission.READ)) {
                aclEntry.setReadPermission(value);
            } else if (springPermission.equals(BasePermission.ADMINISTRATION)) {
                aclEntry.setAdminPermission(value);
            } else if (springPermission.equals(BasePermission.WRITE)) {
                aclEntry.setWriteMetadataPermission(value);
            } else if (springPermission.equals(BasePermission.DELETE)) {
                aclEntry.setDeletePermission(value);
            } else if (springPermission.equals(BasePermission.CREATE)) {
                aclEntry.setWriteContentPermission(value);
            }
            // other permissions are ignored
        }
        acl.setEntries(aclEntries);
        return acl;
    }

    /**
     * Replaces every MEMBERS_ entry, STICKY ones included, with an entry for the new membership id
     * at the same index and with the same permission. The new entry is always granting. The walk
     * runs from the end, so deleting and reinserting at index i does not shift entries that have
     * not been visited yet. A null ACL is left alone.
     */
    private void doResetMembershipAce(MutableAcl springAcl, String newMembershipId) {
        // reset spring acl's
        if (springAcl != null) {
            int size = springAcl.getEntries().size();
            for (int i = size - 1; i >= 0; i--) {
                AccessControlEntry ace = springAcl.getEntries().get(i);
                if ((ace.getSid() instanceof PrincipalSid) && ((PrincipalSid) ace.getSid()).getPrincipal().startsWith(MEMBERS_PREFIX)) {
                    // replace the ace with one for the new membership id
                    springAcl.deleteAce(i);
                    springAcl.insertAce(i, ace.getPermission(), new PrincipalSid(MEMBERS_PREFIX + newMembershipId), true);
                }
            }
        }

    }

    /**
     * Renames only the first members entry in the client list and returns the same list object.
     */
    private List<AclEntry> doResetMembershipAce(List<AclEntry> aces, String newMembershipId) {

        for (AclEntry ace : aces) {
            if (ace.getPrincipal() instanceof AclMembers) {
                ace.setPrincipal(new AclMembers(newMembershipId));
                return aces;
            }
        }
        return aces;
    }

    /**
     * Applies updatedAcl to the stored Spring ACL of s and, when updatedAcl is an AclContainer, to
     * its default ACL. It forces the owner entry, optionally reparents under newParent, renames
     * membership entries, enforces the members rule and validates. The difference between current
     * and updated per-permission entries then becomes Spring inserts and deletes. updateCurrent
     * and updateDefault choose which ACLs are written. Each saved ACL is appended to
     * updatedSpringAcls so callers can evict it if their work fails.
     */
    private Acl doUpdateAcl(AclSecurable s, Acl updatedAcl, AclContainerSecurable newParent, String newMembershipId,
            List<MutableAcl> updatedSpringAcls, boolean validateAcl, boolean updateCurrent, boolean updateDefault) throws AclValidationException,
            AclUpdateException {
        boolean isUpdated = false;
        boolean isDefaultUpdated = false;
        // Read for update, so the cached copy is evicted first; currentAcl is the client view of
        // the stored state before any change.
        MutableAcl springAcl = doGetSpringAcl(s, true);
        Acl currentAcl = doConvertSpringAclToAcl(springAcl);

        if (log.isDebugEnabled()) {
            log.debug("  acl sent in with updates: " + updatedAcl);
            log.debug("  current acl state: " + currentAcl);
            log.debug("  current spring acl state: " + springAcl);
        }

        // make sure the updated acl has an owner ace
        boolean ownerFound = false;
        // The first owner entry in the update is pointed at the ACL's owner and always keeps read
        // and admin granted; its other permissions stay as sent. When there is no owner entry, a
        // protected one with every permission TRUE is inserted at the front.
        for (AclEntry ace : updatedAcl.getEntries()) {
            if (ace.getPrincipal() instanceof AclOwner) {
                ownerFound = true;
                // reset to the actual owner
                ace.setPrincipal(new AclOwner(updatedAcl.getOwner().getPrincipalId()));
                // reset permission values
                ace.setReadPermission(PermissionValue.TRUE);
                ace.setAdminPermission(PermissionValue.TRUE);
                break;
            }
        }
        if (!ownerFound) {
            updatedAcl.getEntries().add(
                    0,
                    new AclEntry(new AclOwner(updatedAcl.getOwner().getPrincipalId()), PermissionValue.TRUE, PermissionValue.TRUE, PermissionValue.TRUE,
                            PermissionValue.TRUE, PermissionValue.TRUE, true));
        }
        if (newParent != null) {
            MutableAcl newParentSpringAcl = doGetSpringAcl(newParent, true);
            // The parent is changed only when the new parent has an ACL and differs from the
            // current parent by object identity. The change alone marks the ACL for saving.
            if (newParentSpringAcl != null && (springAcl.getParentAcl() == null
                    || !springAcl.getParentAcl().getObjectIdentity().equals(newParentSpringAcl.getObjectIdentity()))) {
                springAcl.setParent(newParentSpringAcl);
                isUpdated = true;
            }
        }

        // a move passes a new membership id where the membership changes
        if (newMembershipId != null) {
            // All three copies are renamed: the stored Spring ACL, the update and the current
            // view. The diff below therefore compares both lists under the new id and sees no
            // change from the rename itself. Removals then find the renamed Sids in the stored
            // ACL.
            doResetMembershipAce(springAcl, newMembershipId);
            doResetMembershipAce(updatedAcl.getEntries(), newMembershipId);
            doResetMembershipAce(currentAcl.getEntries(), newMembershipId);
            // force a spring acl update even tho the remaining current and
            // updated acls have no diff in content
            isUpdated = true;
        }

        // When the stored ACL has a members entry, the update may contain at most one members
        // entry, and only with the same id; otherwise IllegalStateException is thrown. Each
        // matching members principal is replaced by a new AclMembers with the same id. When there
        // is no stored members entry, no check is made.
        AclMembers members = null;
        for (AclEntry ace : currentAcl.getEntries()) {
            if (ace.getPrincipal() instanceof AclMembers) {
                members = (AclMembers) ace.getPrincipal();
                break;
            }
        }

        if (members != null) {
            int membersCount = 0;
            for (AclEntry ace : updatedAcl.getEntries()) {
                if (ace.getPrincipal() instanceof AclMembers) {
                    membersCount++;
                    if (!members.getPrincipalId().equals(((AclMembers) ace.getPrincipal()).getPrincipalId())) {
                        throw new IllegalStateException("Acl members ace is invalid " + ace);
                    }
                    ace.setPrincipal(new AclMembers(ace.getPrincipal().getPrincipalId()));
                }
            }
            if (membersCount > 1) {
                throw new IllegalStateException("Multiple acl members were found " + updatedAcl);
            }
        }

        // validate the updated acl
        if (validateAcl) {
            try {
                // A validation failure logs both ACLs for diagnosis and is rethrown unchanged;
                // callers wrap it in AclUpdateException.
                aclValidator.validateAcl(s, currentAcl, updatedAcl);
            } catch (AclValidationException e) {
                log.error("Invalid membership detected during acl update (diagnostic stack trace)", e);
                log.error("Original acl");
                log.error(currentAcl);
                log.error("Updated acl");
                log.error(updatedAcl);
                throw e;
            }
        }

        // Both ACLs are flattened to per-permission entries and compared as lists of
        // InternalSpringAce, whose equality covers Sid, permission and grant flag.
        List<InternalSpringAce> currentSpringAces = toSpringAces(currentAcl.getEntries());
        List<InternalSpringAce> updatedSpringAces = toSpringAces(updatedAcl.getEntries());
        if (updateCurrent) {
            CollectionDiff<InternalSpringAce> diff = new CollectionDiff<InternalSpringAce>(currentSpringAces, updatedSpringAces);
            if (diff.hasChanges()) {
                isUpdated = true;
                // Entries the diff lists as additions are appended at the end of the stored ACL.
                for (InternalSpringAce springAce : diff.getAdditions()) {
                    springAcl.insertAce(springAcl.getEntries().size(), springAce.getPermission(), springAce.getSid(), springAce.isGranting());
                }
                for (InternalSpringAce springAce : diff.getRemovals()) {
                    int size = springAcl.getEntries().size();
                    // For each removal, every stored entry with the same Sid, permission mask and
                    // grant flag is deleted. The scan runs from the end so deletions do not shift
                    // the indexes still to be visited.
                    for (int i = size - 1; i >= 0; i--) {
                        AccessControlEntry ace = springAcl.getEntries().get(i);
                        if (ace.getSid().equals(springAce.getSid()) && ace.getPermission().getMask() == springAce.getPermission().getMask()
                                && ace.isGranting() == springAce.isGranting()) {
                            springAcl.deleteAce(i);
                        }
                    }

                }
            }
            // A null owner on either side compares as "". On a change the Spring owner is set and
            // an owner event with old and new owner is sent at once, before the ACL is saved.
            String currentOwner = (currentAcl.getOwner() == null) ? "" : currentAcl.getOwner().getPrincipalId();
            String updatedOwner = (updatedAcl.getOwner() == null) ? "" : updatedAcl.getOwner().getPrincipalId();
            if (!EqualsUtils.equals(currentOwner, updatedOwner)) {
                isUpdated = true;
                springAcl.setOwner(new PrincipalSid(updatedAcl.getOwner().getPrincipalId()));
                AuditInfo ownerAi = AuditUtils.generateAuditInfo(s, "ownerChanged");
                AuditUtils.addAuditDetail(ownerAi, "string", "owner", "Owner", currentAcl.getOwner().getPrincipalId(), updatedAcl.getOwner()
                        .getPrincipalId());
                eventSender.send(new TransactionalEvent(new AclOwnerUpdateEvent(s, updatedAcl.getOwner(), currentAcl.getOwner(), Arrays.asList(ownerAi)),
                        new AclOwnerUpdatePostEvent(s, updatedAcl.getOwner(), currentAcl.getOwner(), Arrays.asList(ownerAi))));
            }
            // The ACL is saved only when entries, owner, parent or membership changed. The
            // aclUpdated event is sent only when the audit found at least one differing detail.
            if (isUpdated) {
                springAcl = springAclService.updateAcl(springAcl);
                // put updated acl into "updated" list
                updatedSpringAcls.add(springAcl);
                AuditInfo aclAi = AuditUtils.generateAuditInfo(s, "aclUpdated");
                doAddAuditDetails(aclAi, currentAcl, updatedAcl);
                if (!aclAi.getDetails().isEmpty()) {
                    eventSender
                            .send(new TransactionalEvent(new AclUpdateEvent(updatedAcl, s, currentAcl, Arrays.asList(aclAi)), new AclUpdatePostEvent(
                                    updatedAcl, s, currentAcl, Arrays.asList(aclAi))));
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("Updated spring acl");
                log.debug(springAcl);
            }
        }

        // only update the default acl if the acl is an AclContainer
        if (updatedAcl instanceof AclContainer) {
            AclContainer updatedAclContainer = (AclContainer) updatedAcl;
            // The default ACL is read, with eviction, even when updateDefault is false, because
            // the returned container needs its default part.
            MutableAcl springDefaultAcl = doGetSpringDefaultAcl(s, true);
            if (updateDefault) {
                DefaultAcl currentDefaultAcl = doConvertSpringAclToDefaultAcl(springDefaultAcl);
                DefaultAcl updatedDefaultAcl = updatedAclContainer.getDefaultAcl();
                if (newMembershipId != null) {
                    // Same three-way membership rename as for the ACL, for the default ACL's
                    // copies.
                    doResetMembershipAce(springDefaultAcl, newMembershipId);
                    doResetMembershipAce(updatedDefaultAcl.getEntries(), newMembershipId);
                    doResetMembershipAce(currentDefaultAcl.getEntries(), newMembershipId);
                    isDefaultUpdated = true;
                }

                if (validateAcl) {
                    try {
                        aclValidator.validateAcl(s, currentDefaultAcl, ((AclContainer) updatedAcl).getDefaultAcl());
                    } catch (AclValidationException e) {
                        log.error("Invalid acl data detected during default acl update (diagnostic stack trace)", e);
                        log.error("Original default acl");
                        log.error(currentDefaultAcl);
                        log.error("Updated default acl");
                        log.error(((AclContainer) updatedAcl).getDefaultAcl());
                        throw e;
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug("  current default acl state: " + currentDefaultAcl);
                    log.debug("  current spring default acl state: " + springDefaultAcl);
                }

                boolean defaultOwnerFound = false;
                // For the default owner entry, CREATOR propagation points it at the ACL's own
                // owner and USER propagation at the default ACL's owner; read and admin are always
                // granted. When there is no owner entry, a protected one for the default ACL owner
                // is inserted at the front.
                for (AclEntry ace : updatedDefaultAcl.getEntries()) {
                    if (ace.getPrincipal() instanceof AclOwner) {
                        defaultOwnerFound = true;
                        if (updatedDefaultAcl.getOwnerPropagation() == DefaultAcl.OwnerPropagation.CREATOR) {
                            // reset to the actual owner
                            ace.setPrincipal(new AclOwner(updatedAcl.getOwner().getPrincipalId()));
                        } else {
                            // reset to the actual default acl owner
                            ace.setPrincipal(new AclOwner(updatedDefaultAcl.getOwner().getPrincipalId()));
                        }
                        // reset permission values
                        ace.setReadPermission(PermissionValue.TRUE);
                        ace.setAdminPermission(PermissionValue.TRUE);
                        break;
                    }
                }
                if (!defaultOwnerFound) {
                    updatedDefaultAcl.getEntries().add(
                            0,
                            new AclEntry(new AclOwner(updatedDefaultAcl.getOwner().getPrincipalId()), PermissionValue.TRUE, PermissionValue.FALSE,
                                    PermissionValue.FALSE, PermissionValue.FALSE, PermissionValue.TRUE, true));
                }

                AclMembers defaultMembers = null;
                // The same members rule as above, checked against the members principal of the
                // current ACL.
                for (AclEntry ace : currentAcl.getEntries()) {
                    if (ace.getPrincipal() instanceof AclMembers) {
                        defaultMembers = (AclMembers) ace.getPrincipal();
                        break;
                    }
                }

                if (defaultMembers != null) {
                    int membersCount = 0;
                    for (AclEntry ace : updatedDefaultAcl.getEntries()) {
                        if (ace.getPrincipal() instanceof AclMembers) {
                            membersCount++;
                            if (!defaultMembers.getPrincipalId().equals(((AclMembers) ace.getPrincipal()).getPrincipalId())) {
                                throw new IllegalStateException("Default acl members ace is invalid " + ace);
                            }
                            ace.setPrincipal(new AclMembers(ace.getPrincipal().getPrincipalId()));
                        }
                    }
                    if (membersCount > 1) {
                        throw new IllegalStateException("Multiple default acl members were found " + updatedAcl);
                    }
                }

                List<InternalSpringAce> currentSpringDefaultAces = toSpringAces(currentDefaultAcl.getEntries());
                List<InternalSpringAce> updatedSpringDefaultAces = toSpringAces(updatedDefaultAcl.getEntries());
                CollectionDiff<InternalSpringAce> defaultDiff = new CollectionDiff<InternalSpringAce>(currentSpringDefaultAces, updatedSpringDefaultAces);
                if (defaultDiff.hasChanges()) {
                    isDefaultUpdated = true;
                    for (InternalSpringAce springAce : defaultDiff.getAdditions()) {
                        // In a membership context, adding or removing default entries for anything
                        // other than the owner or members throws AclUpdateException. The default
                        // ACL is then left unsaved, while an ACL already saved above is in
                        // updatedSpringAcls for the caller to evict.
                        if (s instanceof MembershipContext && springAce.getSid() instanceof PrincipalSid
                                && !((PrincipalSid) springAce.getSid()).getPrincipal().startsWith(OWNER_PREFIX)
                                && !((PrincipalSid) springAce.getSid()).getPrincipal().startsWith(MEMBERS_PREFIX)) {
                            throw new AclUpdateException(s, "Membership context default aces cannot be added to");
                        }
                        springDefaultAcl.insertAce(springDefaultAcl.getEntries().size(), springAce.getPermission(), springAce.getSid(),
                                springAce.isGranting());
                    }
                    for (InternalSpringAce springAce : defaultDiff.getRemovals()) {
                        if (s instanceof MembershipContext && springAce.getSid() instanceof PrincipalSid
                                && !((PrincipalSid) springAce.getSid()).getPrincipal().startsWith(OWNER_PREFIX)
                                && !((PrincipalSid) springAce.getSid()).getPrincipal().startsWith(MEMBERS_PREFIX)) {
                            throw new AclUpdateException(s, "Membership context default aces cannot be removed");
                        }
                        int size = springDefaultAcl.getEntries().size();
                        // Removal matches by Sid, mask and grant flag from the end of the list, as
                        // for the ACL above.
                        for (int i = size - 1; i >= 0; i--) {
                            AccessControlEntry ace = springDefaultAcl.getEntries().get(i);
                            if (ace.getSid().equals(springAce.getSid()) && ace.getPermission().getMask() == springAce.getPermission().getMask()
                                    && ace.isGranting() == springAce.isGranting()) {
                                springDefaultAcl.deleteAce(i);
                            }
                        }
                    }
                }

                if (newParent != null) {
                    // The default ACL is reparented to the new parent's default ACL under the same
                    // rule as the ACL: the new one must exist and differ by identity.
                    MutableAcl newParentSpringDefaultAcl = doGetSpringDefaultAcl(newParent, true);
                    if (newParentSpringDefaultAcl != null && (springDefaultAcl.getParentAcl() == null
                            || !springDefaultAcl.getParentAcl().getObjectIdentity().equals(newParentSpringDefaultAcl.getObjectIdentity()))) {
                        springDefaultAcl.setParent(newParentSpringDefaultAcl);
                        isDefaultUpdated = true;
                    }
                }

                String currentDefaultOwner = (currentDefaultAcl.getOwner() == null) ? "" : currentDefaultAcl.getOwner().getPrincipalId();
                String updatedDefaultOwner = (updatedDefaultAcl.getOwner() == null) ? "" : updatedDefaultAcl.getOwner().getPrincipalId();
                // A change of default owner or of propagation rewrites the stored owner. CREATOR
                // stores the "<creator>" Sid, clears the owner on the update and sends
                // ACL_CREATOR_USER in the event; USER stores the default owner's id.
                if (!EqualsUtils.equals(currentDefaultOwner, updatedDefaultOwner)
                        || currentDefaultAcl.getOwnerPropagation() != updatedDefaultAcl.getOwnerPropagation()) {
                    isDefaultUpdated = true;
                    AclUser owner = updatedDefaultAcl.getOwner();
                    if (updatedDefaultAcl.getOwnerPropagation() == DefaultAcl.OwnerPropagation.CREATOR) {
                        springDefaultAcl.setOwner(new PrincipalSid(CREATOR));
                        updatedDefaultAcl.setOwner(null);
                        owner = AclCreatorUser.ACL_CREATOR_USER;
                    } else {
                        springDefaultAcl.setOwner(new PrincipalSid(updatedDefaultAcl.getOwner().getPrincipalId()));
                    }

                    if (nonDefaultAclContainerTypes.contains(s.getObjectType())) {
                        if(log.isDebugEnabled()) {
                            log.debug("Skipping default acl eventing for object type " + s.getObjectType());
                        }
                    } else {
                        AuditInfo defaultOwnerAi = AuditUtils.generateAuditInfo(s, "defaultOwnerChanged");
                        // A null owner on either side is recorded as "<creator>" in the audit
                        // detail.
                        AuditUtils.addAuditDetail(defaultOwnerAi, "string", "owner", "Owner",
                                (currentDefaultAcl.getOwner() == null) ? CREATOR : currentDefaultAcl.getOwner().getPrincipalId(),
                                (updatedDefaultAcl.getOwner() == null) ? CREATOR : updatedAclContainer.getDefaultAcl().getOwner().getPrincipalId());
                        eventSender.send(new TransactionalEvent(new DefaultAclOwnerUpdateEvent(s, owner, currentDefaultAcl.getOwner(), Arrays
                                .asList(defaultOwnerAi)), new DefaultAclOwnerUpdatePostEvent(s, owner, currentDefaultAcl.getOwner(), Arrays
                                        .asList(defaultOwnerAi))));
                    }
                }

                // The default ACL is saved only when something changed; like the ACL, it is listed
                // for eviction on failure.
                if (isDefaultUpdated) {
                    springDefaultAcl = springAclService.updateAcl(springDefaultAcl);
                    // put updated acl into "updated" list
                    updatedSpringAcls.add(springDefaultAcl);
                    if (nonDefaultAclContainerTypes.contains(s.getObjectType())) {
                        if(log.isDebugEnabled()) {
                            log.debug("Skipping default acl eventing for object type " + s.getObjectType());
                        }
                    } else {
                        AuditInfo defaultAclAi = AuditUtils.generateAuditInfo(s, "defaultAclUpdated");
                        doAddAuditDetails(defaultAclAi, currentDefaultAcl, updatedDefaultAcl);
                        if (!defaultAclAi.getDetails().isEmpty()) {
                            eventSender.send(new TransactionalEvent(new DefaultAclUpdateEvent(updatedDefaultAcl, s, currentDefaultAcl, Arrays
                                    .asList(defaultAclAi)), new DefaultAclUpdatePostEvent(updatedDefaultAcl, s, currentDefaultAcl, Arrays
                                    .asList(defaultAclAi))));
                        }
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug(new StringBuffer("Updated spring default acl").toString());
                    log.debug(springDefaultAcl);
                    StringBuffer sb = new StringBuffer("  acl postupdate: ");
                    sb.append(updatedAcl);
                    log.debug(sb.toString());
                }
            }
            // Both identities are evicted after the update so the next read reloads the stored
            // state. The returned container is built from the in-memory instances.
            aclCache.evictFromCache(new ObjectIdentityImpl(s.getObjectType(), s.getIdentifier()));
            aclCache.evictFromCache(new ObjectIdentityImpl(s.getObjectType(), DEFAULT_ACL_PREFIX + s.getIdentifier()));
            return doConvertSpringAclToAclContainer(springAcl, springDefaultAcl);
        }
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer("  acl postupdate: ");
            sb.append(updatedAcl);
            log.debug(sb.toString());
        }
        // The plain-ACL path evicts only the one identity, since no default ACL exists.
        aclCache.evictFromCache(new ObjectIdentityImpl(s.getObjectType(), s.getIdentifier()));
        return doConvertSpringAclToAcl(springAcl);
    }

    /**
     * Adds one audit detail per entry found in either ACL, in the entries' natural sort order. An
     * entry the diff lists as added gets only a new mask, one listed as removed only an old mask,
     * and any other gets both masks, each looked up in its own list with CollectionUtils.get.
     * Either ACL may be null, as on creation.
     */
    private void doAddAuditDetails(AuditInfo ai, Acl currentAcl, Acl updatedAcl) {
        CollectionDiff<AclEntry> aceDiff = new CollectionDiff<AclEntry>(currentAcl == null ? null : currentAcl.getEntries(), updatedAcl == null ? null
                : updatedAcl.getEntries());
        List<AclEntry> allAces = new ArrayList<AclEntry>();
        if(currentAcl != null) {
            allAces.addAll(currentAcl.getEntries());
        }
        if(updatedAcl != null) {
            for(AclEntry ace : updatedAcl.getEntries()) {
                // Builds the union of both entry lists without duplicates, using the entries'
                // equals.
                if(!allAces.contains(ace)) {
                    allAces.add(ace);
                }
            }
        }
        Collections.sort(allAces);
        for (AclEntry ace : allAces) {
            if (aceDiff.getAdditions().contains(ace)) {
                AuditUtils.addAuditDetail(ai, PERMISSION_TYPE, doGetAuditAttributeIdentifier(ace.getPrincipal()), doGetAuditAttributeName(ace
                        .getPrincipal()), null, doGetMask(ace));
            } else if (aceDiff.getRemovals().contains(ace)) {
                AuditUtils.addAuditDetail(ai, PERMISSION_TYPE, doGetAuditAttributeIdentifier(ace.getPrincipal()), doGetAuditAttributeName(ace
                        .getPrincipal()), doGetMask(ace), null);
            } else {
                String currentMask = currentAcl == null ? null : doGetMask(CollectionUtils.get(currentAcl.getEntries(), ace));
                String updatedMask = updatedAcl == null ? null : doGetMask(CollectionUtils.get(updatedAcl.getEntries(), ace));
                AuditUtils.addAuditDetail(ai, PERMISSION_TYPE, doGetAuditAttributeIdentifier(ace.getPrincipal()), doGetAuditAttributeName(ace
                        .getPrincipal()), currentMask, updatedMask);
            }
        }
    }

    // Depth first walk of content
    private void doPostProcessMove(AclContainer template, AclContainerSecurable acs, String newMembershipId, List<MutableAcl> updatedSpringAcls)
            throws ObjectNotFoundException, AclValidationException, AclUpdateException {
        // Depth-first walk over the moved container's children. Membership-context children, and
        // everything below them, are skipped. Every other container and securable gets its entries
        // and owner from the template's default ACL, which is the new top parent's default ACL at
        // every depth, and is updated without validation. The owner is the current user under
        // CREATOR propagation, otherwise the template's default owner.
        Set<? extends Referenceable> children = lookupService.lookupChildDescriptors(acs);
        for (Referenceable child : children) {
            // membership contexts are skipped
            if (child instanceof MembershipContext) {
                continue;
            } else if (child instanceof AclContainerSecurable) {
                AclContainerSecurable childAclContainerSecurable = (AclContainerSecurable) child;
                AclContainer childAclContainer = getAclContainer(childAclContainerSecurable);
                if (log.isDebugEnabled()) {
                    log.debug("pre move\n" + childAclContainer);
                }
                childAclContainer.setEntries(template.getDefaultAcl().getEntries());
                if (template.getDefaultAcl().getOwnerPropagation() == DefaultAcl.OwnerPropagation.CREATOR) {
                    childAclContainer.setOwner(ServerSecurityContext.getCurrentUser());
                } else {
                    childAclContainer.setOwner(template.getDefaultAcl().getOwner());
                }
                childAclContainer.getDefaultAcl().setEntries(template.getDefaultAcl().getEntries());
                childAclContainer.getDefaultAcl().setOwner(template.getDefaultAcl().getOwner());
                childAclContainer.getDefaultAcl().setOwnerPropagation(template.getDefaultAcl().getOwnerPropagation());
                // newParent is null, so the child's parent link is not changed; the current ACL
                // and the default ACL are both rewritten, and saved ACLs join the caller's
                // eviction list.
                childAclContainer = (AclContainer) doUpdateAcl(childAclContainerSecurable, childAclContainer, null, newMembershipId, updatedSpringAcls,
                        false, true, true);
                if (log.isDebugEnabled()) {
                    log.debug("post move\n" + childAclContainer);
                }

                doPostProcessMove(template, childAclContainerSecurable, newMembershipId, updatedSpringAcls);
            } else if  (child instanceof AclSecurable) {
                AclSecurable childAclSecurable = (AclSecurable) child;
                Acl childAcl = getAcl(childAclSecurable);
                if (log.isDebugEnabled()) {
                    log.debug("pre move\n" + childAcl);
                }
                childAcl.setEntries(template.getDefaultAcl().getEntries());
                if (template.getDefaultAcl().getOwnerPropagation() == DefaultAcl.OwnerPropagation.CREATOR) {
                    childAcl.setOwner(ServerSecurityContext.getCurrentUser());
                } else {
                    childAcl.setOwner(template.getDefaultAcl().getOwner());
                }
                childAcl = doUpdateAcl(childAclSecurable, childAcl, null, newMembershipId, updatedSpringAcls, false, true, true);
                if (log.isDebugEnabled()) {
                    log.debug("post move\n" + childAcl);
                }
            }
        }
    }

    /**
     * Checks the arguments: a non-container object, an ACL, and a principal on every entry. It
     * then checks manage permission as the real caller and updates only the current ACL under the
     * super-user context. A validation failure is wrapped in AclUpdateException.
     */
    private Acl doAclUpdate(AclSecurable as, Acl a, boolean validateAcl) throws AclUpdateException {
        Assert.notNull(as, "AclSecurable is required");
        Assert.notNull(a, "Acl is required");
        Assert.isTrue(!(as instanceof AclContainerSecurable), new StringBuilder().append("AclSecurable must not be of type ")
                .append(AclContainerSecurable.class).append(" please use updateAclContainer()").toString());
        for (AclEntry ace : a.getEntries()) {
            Assert.notNull(ace.getPrincipal(), "Ace principal is required");
        }

        doCheckHasManage(doGetSpringAcl(as, false));

        Acl acl = null;
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        List<MutableAcl> updatedSpringAcls = new ArrayList<MutableAcl>();
        boolean updateOk = false;
        try {
            rac.run();
            try {
                acl = doUpdateAcl(as, a, null, null, updatedSpringAcls, validateAcl, true, false);
            } catch (AclValidationException e) {
                throw new AclUpdateException(as, "Acl could not be updated", e);
            }
            doFinalizeAces(acl);
            if (log.isDebugEnabled()) {
                log.debug("Updated acl for " + as + acl);
            }
            updateOk = true;
        } finally {
            rac.reset();
            // updateOk is set only after the update completes, so any exception evicts every
            // Spring ACL saved so far, leaving the cache to reload the stored state.
            if (!updateOk) {
                doEvict(updatedSpringAcls);
            }
        }
        return acl;
    }

    /**
     * Container counterpart of doAclUpdate. updateCurrent and updateDefault pass through to
     * doUpdateAcl to choose which of the two ACLs is rewritten, and a default ACL must be present
     * on the given container.
     */
    private AclContainer doAclContainerUpdate(AclContainerSecurable acs, AclContainer ac, boolean validateAcl, boolean updateCurrent, boolean updateDefault)
            throws AclUpdateException {
        Assert.notNull(acs, "AclContainerSecurable is required");
        Assert.notNull(ac, "AclContainer is required");
        Assert.notNull(ac.getDefaultAcl(), "AclContainer default acl is required");
        for (AclEntry ace : ac.getEntries()) {
            Assert.notNull(ace.getPrincipal(), "Ace principal is required");
        }

        doCheckHasManage(doGetSpringAcl(acs, false));

        AclContainer acl = null;
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        List<MutableAcl> updatedSpringAcls = new ArrayList<MutableAcl>();
        boolean updateOk = false;
        try {
            try {
                rac.run();
                acl = (AclContainer) doUpdateAcl(acs, ac, null, null, updatedSpringAcls, validateAcl, updateCurrent, updateDefault);
                doFinalizeAces(acl);
                doFinalizeAces(acl.getDefaultAcl());
                if (log.isDebugEnabled()) {
                    log.debug("Updated acl container for " + acs + acl);
                }
            } catch (AclValidationException e) {
                throw new AclUpdateException(acs, "Acl container could not be updated", e);
            }
            updateOk = true;
        } finally {
            rac.reset();
            if (!updateOk) {
                doEvict(updatedSpringAcls);
            }
        }

        return acl;
    }

    @Required
    public void setSpringAclService(MutableAclService springAclService) {
        this.springAclService = springAclService;
    }

    @Required
    public void setAclAuthorizationStrategy(AclAuthorizationStrategy aclAuthorizationStrategy) {
        this.aclAuthorizationStrategy = aclAuthorizationStrategy;
    }

    @Required
    public void setAclUserProvider(AclUserProvider aclUserProvider) {
        this.aclUserProvider = aclUserProvider;
    }

    @Required
    public void setAclGroupProvider(AclGroupProvider aclGroupProvider) {
        this.aclGroupProvider = aclGroupProvider;
    }

    @Required
    public void setAclValidator(AclValidator aclValidator) {
        this.aclValidator = aclValidator;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setAclDao(AclDao aclDao) {
        this.aclDao = aclDao;
    }

    @Required
    public void setLookupService(LookupService lookupService) {
        this.lookupService = lookupService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Required
    public void setAclCache(AclCache aclCache) {
        this.aclCache = aclCache;
    }

    public void setNonDefaultAclContainerTypes(List<String> nonDefaultAclContainerTypes) {
        this.nonDefaultAclContainerTypes = nonDefaultAclContainerTypes;
    }

    @Override
    @Transactional
    public Acl createAcl(AclContainerSecurable parent, AclSecurable s, String owner) throws AclExistsException {
        Assert.notNull(s, "AclSecurable is required");
        Assert.isTrue(!(s instanceof AclContainerSecurable), new StringBuilder().append("AclSecurable must not be of type ")
                .append(AclContainerSecurable.class).append(" please use createAclContainer()").toString());
        // Containers are rejected above because they need the default ACL that createAclContainer
        // builds.
        return doCreateAcl(parent, s, owner);
    }

    @Override
    @Transactional
    public AclContainer createAclContainer(AclContainerSecurable parent, AclContainerSecurable cs, String owner) throws AclExistsException {
        Assert.notNull(cs, "AclContainerSecurable is required");
        return doCreateAclContainer(parent, cs, owner);
    }

    @Override
    @Transactional
    public void deleteAcl(AclSecurable as) throws AclNotFoundException {
        Assert.notNull(as, "AclSecurable is required");
        Assert.isTrue(!(as instanceof AclContainerSecurable), new StringBuilder().append("AclSecurable must not be of type ")
                .append(AclContainerSecurable.class).append(" please use deleteAclContainer()").toString());
        if (log.isDebugEnabled()) {
            log.debug("Deleting access controls on object " + as);
        }
        // The ACL is read first so that a missing ACL becomes AclNotFoundException. Passing true
        // to deleteAcl also deletes ACLs whose parent is this one.
        ObjectIdentityImpl oi = new ObjectIdentityImpl(as.getObjectType(), as.getIdentifier());
        try {
            springAclService.readAclById(oi);
        } catch (NotFoundException e) {
            throw new AclNotFoundException(as, "Access controls do not exist for item " + as);
        }
        springAclService.deleteAcl(oi, true);
    }

    @Override
    @Transactional
    public void deleteAclContainer(AclContainerSecurable acs) throws AclNotFoundException {
        Assert.notNull(acs, "AclContainerSecurable is required");
        if (log.isDebugEnabled()) {
            log.debug("Deleting access controls on container object " + acs);
        }
        // Existence is checked only for the container's own ACL; the default ACL is then deleted
        // under its DEFAULT_ identity.
        ObjectIdentityImpl oi = new ObjectIdentityImpl(acs.getObjectType(), acs.getIdentifier());
        try {
            springAclService.readAclById(oi);
        } catch (NotFoundException e) {
            throw new AclNotFoundException(acs, "Access controls do not exist for item " + acs);
        }
        springAclService.deleteAcl(oi, true);
        springAclService.deleteAcl(new ObjectIdentityImpl(acs.getObjectType(), DEFAULT_ACL_PREFIX + acs.getIdentifier()), true);
    }

    @Override
    @Transactional
    public void removePrincipal(AclSecurable as, AclPrincipal principal) {
        Assert.notNull(as, "Acl securable is required");
        Assert.notNull(principal, "Acl principal is required");
        // Runs as system, not as the ACL super-user. The DAO removes the principal below the
        // object's path and returns a count per type name. Groups are passed with the GROUP_
        // prefix, as they are stored.
        RunAsContext rac = runAsManager.buildRunAsSystemContext();
        try {
            rac.run();

            String principalId = null;
            if (principal instanceof AclGroup) {
                principalId = GROUP_PREFIX + principal.getPrincipalId();
            } else {
                principalId = principal.getPrincipalId();
            }

            Map<String, Integer> affectedObjects = aclDao.removeMember(as.getPath(), principalId);

            if (!affectedObjects.isEmpty()) {
                AuditInfo ai = AuditUtils.generateAuditInfo(as, "systemOwnership");
                // One audit detail is added per known type with a count, in the order the type
                // service returns the types.
                List<Type> types = typeService.getTypes();
                for (Type type : types) {
                    Integer count = affectedObjects.get(type.getName());
                    if (count != null) {
                        ai.addDetail(type.getDisplayName() + " items affected", null, count.toString());
                    }
                }
                eventSender.send(new TransactionalEvent(new SystemOwnershipEvent(as, principal, ai), new SystemOwnershipPostEvent(as, principal, ai)));
            }
        } catch (Throwable t) {
            log.error("There was an error removing principal from ACLs", t);
        } finally {
            rac.reset();
        }
    }

    @Override
    @Transactional
    public Acl moveAcl(AclContainerSecurable newParent, AclSecurable as) throws AclUpdateException {
        Assert.notNull(as, "Acl securable is required");
        Assert.notNull(newParent, "New parent acl container is required");
        // The moved object's entries are replaced by the new parent's default entries. The owner
        // is the current user under CREATOR propagation, otherwise the default owner. The update
        // is validated and reparented.
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        List<MutableAcl> updatedSpringAcls = new ArrayList<MutableAcl>();
        boolean updateOk = false;
        try {
            rac.run();
            try {
                AclContainer newParentAcl = getAclContainer(newParent);
                Acl acl = getAcl(as);
                String oldMembershipId = doGetMembershipId(acl);
                String newMembershipId = doGetMembershipId(newParentAcl);
                // pass null when the membership id does not change
                if (oldMembershipId != null && newMembershipId != null && oldMembershipId.equals(newMembershipId)) {
                    newMembershipId = null;
                }
                acl.setEntries(newParentAcl.getDefaultAcl().getEntries());
                if (newParentAcl.getDefaultAcl().getOwnerPropagation() == DefaultAcl.OwnerPropagation.CREATOR) {
                    acl.setOwner(ServerSecurityContext.getCurrentUser());
                } else {
                    acl.setOwner(newParentAcl.getDefaultAcl().getOwner());
                }
                acl = doUpdateAcl(as, acl, newParent, newMembershipId, updatedSpringAcls, true, true, true);
                doFinalizeAces(acl);
                if (log.isDebugEnabled()) {
                    log.debug("Moved acl for " + as + acl);
                }
                updateOk = true;
                return acl;
            } catch (AclValidationException e) {
                throw new AclUpdateException(as, "Acl could not be updated", e);
            }
        } finally {
            rac.reset();
            if (!updateOk) {
                doEvict(updatedSpringAcls);
            }
        }
    }

    /**
     * Returns the principal id of the first members entry, or null when there is none.
     */
    private String doGetMembershipId(Acl acl) {
        for (AclEntry ace : acl.getEntries()) {
            if (ace.getPrincipal() instanceof AclMembers) {
                return ace.getPrincipal().getPrincipalId();
            }
        }
        return null;
    }

    @Override
    @Transactional
    public AclContainer moveAclContainer(AclContainerSecurable newParent, AclContainerSecurable acs) throws AclUpdateException {
        Assert.notNull(acs, "Acl container securable is required");
        Assert.notNull(newParent, "New parent acl container is required");
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        List<MutableAcl> updatedSpringAcls = new ArrayList<MutableAcl>();
        boolean updateOk = false;
        try {
            rac.run();
            try {
                AclContainer newParentAcl = getAclContainer(newParent);
                AclContainer aclContainer = getAclContainer(acs);
                if (log.isDebugEnabled()) {
                    log.debug("pre move\n" + aclContainer);
                }
                String oldMembershipId = doGetMembershipId(aclContainer);
                String newMembershipId = oldMembershipId;

                // a membership context keeps its own membership id
                if (!(acs instanceof MembershipContext)) {

                    newMembershipId = doGetMembershipId(newParentAcl);

                    // pass null when the membership id does not change
                    if (oldMembershipId != null && newMembershipId != null && oldMembershipId.equals(newMembershipId)) {
                        newMembershipId = null;
                    }

                }
                aclContainer.setEntries(newParentAcl.getDefaultAcl().getEntries());
                if (newParentAcl.getDefaultAcl().getOwnerPropagation() == DefaultAcl.OwnerPropagation.CREATOR) {
                    aclContainer.setOwner(ServerSecurityContext.getCurrentUser());
                } else {
                    aclContainer.setOwner(newParentAcl.getDefaultAcl().getOwner());
                }
                aclContainer.getDefaultAcl().setEntries(newParentAcl.getDefaultAcl().getEntries());
                aclContainer.getDefaultAcl().setOwner(newParentAcl.getDefaultAcl().getOwner());
                aclContainer.getDefaultAcl().setOwnerPropagation(newParentAcl.getDefaultAcl().getOwnerPropagation());
                aclContainer = (AclContainer) doUpdateAcl(acs, aclContainer, newParent, newMembershipId, updatedSpringAcls, true, true, true);
                if (log.isDebugEnabled()) {
                    log.debug("post move\n" + aclContainer);
                }

                // The descendants are updated after the container itself, and all share one
                // eviction list.
                doPostProcessMove(newParentAcl, acs, newMembershipId, updatedSpringAcls);
                doFinalizeAces(aclContainer);
                doFinalizeAces(aclContainer.getDefaultAcl());
                if (log.isDebugEnabled()) {
                    log.debug("Moved acl container for " + acs + aclContainer);
                }
                updateOk = true;
                return aclContainer;
            } catch (AclValidationException e) {
                throw new AclUpdateException(acs, e.getLocalizedMessage(), e);
            } catch (ObjectNotFoundException e) {
                throw new AclUpdateException(acs, e.getLocalizedMessage(), e);
            }
        } finally {
            rac.reset();
            if (!updateOk) {
                doEvict(updatedSpringAcls);
            }
        }
    }

    @Override
    @Transactional
    public Acl updateAcl(AclSecurable as, Acl a, boolean validateAcl) throws AclUpdateException {
        // The overload with a flag lets the caller choose whether the validator runs.
        return doAclUpdate(as, a, validateAcl);
    }

    @Override
    @Transactional
    public AclContainer updateAclContainerCurrentAcl(AclContainerSecurable acs, AclContainer ac, boolean validateAcl) throws AclUpdateException {
        // Rewrites only the container's current ACL; the default ACL is read but not changed.
        return doAclContainerUpdate(acs, ac, validateAcl, true, false);
    }

    @Override
    @Transactional
    public AclContainer updateAclContainerDefaultAcl(AclContainerSecurable acs, AclContainer ac, boolean validateAcl) throws AclUpdateException {
        // Rewrites only the default ACL; the current ACL is left as stored.
        return doAclContainerUpdate(acs, ac, validateAcl, false, true);
    }

    @Override
    @Transactional(readOnly = true)
    public Acl getAcl(AclSecurable s) {
        Assert.notNull(s, "AclSecurable is required");
        Assert.isTrue(!(s instanceof AclContainerSecurable), new StringBuilder().append("AclSecurable must not be of type ")
                .append(AclContainerSecurable.class).append(" please use getAclContainer()").toString());
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            rac.run();
            Acl acl = doGetAcl(s);
            if (log.isDebugEnabled()) {
                log.debug("Retrieving acl for " + s + acl);
            }
            return acl;
        } finally {
            rac.reset();
        }
    }

    @Override
    @Transactional(readOnly = true)
    public AclContainer getAclContainer(AclContainerSecurable cs) {
        Assert.notNull(cs, "AclContainerSecurable is required");
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            rac.run();
            AclContainer aclContainer = (AclContainer) doGetAcl(cs);
            if (log.isDebugEnabled()) {
                log.debug("Retrieving acl container for " + cs + aclContainer);
            }
            return aclContainer;
        } finally {
            rac.reset();
        }
    }

    @Override
    @Transactional
    public Acl updateAcl(AclSecurable as, Acl a) throws AclUpdateException {
        return doAclUpdate(as, a, true);
    }

    @Override
    @Transactional
    public AclContainer updateAclContainer(AclContainerSecurable acs, AclContainer ac) throws AclUpdateException {
        return doAclContainerUpdate(acs, ac, true, true, true);
    }

    @Override
    @Transactional
    public Acl updateAclOwner(AclSecurable as, AclUser newOwner) throws AclUpdateException {
        Assert.notNull(as, "Acl securable is required");
        Assert.isTrue(!(as instanceof AclContainerSecurable), new StringBuilder().append("AclSecurable must not be of type ")
                .append(AclContainerSecurable.class).append(" please use updateAclContainerOwner()").toString());
        Assert.notNull(newOwner, "Owner is required");
        // The stored ACL is read before the super-user context is built, then only its owner is
        // changed before the normal validated update.
        Acl a = doGetAcl(as);
        a.setOwner(newOwner);
        return doAclUpdate(as, a, true);
    }

    @Override
    @Transactional
    public AclContainer updateAclContainerOwner(AclContainerSecurable acs, AclUser newOwner) throws AclUpdateException {
        Assert.notNull(acs, "Acl container securable is required");
        Assert.notNull(newOwner, "Owner is required");
        // Changes the current ACL's owner only; the default ACL is not rewritten.
        AclContainer ac = (AclContainer) doGetAcl(acs);
        ac.setOwner(newOwner);
        return doAclContainerUpdate(acs, ac, true, true, false);
    }

    @Override
    @Transactional
    public AclContainer updateAclContainerDefaultOwner(AclContainerSecurable acs, AclUser newOwner) throws AclUpdateException {
        Assert.notNull(acs, "Acl container securable is required");
        Assert.notNull(newOwner, "Owner is required");
        AclContainer ac = (AclContainer) doGetAcl(acs);
        ac.getDefaultAcl().setOwner(newOwner);
        // The special creator user switches the default ACL to CREATOR propagation, which stores
        // "<creator>" as the owner; any other user gives USER propagation.
        if (EqualsUtils.equals(newOwner.getPrincipalId(), AclCreatorUser.ACL_CREATOR_USER.getPrincipalId())) {
            ac.getDefaultAcl().setOwnerPropagation(DefaultAcl.OwnerPropagation.CREATOR);
        } else {
            ac.getDefaultAcl().setOwnerPropagation(DefaultAcl.OwnerPropagation.USER);
        }
        return doAclContainerUpdate(acs, ac, true, false, true);
    }

    @Override
    @Transactional(readOnly = true)
    public DefaultAcl getDefaultAcl(DefaultAclSecurable s) throws AclNotFoundException {
        Assert.notNull(s, "DefaultAclSecurable is required");
        RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
        try {
            rac.run();
            MutableAcl springDefaultAcl = doGetSpringDefaultAcl(s, false);
            // Unlike getAcl, a missing default ACL is reported with an exception rather than null.
            if (springDefaultAcl == null) {
                throw new AclNotFoundException(s, "Default access controls do not exist for item " + s);
            }
            DefaultAcl defaultAcl = doConvertSpringAclToDefaultAcl(springDefaultAcl);
            doFinalizeAces(defaultAcl);
            return defaultAcl;
        } finally {
            rac.reset();
        }
    }

    @Override
    @Transactional
    public Acl updateAcl(Acl acl) throws AclNotFoundException, AclUpdateException {
        Assert.notNull(acl, "Acl is required");
        if (acl instanceof DefaultAcl) {
            return updateDefaultAcl((DefaultAcl) acl);
        }
        AclSecurable as = doLookupOwningSecurable(acl);
        if (as instanceof AclContainerSecurable) {
            AclContainerSecurable acs = (AclContainerSecurable) as;
            if (acl instanceof AclContainer) {
                return updateAclContainer(acs, (AclContainer) acl);
            }
            // Only the current acl of the container changes; its default acl stays as stored.
            AclContainer ac = getAclContainer(acs);
            // A container object without stored controls is reported as not found instead of being
            // created.
            if (ac == null) {
                throw new AclNotFoundException(acs, "Access controls do not exist for item " + acs);
            }
            ac.setOwner(acl.getOwner());
            ac.setEntries(acl.getEntries());
            return doAclContainerUpdate(acs, ac, true, true, false);
        }
        return updateAcl(as, acl);
    }

    @Override
    @Transactional
    public DefaultAcl updateDefaultAcl(DefaultAcl defaultAcl) throws AclNotFoundException, AclUpdateException {
        Assert.notNull(defaultAcl, "Default acl is required");
        AclContainerSecurable acs = doGetAclContainerSecurable(doLookupOwningSecurable(defaultAcl));
        AclContainer ac = getAclContainer(acs);
        if (ac == null) {
            throw new AclNotFoundException(acs, "Access controls do not exist for item " + acs);
        }
        ac.setDefaultAcl(defaultAcl);
        return doAclContainerUpdate(acs, ac, true, false, true).getDefaultAcl();
    }

    @Override
    @Transactional
    public DefaultAcl updateDefaultAclOwner(DefaultAclSecurable s, AclUser newOwner) throws AclNotFoundException, AclUpdateException {
        Assert.notNull(s, "DefaultAclSecurable is required");
        return updateAclContainerDefaultOwner(doGetAclContainerSecurable(s), newOwner).getDefaultAcl();
    }

    /**
     * Looks up the object an acl belongs to. A default acl is stored under the identifier of its
     * object with the DEFAULT_ prefix.
     */
    private AclSecurable doLookupOwningSecurable(Acl acl) throws AclNotFoundException {
        com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity oi = acl.getOwningObjectIdentity();
        Assert.notNull(oi, "Acl owning object identity is required");
        String identifier = oi.getIdentifier();
        // Only a DefaultAcl's identifier has the prefix stripped; for example "DEFAULT_42" becomes
        // "42". A plain ACL's identifier is used as given.
        if (acl instanceof DefaultAcl && identifier != null && identifier.startsWith(DEFAULT_ACL_PREFIX)) {
            identifier = identifier.substring(DEFAULT_ACL_PREFIX.length());
        }
        try {
            Identifiable i = lookupService.lookupObjectDescriptor(new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(oi.getObjectType(), identifier));
            if (!(i instanceof AclSecurable)) {
                throw new IllegalArgumentException("Object " + oi + " does not have access controls");
            }
            return (AclSecurable) i;
        } catch (ObjectNotFoundException e) {
            // The securable is unknown at this point, so the exception carries null for it.
            throw new AclNotFoundException(null, "Access controls do not exist for item " + oi);
        }
    }

    /**
     * Default acls belong to acl containers: returns the given securable as one, looking up its
     * descriptor when the given object is not typed as a container.
     */
    private AclContainerSecurable doGetAclContainerSecurable(AclSecurable s) throws AclNotFoundException {
        if (s instanceof AclContainerSecurable) {
            return (AclContainerSecurable) s;
        }
        try {
            Identifiable i = lookupService.lookupObjectDescriptor(new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(s));
            if (i instanceof AclContainerSecurable) {
                return (AclContainerSecurable) i;
            }
        } catch (ObjectNotFoundException e) {
            throw new AclNotFoundException(s, "Access controls do not exist for item " + s);
        }
        // Reached when the lookup finds an object that is not a container.
        throw new IllegalArgumentException("Object " + s + " does not have default access controls");
    }

    /**
     * Value holder for one Spring entry before it is written: Sid, permission and grant flag.
     * equals and hashCode cover all three, so lists can be diffed. Here permission equality uses
     * the permission's own equals, while removal from a stored ACL in doUpdateAcl matches by mask.
     */
    private static class InternalSpringAce {
        private final Sid sid;

        private final Permission permission;

        private final boolean isGranting;

        public InternalSpringAce(Sid sid, Permission permission, boolean isGranting) {
            this.sid = sid;
            this.permission = permission;
            this.isGranting = isGranting;
        }

        public Sid getSid() {
            return sid;
        }

        public Permission getPermission() {
            return permission;
        }

        public boolean isGranting() {
            return isGranting;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
            result = prime * result + (isGranting ? 1231 : 1237);
            result = prime * result + ((permission == null) ? 0 : permission.hashCode());
            result = prime * result + ((sid == null) ? 0 : sid.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class comparison, so an instance of any subclass never equals an
            // InternalSpringAce.
            if (getClass() != obj.getClass()) {
                return false;
            }
            InternalSpringAce other = (InternalSpringAce) obj;
            if (isGranting != other.isGranting) {
                return false;
            }
            if (permission == null) {
                if (other.permission != null) {
                    return false;
                }
            } else if (!permission.equals(other.permission)) {
                return false;
            }
            if (sid == null) {
                if (other.sid != null) {
                    return false;
                }
            } else if (!sid.equals(other.sid)) {
                return false;
            }
            return true;
        }
    }

}
