/*
 * Reports the available scoped privileges by returning the fixed
 * ScopedPrivileges.ALL_SCOPED_PRIVILEGES set; it keeps no state and uses no other service.
 */
package com.ralnoro.lsaf.security.privilege.impl;

import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilegeService;
import com.ralnoro.lsaf.security.privilege.ScopedPrivileges;

import java.util.Set;

/**
 * Provides an implementation of {@link ScopedPrivilegeService}.
 */
public class ScopedPrivilegeServiceImpl implements ScopedPrivilegeService {
    /**
     * {@inheritDoc}
     */
    @Override
    public Set<ScopedPrivilege> getAvailablePrivileges() {
        return ScopedPrivileges.ALL_SCOPED_PRIVILEGES;
    }
    
}
