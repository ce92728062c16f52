/*
 * Checks a global privilege at the tenant that is current when the call is made, by asking the
 * client privilege service. The principal and privilege are first checked, then converted to
 * client models by PrincipalHelper and PrivilegeHelper. Both services arrive through setters and
 * must be set before hasPrivilege is called.
 */
package com.ralnoro.hls.security.privilege.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.principal.PrincipalHelper;
import com.ralnoro.hls.security.privilege.GlobalPrivilegeAssignmentService;
import com.ralnoro.hls.security.privilege.Privilege;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;

import org.springframework.beans.factory.annotation.Required;

/**
 * Answers global privilege checks from the privileges assigned at the current tenant.
 */
public class GlobalPrivilegeAssignmentServiceImpl implements GlobalPrivilegeAssignmentService {
	/**
	 * This is the client PrivilegeService from the lsaf package, not the API PrivilegeService
	 * interface of the same name.
	 */
	private PrivilegeService privilegeService;
	private TenantService tenantService;

	@Required
	public void setPrivilegeService(PrivilegeService privilegeService) {
		this.privilegeService = privilegeService;
	}

	@Required
	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	@Override
	public boolean hasPrivilege(Principal principal, Privilege privilege) {
		// The checks run before the try block, so their failures are not passed through
		// handleOtherThrowable.
		AssertionUtils.assertIdentity(principal, "Valid principal is required to check a global privilege, null or empty value specified");
		AssertionUtils.assertNotNull(privilege, "Privilege is required to check a global privilege, null value specified");
		try {
			// The tenant is read again on every call, so the answer follows whichever tenant is
			// current at that moment.
			Tenant currentTenant = tenantService.getCurrentTenant();
			return privilegeService.hasPrivilege(currentTenant, PrincipalHelper.toPrincipal(principal),
					PrivilegeHelper.toPrivilege(privilege));
		} catch (Throwable t) {
			// Anything thrown while reading the tenant, converting or checking is passed to
			// handleOtherThrowable, and what it returns is thrown.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}
}
