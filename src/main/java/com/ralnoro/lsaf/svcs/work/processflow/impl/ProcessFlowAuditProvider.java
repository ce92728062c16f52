/*
 * Lists the audit actions that can be recorded for the sas:processFlow object type, each as an
 * AuditActionInfo pairing an action key with a display name for the requested locale. Each display
 * name comes from the constants class that owns the action: AttachmentAuditConstants for
 * attachment actions, AuditConstants for general object actions, TypeAuditConstants for extended
 * attribute actions and ProcessFlowAuditConstants for process flow lifecycle actions.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.content.attachment.server.AttachmentAuditConstants;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowAuditConstants;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implementation of {@link AuditProvider} related to the ProcessFlow service.
 * 
 */
public class ProcessFlowAuditProvider implements AuditProvider {

	@Override
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {

		// A new set is built on every call, so the display names match the locale passed in and
		// each caller gets its own collection.
		Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();
		// Every entry uses this type name, so all sixteen actions are reported under process
		// flows.
		String processFlowType = "sas:processFlow";
		set.add(new AuditActionInfo(processFlowType, "attachmentAdded", AttachmentAuditConstants.getAuditActionDisplayName("attachmentAdded", locale)));
		set.add(new AuditActionInfo(processFlowType, "attachmentRemoved", AttachmentAuditConstants.getAuditActionDisplayName("attachmentRemoved", locale)));
		set.add(new AuditActionInfo(processFlowType, "associated", AuditConstants.getAuditActionDisplayName("associated", locale)));
		set.add(new AuditActionInfo(processFlowType, "created", AuditConstants.getAuditActionDisplayName("created", locale)));
		set.add(new AuditActionInfo(processFlowType, "renamed", AuditConstants.getAuditActionDisplayName("renamed", locale)));
		// The entries for disassociated and permanentlyDeleted and the three extended attribute
		// actions pass a fourth argument of false; the others use the three-argument constructor.
		set.add(new AuditActionInfo(processFlowType, "disassociated", AuditConstants.getAuditActionDisplayName("disassociated", locale), false));
		set.add(new AuditActionInfo(processFlowType, "permanentlyDeleted", AuditConstants.getAuditActionDisplayName("permanentlyDeleted", locale), false));
		set.add(new AuditActionInfo(processFlowType, "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));
		set.add(new AuditActionInfo(processFlowType, "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));
		set.add(new AuditActionInfo(processFlowType, "extendedAttributeCreated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeCreated", locale), false));
		set.add(new AuditActionInfo(processFlowType, "extendedAttributeDeleted", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeDeleted", locale), false));
		set.add(new AuditActionInfo(processFlowType, "extendedAttributeUpdated", TypeAuditConstants.getAuditActionDisplayName("extendedAttributeUpdated", locale), false));

		// These four actions belong to process flows alone, so their names come from
		// ProcessFlowAuditConstants.
		set.add(new AuditActionInfo(processFlowType, "completed", ProcessFlowAuditConstants.getAuditActionDisplayName("completed", locale)));
		set.add(new AuditActionInfo(processFlowType, "activated", ProcessFlowAuditConstants.getAuditActionDisplayName("activated", locale)));
		set.add(new AuditActionInfo(processFlowType, "suspended", ProcessFlowAuditConstants.getAuditActionDisplayName("suspended", locale)));
		set.add(new AuditActionInfo(processFlowType, "manifestCreated", ProcessFlowAuditConstants.getAuditActionDisplayName("manifestCreated", locale)));
		return set;
	}
}
