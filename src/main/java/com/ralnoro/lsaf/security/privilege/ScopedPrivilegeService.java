package com.ralnoro.lsaf.security.privilege;

import java.util.Set;

/**
 * Interface for the Scoped Privilege Service which can be used to browse the list of scoped privileges available.
 */
public interface ScopedPrivilegeService {

    /**
     * Provides a list of all the available scoped privileges that can be assigned.
     * @return a list of available scoped privileges
     */
    public Set<ScopedPrivilege> getAvailablePrivileges();

}
