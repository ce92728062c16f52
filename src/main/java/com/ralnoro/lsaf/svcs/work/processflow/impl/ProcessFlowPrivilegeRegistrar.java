/*
 * Declares the process-flow privileges to the privilege framework: localized definitions of the
 * three privileges, and the object types at which each one may be granted. getPrivileges builds
 * the definitions for the caller's locale from the process-flow message accessor, while
 * registerPrivilegeMappings binds all three privileges to the organization, project and analysis
 * types through the callback.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowPrivileges;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;

import java.util.Locale;
import java.util.Set;

/**
 * Registration of privileges.
 */
public class ProcessFlowPrivilegeRegistrar implements PrivilegeRegistrar 
{
	@Override
	public Set<Privilege> getPrivileges(Locale loc) 
	{
		// Each privilege key is passed along with the process-flow message accessor and the
		// locale, from which the utility builds the localized Privilege entries.
		return PrivilegeUtils.generateLocalizedPrivileges(ProcessFlowMessages.getAccessor(),loc,ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS,ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS,ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION);
	}

	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback cb) 
	{
		//organization level
		cb.registerPrivilege("sas:organization", ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS);
		// The same three privileges are bound at each of the three levels, nine mappings in all.
		cb.registerPrivilege("sas:organization", ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
		cb.registerPrivilege("sas:organization", ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION);
		
		//project level
		cb.registerPrivilege("sas:project", ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS);
		cb.registerPrivilege("sas:project", ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
		cb.registerPrivilege("sas:project", ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION);
		
		//analysis level
		cb.registerPrivilege("sas:analysis", ProcessFlowPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS);
		cb.registerPrivilege("sas:analysis", ProcessFlowPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS);
		cb.registerPrivilege("sas:analysis", ProcessFlowPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION);
	}
}
