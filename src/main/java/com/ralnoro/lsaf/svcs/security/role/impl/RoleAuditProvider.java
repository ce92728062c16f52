/*
 * Lists the audit actions that can be recorded against "sas:role", each paired with a display name
 * in the given locale. Generic lifecycle actions take their names from AuditConstants, membership
 * changes from PrincipalAuditConstants, and privilege changes from PrivilegeAuditConstants.
 */
package com.ralnoro.lsaf.svcs.security.role.impl;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalAuditConstants;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Audit model provider for roles.
 */
public class RoleAuditProvider implements AuditProvider {

	@Override
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {

		// A new set is built on each call, so the display names always follow the locale passed
		// in.
		Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();

		set.add(	new AuditActionInfo(	"sas:role",
											"associated",
											AuditConstants.getAuditActionDisplayName("associated", locale)));
		set.add(	new AuditActionInfo("sas:role", "created", AuditConstants.getAuditActionDisplayName("created", locale)));

		set.add(	new AuditActionInfo("sas:role", "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));

		set.add(	new AuditActionInfo(	"sas:role",
											"disassociated",
											AuditConstants.getAuditActionDisplayName("disassociated", locale)));

		set.add(	new AuditActionInfo("sas:role", "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));

		// Membership actions use principal audit naming, because these keys are resolved by
		// PrincipalAuditConstants.
		set.add(	new AuditActionInfo(	"sas:role",
											"memberAdded",
											PrincipalAuditConstants.getAuditActionDisplayName(	"memberAdded",
																							locale)));
		set.add(	new AuditActionInfo(	"sas:role",
											"memberRemoved",
											PrincipalAuditConstants.getAuditActionDisplayName(	"memberRemoved",
																							locale)));
		// The action constant serves as both the recorded key and the lookup key, so it resolves
		// "privilegeAdded.name" in the privilege bundle.
		set.add(	new AuditActionInfo(	"sas:role",
											PrivilegeAuditConstants.ACTION_PRIVILEGE_ADDED,
											PrivilegeAuditConstants.getAuditActionDisplayName(	PrivilegeAuditConstants.ACTION_PRIVILEGE_ADDED,
																							locale)));
		set.add(	new AuditActionInfo(	"sas:role",
											PrivilegeAuditConstants.ACTION_PRIVILEGE_REMOVED,
											PrivilegeAuditConstants.getAuditActionDisplayName(	PrivilegeAuditConstants.ACTION_PRIVILEGE_REMOVED,
																							locale)));

		// The caller receives a fresh mutable set and may change it without affecting later calls.
		return set;
	}


}
