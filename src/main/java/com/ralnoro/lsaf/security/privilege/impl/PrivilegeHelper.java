/*
 * Static conversions between the server Privilege type and the API GlobalPrivilege and
 * ScopedPrivilege types, plus helpers that extract ids. The API-to-server direction checks ids
 * against the fixed lists in GlobalPrivileges and ScopedPrivileges, not against tenant data, and
 * throws PrivilegeNotFoundException for any id absent from them. Each collection method builds a
 * fresh HashSet in which duplicates collapse; the server-to-API ones need a non-null input, while
 * the others treat null as empty.
 */
package com.ralnoro.lsaf.security.privilege.impl;

import com.ralnoro.lsaf.security.privilege.GlobalPrivilege;
import com.ralnoro.lsaf.security.privilege.GlobalPrivileges;
import com.ralnoro.lsaf.security.privilege.PrivilegeNotFoundException;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;
import com.ralnoro.lsaf.security.privilege.ScopedPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class PrivilegeHelper {
    /**
     * Builds a server Privilege from only the API id and name, passing null as the third
     * constructor argument.
     */
    private static Privilege toServerPrivilege(com.ralnoro.lsaf.security.privilege.Privilege apiItem) {
        return new Privilege(apiItem.getId(), apiItem.getName(), null);
    }
    
    public static GlobalPrivilege toApiGlobalPrivilege(Privilege serverItem) {
        return new GlobalPrivilege(serverItem.getId(), serverItem.getName());
    }
    
    public static Set<GlobalPrivilege> toApiGlobalPrivileges(Collection<Privilege> serverItems) {
        Set<GlobalPrivilege> apiItems = new HashSet<>();
        for (Privilege serverItem : serverItems) {
            apiItems.add(toApiGlobalPrivilege(serverItem));
        }
        return apiItems;
    }
    
    public static ScopedPrivilege toApiScopedPrivilege(Privilege serverItem) {
        return new ScopedPrivilege(serverItem.getId(), serverItem.getName());
    }
    
    public static Set<ScopedPrivilege> toApiScopedPrivileges(Collection<Privilege> serverItems) {
        Set<ScopedPrivilege> apiItems = new HashSet<>();
        for (Privilege serverItem : serverItems) {
            apiItems.add(toApiScopedPrivilege(serverItem));
        }
        return apiItems;
    }
    
    /**
     * Linear search by exact, case-sensitive id; a null id matches nothing and ends in
     * PrivilegeNotFoundException.
     */
    public static Privilege toServerScopedPrivilege(String apiItem) throws PrivilegeNotFoundException {
        for (ScopedPrivilege scopedPrivilege : ScopedPrivileges.ALL_SCOPED_PRIVILEGES) {
            if (scopedPrivilege.getId().equals(apiItem)) {
                return toServerPrivilege(scopedPrivilege);
            }
        }
        throw new PrivilegeNotFoundException("Invalid scoped privilege specified: " + apiItem);
    }
    
    /**
     * Fails on the first invalid id and discards the conversions done so far.
     */
    public static Set<Privilege> toServerScopedPrivileges(Collection<String> apiItems) throws PrivilegeNotFoundException {
        Set<Privilege> serverItems = new HashSet<>();
        if (apiItems != null) {
            for (String apiItem : apiItems) {
                serverItems.add(toServerScopedPrivilege(apiItem));
            }
        }
        return serverItems;
    }
    
    /**
     * Checks only the static GlobalPrivileges list, whereas GlobalPrivilegeServiceImpl checks the
     * tenant privileges it loaded at startup.
     */
    public static Privilege toServerGlobalPrivilege(String apiItem) throws PrivilegeNotFoundException {
        for (GlobalPrivilege globalPrivilege : GlobalPrivileges.ALL_GLOBAL_PRIVILEGES) {
            if (globalPrivilege.getId().equals(apiItem)) {
                return toServerPrivilege(globalPrivilege);
            }
        }
        throw new PrivilegeNotFoundException("Invalid global privilege specified: " + apiItem);
    }
    
    public static Set<Privilege> toServerGlobalPrivileges(Collection<String> apiItems) throws PrivilegeNotFoundException {
        Set<Privilege> serverItems = new HashSet<>();
        if (apiItems != null) {
            for (String apiItem : apiItems) {
                serverItems.add(toServerGlobalPrivilege(apiItem));
            }
        }
        return serverItems;
    }

    public static Set<String> toServerPrivilegeIds(Set<Privilege> serverItems) {
        Set<String> ids = new HashSet<>();
        if (serverItems != null) {
            for (Privilege serverItem : serverItems) {
                ids.add(serverItem.getId());
            }
        }
        return ids;
    }
    
    /**
     * A null element adds a null id instead of being skipped, so a set holding a privilege with id
     * "a" and a null yields {"a", null}.
     */
    public static Set<String> toApiPrivilegeIds(Set<ScopedPrivilege> apiItems) {
        Set<String> ids = new HashSet<>();
        if (apiItems != null) {
            for (ScopedPrivilege apiItem : apiItems) {
                ids.add(apiItem == null ? null : apiItem.getId());
            }
        }
        return ids;
    }
}
