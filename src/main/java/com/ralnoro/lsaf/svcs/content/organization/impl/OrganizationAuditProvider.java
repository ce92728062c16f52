/*
 * Builds the localized catalogue of audit actions that can be recorded against objects of type
 * "sas:organization". Each entry pairs that object type with an action key and a display name,
 * looked up for the given locale from the constants class of the area that owns the action: ACL,
 * core audit, groups, principals, roles, type attributes and process flows. No state is kept, so
 * every call builds a new set from scratch.
 */
package com.ralnoro.lsaf.svcs.content.organization.impl;

import com.ralnoro.lsaf.svcs.core.type.server.TypeAuditConstants;
import com.ralnoro.lsaf.svcs.security.acl.server.AclAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.group.server.GroupAuditConstants;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalAuditConstants;
import com.ralnoro.lsaf.svcs.security.role.server.RoleAuditConstants;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stateless AuditProvider for the organization object type; the type string here must match the
 * one the lookup and subscription classes register.
 */
public class OrganizationAuditProvider implements AuditProvider {

	/**
	 * Each action key is written twice per entry, once as the stored key and once as the
	 * display-name lookup key, so a new or renamed action must change both together or its label
	 * will not match the key.
	 */
	@Override
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
		// A HashSet keeps no insertion order, so the grouping below is only for readers and
		// callers get the entries in no set order.
		Set<AuditActionInfo> infos = new HashSet<AuditActionInfo>();

		// ACL
		infos.add(new AuditActionInfo("sas:organization",
				"aclCreated", AclAuditConstants.getAuditActionDisplayName(
						"aclCreated", locale)));
		// The default* variants cover the default ACL and default owner, recorded as separate
		// actions from the object's own ACL and owner changes.
		infos.add(new AuditActionInfo("sas:organization",
				"ownerChanged", AclAuditConstants.getAuditActionDisplayName(
						"ownerChanged", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"aclUpdated", AclAuditConstants.getAuditActionDisplayName(
						"aclUpdated", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"defaultAclCreated", AclAuditConstants.getAuditActionDisplayName(
						"defaultAclCreated", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"defaultOwnerChanged", AclAuditConstants.getAuditActionDisplayName(
						"defaultOwnerChanged", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"defaultAclUpdated", AclAuditConstants.getAuditActionDisplayName(
						"defaultAclUpdated", locale)));

		// Basic Org
		infos.add(new AuditActionInfo("sas:organization",
				"created", AuditConstants.getAuditActionDisplayName(
						"created", locale)));
		// The generic "created", "renamed" and "updated" keys come from the shared AuditConstants,
		// while the other groups use their own area's constants for display names.
		infos.add(new AuditActionInfo("sas:organization",
				"leadChanged", AuditConstants.getAuditActionDisplayName(
						"leadChanged", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"renamed", AuditConstants.getAuditActionDisplayName(
						"renamed", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"updated", AuditConstants.getAuditActionDisplayName(
						"updated", locale)));

		// Groups
		infos.add(new AuditActionInfo("sas:organization",
				"groupAdded", GroupAuditConstants.getAuditActionDisplayName(
						"groupAdded", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"groupRemoved", GroupAuditConstants.getAuditActionDisplayName(
						"groupRemoved", locale)));

		// Members
		infos.add(new AuditActionInfo("sas:organization",
				"memberAdded", PrincipalAuditConstants.getAuditActionDisplayName(
						"memberAdded", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"memberRemoved", PrincipalAuditConstants.getAuditActionDisplayName(
						"memberRemoved", locale)));

		// Roles
		infos.add(new AuditActionInfo("sas:organization",
				"roleAdded", RoleAuditConstants.getAuditActionDisplayName(
						"roleAdded", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"roleRemoved", RoleAuditConstants.getAuditActionDisplayName(
						"roleRemoved", locale)));

		// Attributes
		infos.add(new AuditActionInfo("sas:organization",
				"extendedAttributeCreated", TypeAuditConstants.getAuditActionDisplayName(
						"extendedAttributeCreated", locale), false));
		// The extended-attribute entries, unlike all others here, pass a fourth false argument to
		// the AuditActionInfo constructor, whose meaning that class defines.
		infos.add(new AuditActionInfo("sas:organization",
				"extendedAttributeDeleted", TypeAuditConstants.getAuditActionDisplayName(
						"extendedAttributeDeleted", locale), false));
		infos.add(new AuditActionInfo("sas:organization",
				"extendedAttributeUpdated", TypeAuditConstants.getAuditActionDisplayName(
						"extendedAttributeUpdated", locale), false));

		// Process Flows
		infos.add(new AuditActionInfo("sas:organization",
				"processFlowAdded", ProcessFlowAuditConstants.getAuditActionDisplayName(
						"processFlowAdded", locale)));
		infos.add(new AuditActionInfo("sas:organization",
				"processFlowRemoved", ProcessFlowAuditConstants.getAuditActionDisplayName(
						"processFlowRemoved", locale)));

		// The caller receives a newly built mutable set on each call, so changes to it do not
		// affect later calls.
		return infos;
	}
}
