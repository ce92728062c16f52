/*
 * Exposes global privilege administration for one tenant by turning string user and privilege ids
 * into server objects and handing them to PrivilegeService. During Spring initialization,
 * afterPropertiesSet records the current tenant and loads that tenant's available privileges into
 * two maps keyed by id, so the three setters must have run first. Each later operation asserts its
 * arguments, looks users up through UserService and privileges in the cache, then calls the
 * matching PrivilegeService method with the stored tenant. Not-found exceptions reach the caller
 * unchanged, and every other failure is rethrown through CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.security.privilege.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.principal.PrincipalNotFoundException;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilege;
import com.ralnoro.lsaf.security.privilege.GlobalPrivilegeService;
import com.ralnoro.lsaf.security.privilege.PrivilegeNotFoundException;
import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class GlobalPrivilegeServiceImpl implements GlobalPrivilegeService, InitializingBean {
    /**
     * API view of each cached privilege, under the same ids as serverPrivileges. Both maps are
     * filled together and only in afterPropertiesSet, so privileges added on the server later are
     * not seen by this instance.
     */
    private final Map<String, GlobalPrivilege> apiPrivileges = new HashMap<>();
    /**
     * Server privileges of the current tenant, which toServerPrivilege uses to turn an id into the
     * object PrivilegeService expects.
     */
    private final Map<String, Privilege> serverPrivileges = new HashMap<>();
    private PrivilegeService privilegeService;
    private UserService userService;
    private TenantService tenantService;
    
    /**
     * Tenant read once at initialization; every delegated call passes this same tenant, so the
     * instance serves only that tenant.
     */
    private Tenant currentTenant;
    
    /**
     * Looks the id up in the startup cache. For example, an id "p9" that was not loaded fails with
     * "Global privilege does not exist: p9" before any service call is made.
     */
    private Privilege toServerPrivilege(String globalPrivilegeId) throws PrivilegeNotFoundException {
        Privilege serverItem = serverPrivileges.get(globalPrivilegeId);
        if (serverItem == null) {
            throw new PrivilegeNotFoundException("Global privilege does not exist: " + globalPrivilegeId);
        }
        return serverItem;
    }
    
    /**
     * Resolves the ids in iteration order and stops at the first unknown one with
     * PrivilegeNotFoundException. Duplicate ids collapse in the HashSet, and an empty input yields
     * an empty set.
     */
    private Set<Privilege> toServerPrivileges(Set<String> globalPrivilegeIds) throws PrivilegeNotFoundException {
        Set<Privilege> serverItems = new HashSet<Privilege>(globalPrivilegeIds.size());
        for (String globalPrivilegeId : globalPrivilegeIds) {
            serverItems.add(toServerPrivilege(globalPrivilegeId));
        }
        return serverItems;
    }
    
    /**
     * Asks UserService on every call, with no caching, and converts UserNotFoundException into the
     * API's PrincipalNotFoundException, keeping only the localized message.
     */
    private UserDescriptor toServerUserDescriptor(String userId) throws PrincipalNotFoundException {
        try {
            return userService.getUserDescriptorByUserId(userId);
        } catch (UserNotFoundException e) {
            throw new PrincipalNotFoundException(e.getLocalizedMessage());
        }
    }
    
    /**
     * The first missing user aborts the whole batch, so callers never reach privilege lookup or
     * the grant or revoke with a partial user set.
     */
    private Set<UserDescriptor> toServerUserDescriptors(Set<String> userIds) throws PrincipalNotFoundException {
        Set<UserDescriptor> serverItems = new HashSet<UserDescriptor>(userIds.size());
        for (String userId : userIds) {
            serverItems.add(toServerUserDescriptor(userId));
        }
        return serverItems;
    }
    
    /**
     * Used by afterPropertiesSet and by every operation, so it must be set before initialization.
     */
    @Required
    public void setPrivilegeService(PrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }

    /**
     * Read only in afterPropertiesSet, to obtain the tenant.
     */
    @Required
    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Sits outside the try, so a failure getting the tenant propagates as thrown. It must come
        // first because the privilege query below takes the tenant as its argument.
        currentTenant = tenantService.getCurrentTenant();
        try {
            // Any failure while loading is passed to CoreHelper.handleThrowable and rethrown,
            // which makes initialization fail instead of leaving the bean with an empty or partial
            // cache.
            Set<Privilege> serverItems = privilegeService.getAvailablePrivileges(currentTenant);
            for (Privilege serverItem : serverItems) {
                serverPrivileges.put(serverItem.getId(), serverItem);
                apiPrivileges.put(serverItem.getId(), PrivilegeHelper.toApiGlobalPrivilege(serverItem));
            }
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * The assertions sit outside the try, so blank arguments surface directly as Spring's
     * IllegalArgumentException. The user is resolved before the privilege, so when both are
     * unknown, PrincipalNotFoundException is thrown and PrivilegeService is never called.
     */
    @Override
    public void grantPrivilege(String userId, String globalPrivilegeId) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        Assert.hasText(globalPrivilegeId, "Global privilege identifier is required.");
        
        try {
            UserDescriptor serverUser = toServerUserDescriptor(userId);
            Privilege serverPrivilege = toServerPrivilege(globalPrivilegeId);
            privilegeService.grantPrivilege(currentTenant, serverUser, serverPrivilege);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Same flow as grantPrivilege, but for a set. A null or empty set fails Assert.notEmpty, and a
     * single unknown id aborts the grant of all the others.
     */
    @Override
    public void grantPrivileges(String userId, Set<String> globalPrivilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        Assert.notEmpty(globalPrivilegeIds, "Global privilege identifiers are required.");
        
        try {
            UserDescriptor serverUser = toServerUserDescriptor(userId);
            // This local variable shadows the serverPrivileges field; toServerPrivileges still
            // reads the field cache.
            Set<Privilege> serverPrivileges = toServerPrivileges(globalPrivilegeIds);
            privilegeService.grantPrivileges(currentTenant, serverUser, serverPrivileges);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Every user is resolved before any privilege, then one grantPrivilegesToPrincipals call
     * receives both complete sets.
     */
    @Override
    public void grantPrivilegesToUsers(Set<String> userIds, Set<String> globalPrivilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.notEmpty(userIds, "User IDs are required.");
        Assert.notEmpty(globalPrivilegeIds, "Global privilege identifiers are required.");
        
        try {
            Set<UserDescriptor> serverUsers = toServerUserDescriptors(userIds);
            Set<Privilege> serverPrivileges = toServerPrivileges(globalPrivilegeIds);
            privilegeService.grantPrivilegesToPrincipals(currentTenant, serverUsers, serverPrivileges);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Mirrors grantPrivilege with the same validation and lookup order, but delegates to
     * revokePrivilege.
     */
    @Override
    public void revokePrivilege(String userId, String globalPrivilegeId) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        Assert.hasText(globalPrivilegeId, "Global privilege identifier is required.");
        
        try {
            UserDescriptor serverUser = toServerUserDescriptor(userId);
            Privilege serverPrivilege = toServerPrivilege(globalPrivilegeId);
            privilegeService.revokePrivilege(currentTenant, serverUser, serverPrivilege);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * An unknown id in the set aborts the revoke before PrivilegeService is called for any of the
     * ids.
     */
    @Override
    public void revokePrivileges(String userId, Set<String> globalPrivilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        Assert.notEmpty(globalPrivilegeIds, "Global privilege identifiers are required.");
        
        try {
            UserDescriptor serverUser = toServerUserDescriptor(userId);
            Set<Privilege> serverPrivileges = toServerPrivileges(globalPrivilegeIds);
            privilegeService.revokePrivileges(currentTenant, serverUser, serverPrivileges);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Users are resolved first, then privileges, and only when all of them exist is the single
     * bulk revoke issued.
     */
    @Override
    public void revokePrivilegesFromUsers(Set<String> userIds, Set<String> globalPrivilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.notEmpty(userIds, "User IDs are required.");
        Assert.notEmpty(globalPrivilegeIds, "Global privilege identifiers are required.");
        
        try {
            Set<UserDescriptor> serverUsers = toServerUserDescriptors(userIds);
            Set<Privilege> serverPrivileges = toServerPrivileges(globalPrivilegeIds);
            privilegeService.revokePrivilegesFromPrincipals(currentTenant, serverUsers, serverPrivileges);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Only the user is resolved and no privilege id is checked, so PrincipalNotFoundException is
     * the only checked exception possible.
     */
    @Override
    public void revokeAllPrivileges(String userId) throws PrincipalNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        
        try {
            UserDescriptor serverUser = toServerUserDescriptor(userId);
            privilegeService.revokeAllPrivileges(currentTenant, serverUser);
        } catch (PrincipalNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Passes the complete desired set to PrivilegeService.setPrivileges. Because an empty set is
     * rejected by the assertion, this method cannot clear a user's privileges; revokeAllPrivileges
     * does that.
     */
    @Override
    public void setPrivileges(String userId, Set<String> globalPrivilegeIds) throws PrincipalNotFoundException, PrivilegeNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        Assert.notEmpty(globalPrivilegeIds, "Global privilege identifiers are required.");
        
        try {
            UserDescriptor serverUser = toServerUserDescriptor(userId);
            Set<Privilege> serverPrivileges = toServerPrivileges(globalPrivilegeIds);
            privilegeService.setPrivileges(currentTenant, serverUser, serverPrivileges);
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * The result comes from PrivilegeService and is converted to API objects; it is not read from
     * the apiPrivileges cache.
     */
    @Override
    public Set<GlobalPrivilege> getGrantedPrivileges(String userId) throws PrincipalNotFoundException {
        Assert.hasText(userId, "User ID is required.");
        
        try {
            return PrivilegeHelper.toApiGlobalPrivileges(privilegeService.getGrantedPrivileges(currentTenant, toServerUserDescriptor(userId)));
        } catch (PrincipalNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * The privilege id must be in the startup cache. Grantees are converted to the API
     * UserDescriptor, which shares its simple name with the imported server type, hence the fully
     * qualified return type.
     */
    @Override
    public Set<com.ralnoro.lsaf.security.user.UserDescriptor> getGrantees(String globalPrivilegeId) throws PrivilegeNotFoundException {
        Assert.hasText(globalPrivilegeId, "Global privilege identifier is required.");
        
        try {
            return PrincipalHelper.toApiUserDescriptors(privilegeService.getGrantees(currentTenant, toServerPrivilege(globalPrivilegeId)));
        } catch (PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * An unknown id anywhere in the set fails the whole query with PrivilegeNotFoundException.
     */
    @Override
    public Set<com.ralnoro.lsaf.security.user.UserDescriptor> getAllGrantees(Set<String> globalPrivilegeIds) throws PrivilegeNotFoundException {
        Assert.notEmpty(globalPrivilegeIds, "Global privilege identifiers are required.");
        
        try {
            return PrincipalHelper.toApiUserDescriptors(privilegeService.getAllGrantees(currentTenant, toServerPrivileges(globalPrivilegeIds)));
        } catch (PrivilegeNotFoundException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Unlike the other operations, an unknown user or privilege yields false here instead of an
     * exception. Blank arguments still fail the assertions, and other failures still go through
     * CoreHelper.handleThrowable.
     */
    @Override
    public boolean hasPrivilege(String userId, String globalPrivilegeId) {
        Assert.hasText(userId, "User ID is required.");
        Assert.hasText(globalPrivilegeId, "Global privilege identifier is required.");
        
        try {
            return privilegeService.hasPrivilege(currentTenant, toServerUserDescriptor(userId), toServerPrivilege(globalPrivilegeId));
        } catch (PrincipalNotFoundException | PrivilegeNotFoundException e) {
            return false;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Returns a new set on each call, so callers can change it without touching the cache; it
     * reflects only the privileges loaded at initialization.
     */
    @Override
    public Set<GlobalPrivilege> getAvailablePrivileges() {
        return new HashSet<GlobalPrivilege>(apiPrivileges.values());
    }
}
