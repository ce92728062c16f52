/*
 * Publishes the single privilege for managing process flow definitions and maps it to the
 * "sas:tenant" type.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowDefinitionPrivileges;

import java.util.Locale;
import java.util.Set;

/**
 *
 * Implementation of PrivilegeRegistrar for
 * workflow.
 *
 */

public class WorkflowPrivilegeRegistrar implements PrivilegeRegistrar {


    /**
     * The privilege's display text comes from the process definition message accessor, resolved
     * for the given locale.
     */
    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // Generate the localized privileges
        return PrivilegeUtils.generateLocalizedPrivileges(ProcessDefinitionMessages.getAccessor(), locale,
                ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS);
    }

    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {  	
    	// Only the tenant type receives a mapping here, using the same privilege constant that
    	// getPrivileges localizes.
    	callback.registerPrivilege("sas:tenant", ProcessFlowDefinitionPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS);    	
    }
    
}
