package com.ralnoro.lsaf.svcs.security.authorization.impl;

import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdminPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AnyPrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DefaultAdminPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DefaultDeletePermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DefaultReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DefaultWriteContentPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DefaultWriteMetadataPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DeletePermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.WriteContentPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.WriteMetadataPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Performs the role of an authorization {@link AccessDecisionManager}.
 */
public class AccessDecisionManagerImpl implements AccessDecisionManager {
    // ~ Static fields/initializers
    // =====================================================================================

    private static final Log log = LogFactory.getLog(AccessDecisionManagerImpl.class);

    // ~ Instance fields
    // ========================================================================================================

    private AuthorizationService authorizationService;
    /**
     * Used only to look up a privilege by identifier so that denial messages can show its name.
     */
    private PrivilegeService privilegeService;
    /**
     * Built once per instance. Every denial message in this class is resolved through this
     * accessor.
     */
    private final MessageSourceAccessor messages = AuthorizationMessages.getAccessor();

    /**
     * By default, privilege checking is enabled. This field controls whether or not privilege checking is enabled. If
     * privilege checking is disabled, allow all privilege checks to pass.
     */
    private boolean privilegeCheckingEnabled = true;

    /**
     * By default, permission checking is enabled. This field controls whether or not permission checking is enabled. If
     * permission checking is disabled, allow all permission checks to pass.
     */
    private boolean permissionCheckingEnabled = true;

    /** The various permissions */
    private static enum Permission {
        /**
         * The permission helpers test READ, WRITE_METADATA, WRITE_CONTENT and DELETE in turn and
         * send everything else to the ADMIN branch. A new constant added here would be checked and
         * reported as ADMIN until each helper gets its own branch for it.
         */
        READ, WRITE_METADATA, WRITE_CONTENT, DELETE, ADMIN
    }

    /**
     * Returns whether or not the current user has the permission on the given securable.
     * 
     * @param securable
     *            the securable
     * @param permission
     *            the kind of permission
     * 
     * @return <code>true</code> if the current user has the given permission on the securable, otherwise
     *         <code>false</code>
     */
    private boolean doHasPermission(Securable securable, Permission permission) {
        // The asserts throw IllegalArgumentException on null before the enabled flag is read. A
        // null argument is therefore rejected even when permission checking is off.
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(permission, "Permission is required");

        // When checking is off this answers true for any securable, including ones that are not
        // AclSecurable.
        if (!permissionCheckingEnabled) {
            return true;
        }

        // Stays false for any securable that is not an AclSecurable. With checking on, such
        // objects never have a permission.
        boolean hasPermission = false;

        if (securable instanceof AclSecurable) {
            AclSecurable s = (AclSecurable) securable;

            if (permission == Permission.READ) {
                hasPermission = authorizationService.hasReadPermission(s);
            } else if (permission == Permission.WRITE_METADATA) {
                hasPermission = authorizationService.hasWriteMetadataPermission(s);
            } else if (permission == Permission.WRITE_CONTENT) {
                hasPermission = authorizationService.hasWriteContentPermission(s);
            } else if (permission == Permission.DELETE) {
                hasPermission = authorizationService.hasDeletePermission(s);
            } else {
                // Reached for ADMIN and for any value not matched above.
                hasPermission = authorizationService.hasAdminPermission(s);
            }
        }

        return hasPermission;
    }

    /**
     * Returns whether or not the current user has the default permission on the given securable.
     * 
     * @param securable
     *            the securable
     * @param permission
     *            the kind of permission
     * 
     * @return <code>true</code> if the current user has the given default permission on the securable, otherwise
     *         <code>false</code>
     */
    private boolean doHasDefaultPermission(Securable securable, Permission permission) {
        // Same shape as doHasPermission, but it asks the service about default permissions instead
        // of the object's own permissions.
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(permission, "Default permission is required");

        // Checking off means every default permission is granted, whatever the securable type.
        if (!permissionCheckingEnabled) {
            return true;
        }

        boolean hasPermission = false;

        // Non-ACL securables never have a default permission while checking is on.
        if (securable instanceof AclSecurable) {
            AclSecurable s = (AclSecurable) securable;

            if (permission == Permission.READ) {
                hasPermission = authorizationService.hasDefaultReadPermission(s);
            } else if (permission == Permission.WRITE_METADATA) {
                hasPermission = authorizationService.hasDefaultWriteMetadataPermission(s);
            } else if (permission == Permission.WRITE_CONTENT) {
                hasPermission = authorizationService.hasDefaultWriteContentPermission(s);
            } else if (permission == Permission.DELETE) {
                hasPermission = authorizationService.hasDefaultDeletePermission(s);
            } else {
                hasPermission = authorizationService.hasDefaultAdminPermission(s);
            }
        }

        return hasPermission;
    }

    /**
     * Returns whether or not the given principal has the permission on the given securable.
     * 
     * @param securable
     *            the securable
     * @param permission
     *            the kind of permission
     * @param principal
     *            the principal
     * 
     * @return <code>true</code> if the principal has the given permission on the securable, otherwise
     *         <code>false</code>
     */
    private boolean doHasPermission(Securable securable, Permission permission, Principal principal) {
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(permission, "Permission is required");
        // The principal is required even when permission checking is disabled, because the asserts
        // run before the flag.
        Assert.notNull(principal, "Principal is required");

        // Checking off means true for every principal, not only the current user.
        if (!permissionCheckingEnabled) {
            return true;
        }

        boolean hasPermission = false;

        // The answer is about the given principal, not the current user. A non-ACL securable
        // yields false.
        if (securable instanceof AclSecurable) {
            AclSecurable s = (AclSecurable) securable;

            if (permission == Permission.READ) {
                hasPermission = authorizationService.principalHasReadPermission(s, principal);
            } else if (permission == Permission.WRITE_METADATA) {
                hasPermission = authorizationService.principalHasWriteMetadataPermission(s, principal);
            } else if (permission == Permission.WRITE_CONTENT) {
                hasPermission = authorizationService.principalHasWriteContentPermission(s, principal);
            } else if (permission == Permission.DELETE) {
                hasPermission = authorizationService.principalHasDeletePermission(s, principal);
            } else {
                hasPermission = authorizationService.principalHasAdminPermission(s, principal);
            }
        }

        return hasPermission;
    }

    /**
     * Ensures that the current user has the given permission on the given securable, otherwise throws the
     * access denied exception matching the kind of permission.
     * 
     * @param securable
     *            the securable
     * @param permission
     *            the kind of permission to be checked for
     */
    private void doCheckPermission(Securable securable, Permission permission) {
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(permission, "Permission is required");

        // Because this goes through doHasPermission, disabling permission checking means this
        // method never throws.
        if (!this.doHasPermission(securable, permission)) {
            // The guard keeps the message, including the current user id lookup, from being built
            // when debug logging is off.
            if (log.isDebugEnabled()) {
                log.debug("Access denied. [" + ClientSecurityContext.getCurrentUserId() + "] requires "
                        + permission.name() + " permission on the object " + securable + " to invoke this action");
            }

            // Each permission kind has its own exception class and message key. The securable's
            // path is the only message argument.
            if (permission == Permission.READ) {
                throw new ReadPermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.readPermissionRequired", new Object[] { securable.getPath() }));
            } else if (permission == Permission.WRITE_METADATA) {
                throw new WriteMetadataPermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.writeMetadataPermissionRequired",
                        new Object[] { securable.getPath() }));
            } else if (permission == Permission.WRITE_CONTENT) {
                throw new WriteContentPermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.writeContentPermissionRequired",
                        new Object[] { securable.getPath() }));
            } else if (permission == Permission.DELETE) {
                throw new DeletePermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.deletePermissionRequired", new Object[] { securable.getPath() }));
            } else {
                // ADMIN is reported with the "manage" message key, not an "admin" one.
                throw new AdminPermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.managePermissionRequired", new Object[] { securable.getPath() }));
            }
        }
    }

    /**
     * Ensures that the current user has the given default permission on the given securable, otherwise throws the
     * access denied exception matching the kind of default permission.
     * 
     * @param securable
     *            the securable
     * @param permission
     *            the kind of permission to be checked for
     */
    private void doCheckDefaultPermission(Securable securable, Permission permission) {
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(permission, "Permission is required");

        // Disabling permission checking also makes every default-permission check pass without
        // throwing.
        if (!this.doHasDefaultPermission(securable, permission)) {
            if (log.isDebugEnabled()) {
                log.debug("Access denied. [" + ClientSecurityContext.getCurrentUserId() + "] requires "
                        + permission.name() + " default permission on the object " + securable
                        + " to invoke this action");
            }

            if (permission == Permission.READ) {
                throw new DefaultReadPermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.defaultReadPermissionRequired", new Object[] { securable.getPath() }));
            } else if (permission == Permission.WRITE_METADATA) {
                throw new DefaultWriteMetadataPermissionRequiredAccessDeniedException(
                        messages.getMessage("AccessDecisionManagerImpl.defaultWriteMetadataPermissionRequired",
                                new Object[] { securable.getPath() }));
            } else if (permission == Permission.WRITE_CONTENT) {
                throw new DefaultWriteContentPermissionRequiredAccessDeniedException(
                        messages.getMessage("AccessDecisionManagerImpl.defaultWriteContentPermissionRequired",
                                new Object[] { securable.getPath() }));
            } else if (permission == Permission.DELETE) {
                throw new DefaultDeletePermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.defaultDeletePermissionRequired",
                        new Object[] { securable.getPath() }));
            } else {
                // ADMIN maps to the "defaultManage" key.
                throw new DefaultAdminPermissionRequiredAccessDeniedException(messages.getMessage(
                        "AccessDecisionManagerImpl.defaultManagePermissionRequired",
                        new Object[] { securable.getPath() }));
            }
        }
    }

    /**
     * Filters out securables that the current user does not have the given permission on.
     * 
     * @param securables
     *            the collection to be filtered
     * @param permission
     *            the kind of permission to be checked for
     */
    private void filterByPermission(List<? extends Securable> securables, Permission permission) {
        // An empty or null list is rejected with IllegalArgumentException rather than treated as
        // nothing to filter.
        Assert.notEmpty(securables, "Securables are required");
        Assert.notNull(permission, "Permission is required");

        // A raw list is used because nothing can be added to a List<? extends Securable>. The raw
        // type lets the retained elements be copied back with addAll.
        List retainList = new ArrayList(securables.size());

        if (log.isDebugEnabled()) {
            log.debug("Filtering collection with " + securables.size() + " elements");
        }

        // Each element costs one permission lookup. Survivors keep their original relative order.
        for (Securable securable : securables) {
            if (this.doHasPermission(securable, permission)) {
                retainList.add(securable);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Retaining elements: " + retainList);
        }

        // The caller's own list is changed in place, so it must support clear and addAll. For
        // example, five elements of which the second and fourth pass leave a list of two, in that
        // order. With checking off, all five stay.
        securables.clear();

        securables.addAll(retainList);
    }

    /**
     * @param authorizationService
     *            the new authorization service
     */
    @Required
    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    /**
     * @param privilegeService
     *            the new privilege service
     */
    @Required
    public void setPrivilegeService(PrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }

    /**
     * Sets whether or not privilege checking is enabled.
     * 
     * @param privilegeCheckingEnabled
     *            <code>true</code> if privilege checking is enabled, otherwise <code>false</code>
     */
    public void setPrivilegeCheckingEnabled(boolean privilegeCheckingEnabled) {
        // Affects privilege checks only. Permission checks have their own flag.
        this.privilegeCheckingEnabled = privilegeCheckingEnabled;
    }

    /**
     * Sets whether or not permission checking is enabled.
     * 
     * @param permissionCheckingEnabled
     *            <code>true</code> if permission checking is enabled, otherwise <code>false</code>
     */
    public void setPermissionCheckingEnabled(boolean permissionCheckingEnabled) {
        // Affects the permission, default-permission, per-principal and filter methods. Privilege
        // checks are unaffected.
        this.permissionCheckingEnabled = permissionCheckingEnabled;
    }

    // ~ Methods for Service implementation
    // ==================================================================================================

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link #hasPrivilege(Securable, Privilege)} with the current tenant.
     */
    public boolean hasPrivilege(Privilege privilege) {
        // The current tenant serves as the securable, so a null tenant fails the assert in the
        // two-argument form.
        return this.hasPrivilege(ServerSecurityContext.getCurrentTenant(), privilege);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasPrivilege(Securable, Privilege)}.
     */
    public boolean hasPrivilege(Securable securable, Privilege privilege) {
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(privilege, "Privilege is required");

        // Checking off grants every privilege without calling the service.
        if (!privilegeCheckingEnabled) {
            return true;
        }

        return authorizationService.hasPrivilege(securable, privilege);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link #checkPrivilege(Securable, Privilege)} with the current tenant.
     */
    public void checkPrivilege(Privilege privilege) {
        this.checkPrivilege(ServerSecurityContext.getCurrentTenant(), privilege);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasPrivilege(Securable, Privilege)}.
     */
    public void checkPrivilege(Securable securable, Privilege privilege) {
        Assert.notNull(securable, "Securable is required");
        Assert.notNull(privilege, "Privilege is required");

        // Checking off means this returns without calling the service and never throws.
        if (!privilegeCheckingEnabled) {
            return;
        }

        if (!authorizationService.hasPrivilege(securable, privilege)) {
            if (log.isDebugEnabled()) {
                log.debug("Access denied. [" + ClientSecurityContext.getCurrentUserId() + "] requires the privilege "
                        + privilege.getIdentifier() + " on the object " + securable + " to invoke this action");
            }

            // The name in the message comes from the privilege service's copy, looked up by
            // identifier, not from the passed object.
            Privilege realPrivilege = privilegeService.getPrivilege(privilege.getIdentifier());

            // The exception carries the privilege as passed in. Only the message uses the
            // looked-up name.
            throw new PrivilegeRequiredAccessDeniedException(privilege, messages.getMessage(
                    "AccessDecisionManagerImpl.privilegeRequired", new Object[] { realPrivilege.getName() }));
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link #checkAnyPrivileges(Securable, Privilege...)} with the current tenant.
     */
    public void checkAnyPrivileges(Privilege... privileges) {
        this.checkAnyPrivileges(ServerSecurityContext.getCurrentTenant(), privileges);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasPrivilege(Securable, Privilege)}.
     */
    public void checkAnyPrivileges(Securable securable, Privilege... privileges) {
        // An empty varargs array is rejected with IllegalArgumentException. At least one privilege
        // must be named.
        Assert.notNull(securable, "Securable is required");
        Assert.notEmpty(privileges, "Privileges are required");

        if (!privilegeCheckingEnabled) {
            return;
        }

        // The identifier list is only used in the debug message. For identifiers A and B it reads
        // "[ A B ]".
        StringBuffer ids = new StringBuffer("[");
        List<String> names = new ArrayList<String>();

        for (Privilege privilege : privileges) {
            // Returns at the first privilege held. Nothing is thrown or logged, and later
            // privileges are not checked.
            if (authorizationService.hasPrivilege(securable, privilege)) {
                return;
            }

            ids.append(" " + privilege.getIdentifier());

            // One privilege-service lookup per privilege not held. These happen before it is known
            // whether any later privilege is held.
            Privilege realPrivilege = privilegeService.getPrivilege(privilege.getIdentifier());

            // If the loop finishes, every privilege was denied. The list then holds one name per
            // privilege, in argument order, and these fill the message placeholders.
            names.add(realPrivilege.getName());
        }

        ids.append(" ]");

        if (log.isDebugEnabled()) {
            log.debug("Access denied. [" + ClientSecurityContext.getCurrentUserId()
                    + "] requires one of the privileges " + ids + " on the object " + securable
                    + " to invoke this action");
        }

        // Message keys exist for one to four names. Any larger count falls to the general
        // "anyPrivilegeRequired" key.
        if (privileges.length == 1) {
            // A single privilege gets the same exception type and message key as checkPrivilege.
            throw new PrivilegeRequiredAccessDeniedException(privileges[0], messages.getMessage(
                    "AccessDecisionManagerImpl.privilegeRequired", names.toArray()));
        } else if (privileges.length == 2) {
            // The exception carries all requested privileges as a list view of the argument array.
            throw new AnyPrivilegeRequiredAccessDeniedException(Arrays.asList(privileges), messages.getMessage(
                    "AccessDecisionManagerImpl.any2PrivilegeRequired", names.toArray()));
        } else if (privileges.length == 3) {
            throw new AnyPrivilegeRequiredAccessDeniedException(Arrays.asList(privileges), messages.getMessage(
                    "AccessDecisionManagerImpl.any3PrivilegeRequired", names.toArray()));
        } else if (privileges.length == 4) {
            throw new AnyPrivilegeRequiredAccessDeniedException(Arrays.asList(privileges), messages.getMessage(
                    "AccessDecisionManagerImpl.any4PrivilegeRequired", names.toArray()));
        } else {
            throw new AnyPrivilegeRequiredAccessDeniedException(Arrays.asList(privileges), messages.getMessage(
                    "AccessDecisionManagerImpl.anyPrivilegeRequired", names.toArray()));
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasReadPermission(AclSecurable)}.
     */
    public boolean hasReadPermission(Securable securable) {
        Assert.notNull(securable, "Securable is required");
        return this.doHasPermission(securable, Permission.READ);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasWriteMetadataPermission(AclSecurable)}.
     */
    public boolean hasWriteMetadataPermission(Securable securable) {
        Assert.notNull(securable, "Securable is required");
        return this.doHasPermission(securable, Permission.WRITE_METADATA);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasWriteContentPermission(AclSecurable)}.
     */
    public boolean hasWriteContentPermission(Securable securable) {
        Assert.notNull(securable, "Securable is required");
        return this.doHasPermission(securable, Permission.WRITE_CONTENT);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDeletePermission(AclSecurable)}.
     */
    public boolean hasDeletePermission(Securable securable) {
        // No assert here, but doHasPermission rejects a null securable all the same.
        return this.doHasPermission(securable, Permission.DELETE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasAdminPermission(AclSecurable)}.
     */
    public boolean hasAdminPermission(Securable securable) {
        return this.doHasPermission(securable, Permission.ADMIN);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultReadPermission(AclSecurable)}.
     */
    public boolean hasDefaultReadPermission(Securable securable) {
        // Null arguments are rejected inside doHasDefaultPermission.
        return this.doHasDefaultPermission(securable, Permission.READ);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultWriteMetadataPermission(AclSecurable)}.
     */
    public boolean hasDefaultWriteMetadataPermission(Securable securable) {
        return this.doHasDefaultPermission(securable, Permission.WRITE_METADATA);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultWriteContentPermission(AclSecurable)}.
     */
    public boolean hasDefaultWriteContentPermission(Securable securable) {
        return this.doHasDefaultPermission(securable, Permission.WRITE_CONTENT);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultDeletePermission(AclSecurable)}.
     */
    public boolean hasDefaultDeletePermission(Securable securable) {
        return this.doHasDefaultPermission(securable, Permission.DELETE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultAdminPermission(AclSecurable)}.
     */
    public boolean hasDefaultAdminPermission(Securable securable) {
        return this.doHasDefaultPermission(securable, Permission.ADMIN);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#principalHasReadPermission(AclSecurable, Principal)}.
     */
    public boolean hasReadPermission(Securable securable, Principal principal) {
        // Null securable or principal is rejected inside doHasPermission.
        return this.doHasPermission(securable, Permission.READ, principal);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to
     * {@link AuthorizationService#principalHasWriteMetadataPermission(AclSecurable, Principal)}.
     */
    public boolean hasWriteMetadataPermission(Securable securable, Principal principal) {
        return this.doHasPermission(securable, Permission.WRITE_METADATA, principal);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to
     * {@link AuthorizationService#principalHasWriteContentPermission(AclSecurable, Principal)}.
     */
    public boolean hasWriteContentPermission(Securable securable, Principal principal) {
        return this.doHasPermission(securable, Permission.WRITE_CONTENT, principal);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#principalHasDeletePermission(AclSecurable, Principal)}.
     */
    public boolean hasDeletePermission(Securable securable, Principal principal) {
        return this.doHasPermission(securable, Permission.DELETE, principal);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#principalHasAdminPermission(AclSecurable, Principal)}.
     */
    public boolean hasAdminPermission(Securable securable, Principal principal) {
        return this.doHasPermission(securable, Permission.ADMIN, principal);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasReadPermission(AclSecurable)}.
     */
    public void checkReadPermission(Securable securable) {
        // Throws the READ-specific exception when denied. Passes silently when permission checking
        // is off.
        this.doCheckPermission(securable, Permission.READ);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasWriteMetadataPermission(AclSecurable)}.
     */
    public void checkWriteMetadataPermission(Securable securable) {
        this.doCheckPermission(securable, Permission.WRITE_METADATA);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasWriteContentPermission(AclSecurable)}.
     */
    public void checkWriteContentPermission(Securable securable) {
        this.doCheckPermission(securable, Permission.WRITE_CONTENT);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDeletePermission(AclSecurable)}.
     */
    public void checkDeletePermission(Securable securable) {
        this.doCheckPermission(securable, Permission.DELETE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasAdminPermission(AclSecurable)}.
     */
    public void checkAdminPermission(Securable securable) {
        this.doCheckPermission(securable, Permission.ADMIN);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultReadPermission(AclSecurable)}.
     */
    public void checkDefaultReadPermission(Securable securable) {
        // Checks the default permission, not the object's own permission, and throws the matching
        // Default exception.
        this.doCheckDefaultPermission(securable, Permission.READ);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultWriteMetadataPermission(AclSecurable)}.
     */
    public void checkDefaultWriteMetadataPermission(Securable securable) {
        this.doCheckDefaultPermission(securable, Permission.WRITE_METADATA);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultWriteContentPermission(AclSecurable)}.
     */
    public void checkDefaultWriteContentPermission(Securable securable) {
        this.doCheckDefaultPermission(securable, Permission.WRITE_CONTENT);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultDeletePermission(AclSecurable)}.
     */
    public void checkDefaultDeletePermission(Securable securable) {
        this.doCheckDefaultPermission(securable, Permission.DELETE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDefaultAdminPermission(AclSecurable)}.
     */
    public void checkDefaultAdminPermission(Securable securable) {
        this.doCheckDefaultPermission(securable, Permission.ADMIN);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasReadPermission(AclSecurable)}.
     */
    public void filterByReadPermission(List<? extends Securable> securables) {
        // Narrows the given list in place. It must be non-empty and modifiable.
        this.filterByPermission(securables, Permission.READ);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasWriteMetadataPermission(AclSecurable)}.
     */
    public void filterByWriteMetadataPermission(List<? extends Securable> securables) {
        this.filterByPermission(securables, Permission.WRITE_METADATA);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasWriteContentPermission(AclSecurable)}.
     */
    public void filterByWriteContentPermission(List<? extends Securable> securables) {
        this.filterByPermission(securables, Permission.WRITE_CONTENT);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasDeletePermission(AclSecurable)}.
     */
    public void filterByDeletePermission(List<? extends Securable> securables) {
        this.filterByPermission(securables, Permission.DELETE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#hasAdminPermission(AclSecurable)}.
     */
    public void filterByAdminPermission(List<? extends Securable> securables) {
        this.filterByPermission(securables, Permission.ADMIN);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#principalHasPrivilege(Securable, Principal, Privilege)}.
     */
    public boolean principalHasAnyPrivilege(Principal principal, Privilege... privileges) {
        // Uses the current tenant as the securable, as the other single-argument privilege methods
        // do.
        return this.principalHasAnyPrivilege(ServerSecurityContext.getCurrentTenant(), principal, privileges);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method delegates to {@link AuthorizationService#principalHasPrivilege(Securable, Principal, Privilege)}.
     */
    public boolean principalHasAnyPrivilege(Securable securable, Principal principal, Privilege... privileges) {
        // An empty array yields false. A null array makes the for-each throw NullPointerException.
        // The result comes from the service alone, with no reference to privilegeCheckingEnabled.
        for (Privilege privilege : privileges) {
            // Stops at the first privilege the principal holds.
            if (authorizationService.principalHasPrivilege(securable, principal, privilege)) {
                return true;
            }
        }

        return false;
    }

}
