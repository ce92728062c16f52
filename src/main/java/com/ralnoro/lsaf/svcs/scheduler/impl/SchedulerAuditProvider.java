/*
 * Lists the six audit actions that can be recorded for sas:schedule objects, each with a display
 * name for the given locale, in a new set on every call.
 */
package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.scheduler.server.SchedulerAuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditConstants;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SchedulerAuditProvider implements AuditProvider {

	@Override
	public Set<AuditActionInfo> getAuditActionInfos(Locale locale) {
		Set<AuditActionInfo> set = new HashSet<AuditActionInfo>();
		// Created, deleted and updated take their display names from the shared audit constants,
		// while the three schedule-only actions below use the scheduler's own audit constants.
		set.add(new AuditActionInfo("sas:schedule", "created", AuditConstants.getAuditActionDisplayName("created", locale)));
		set.add(new AuditActionInfo("sas:schedule", "deleted", AuditConstants.getAuditActionDisplayName("deleted", locale)));
		set.add(new AuditActionInfo("sas:schedule", "updated", AuditConstants.getAuditActionDisplayName("updated", locale)));
		set.add(new AuditActionInfo("sas:schedule", "paused", SchedulerAuditConstants.getAuditActionDisplayName("paused", locale)));
		set.add(new AuditActionInfo("sas:schedule", "resumed", SchedulerAuditConstants.getAuditActionDisplayName("resumed", locale)));
		set.add(new AuditActionInfo("sas:schedule", "scheduledOccurrenceRemoved", SchedulerAuditConstants.getAuditActionDisplayName("scheduledOccurrenceRemoved", locale)));
		// The actions sit in a HashSet, so callers receive them in no fixed order.
		return set;
	}
}
