/*
 * Builds, for a given locale, the auditable actions on two object types, "sas:task" and
 * "sas:processFlowDefinition". Each action key is paired with a display name looked up from one of
 * three constant classes. Generic actions take their names from AuditConstants, extended attribute
 * actions from TypeAuditConstants, and workflow-specific ones from WorkFlowAuditConstants.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.core.type.server.TypeAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.work.workflow.server.WorkFlowAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Defines the events that are audited by the workflow action provider.
 *
 */
public class WorkFlowAuditProvider implements AuditProvider {
	/**
	 * Returns the possible audit action infos that are provided by this provider
	 * 
	 * @return Set of AuditActionInfo instances that are applicable
	 */
	@Override
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
		// A new set is built on every call, so a caller may change the returned set without
		// affecting later calls.
		Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();

		set.add(new AuditActionInfo("sas:task", "updated",
				AuditConstants.getAuditActionDisplayName("updated", locale)));

		// These three entries and the definition "activated" entry pass false as a fourth
		// argument; all other entries use the three-argument constructor.
		set.add(new AuditActionInfo("sas:task",
				"extendedAttributeCreated", TypeAuditConstants
						.getAuditActionDisplayName("extendedAttributeCreated", locale),
				false));

		set.add(new AuditActionInfo("sas:task",
				"extendedAttributeDeleted", TypeAuditConstants
						.getAuditActionDisplayName("extendedAttributeDeleted", locale),
				false));
		set.add(new AuditActionInfo("sas:task",
				"extendedAttributeUpdated", TypeAuditConstants
						.getAuditActionDisplayName("extendedAttributeUpdated", locale),
				false));

		set.add(new AuditActionInfo("sas:task", "completed",
				WorkFlowAuditConstants.getAuditActionDisplayName("completed", locale)));

		set.add(new AuditActionInfo("sas:task",
				"reassigned",
				WorkFlowAuditConstants.getAuditActionDisplayName("reassigned", locale)));

		set.add(new AuditActionInfo("sas:task", "started",
				WorkFlowAuditConstants.getAuditActionDisplayName("started", locale)));

		// Definitions reuse the generic "updated" and "deleted" names, while suspend, activate and
		// deploy take workflow names.
		set.add(new AuditActionInfo("sas:processFlowDefinition",
				"updated",
				AuditConstants.getAuditActionDisplayName("updated", locale)));

		set.add(new AuditActionInfo("sas:processFlowDefinition",
				"deleted",
				AuditConstants.getAuditActionDisplayName("deleted", locale)));

		set.add(new AuditActionInfo("sas:processFlowDefinition",
				"suspended",
				WorkFlowAuditConstants.getAuditActionDisplayName("suspended", locale)));

		set.add(new AuditActionInfo("sas:processFlowDefinition",
				"activated",
				WorkFlowAuditConstants.getAuditActionDisplayName("activated", locale),
				false));

		set.add(new AuditActionInfo("sas:processFlowDefinition",
				"deployed",
				WorkFlowAuditConstants.getAuditActionDisplayName("deployed", locale)));

		// Twelve entries are added, seven for tasks and five for definitions, and each display
		// name is resolved with the caller's locale.
		return set;

	}
}
