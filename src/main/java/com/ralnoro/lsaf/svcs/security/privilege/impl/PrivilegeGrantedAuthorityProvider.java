/*
 * Supplies Spring Security authorities for a principal from its privilege assignments in the
 * current tenant. Both collaborators must be injected through the required setters before use.
 * getGrantedAuthorities asks the tenant service for the current tenant and loads that principal's
 * assignment descriptors in a read-only transaction. It then turns each privilege identifier into
 * an authority.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl;

import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignmentDao;
import com.ralnoro.lsaf.svcs.security.privilege.impl.dao.PrivilegeAssignmentDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.transaction.annotation.Transactional;

public class PrivilegeGrantedAuthorityProvider implements GrantedAuthorityProvider {

    private PrivilegeAssignmentDao privilegeAssignmentDao;

    private TenantService tenantService;
    
    @Required
    public void setPrivilegeAssignmentDao (PrivilegeAssignmentDao privilegeAssignmentDao)
    {
        this.privilegeAssignmentDao = privilegeAssignmentDao;
    }
    
    @Required
    public void setTenantService (TenantService tenantService)
    {
        this.tenantService = tenantService;
    }

    @Transactional(readOnly=true)
    @Override
    public List<GrantedAuthority> getGrantedAuthorities (Principal p)
    {
        Set<PrivilegeAssignmentDescriptor> pads = privilegeAssignmentDao.findDescriptorsByPrincipal(tenantService.getCurrentTenant(), p);
        // The list is sized to the descriptor count because each descriptor gives one authority.
        // An empty set yields an empty list.
        List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>(pads.size());
        for (PrivilegeAssignmentDescriptor pad : pads)
        {
            // The privilege identifier becomes the authority string unchanged.
            gas.add(new GrantedAuthorityImpl(pad.getPrivilegeIdentifier()));
        }
        return gas;
    }
    
    
}
