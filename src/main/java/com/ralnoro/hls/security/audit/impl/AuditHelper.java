package com.ralnoro.hls.security.audit.impl;

import com.ralnoro.hls.security.audit.AuditEntriesInfo;
import com.ralnoro.hls.security.audit.AuditEntry;
import com.ralnoro.hls.security.audit.AuditEntryDetail;
import com.ralnoro.hls.security.audit.AuditEntryQuery;
import com.ralnoro.hls.security.audit.AuditToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps audit entries, queries and tokens between the com.ralnoro.hls object models and the SVCS client object
 * models.
 */
public final class AuditHelper {

	private AuditHelper() {
	}

	/**
	 * Converts an API audit token into a client audit token; null gives null.
	 */
	public static com.ralnoro.lsaf.svcs.security.audit.client.AuditToken toSDDAuditToken(final AuditToken token) {
		return token == null ? null : new com.ralnoro.lsaf.svcs.security.audit.client.AuditToken(token.getIdentifier());
	}

	/**
	 * Converts an API audit entry query into a client audit entry query.
	 */
	public static com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryQuery toAuditEntryQuery(final AuditEntryQuery aq) {
		final com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryQuery rval = new com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryQuery();
		rval.setUserId(aq.getUserId());
		rval.setActions(aq.getActions());
		rval.setSourceTypes(aq.getSourceTypes());
		rval.setSourceIdentifier(aq.getSourceIdentifier());
		rval.setSourceName(aq.getSourceName());
		rval.setSourceLocation(aq.getSourceLocation());
		return rval;
	}

	/**
	 * Converts client audit entries information into API audit entries information; null gives null.
	 */
	public static AuditEntriesInfo toAPIAuditEntriesInfo(final com.ralnoro.lsaf.svcs.security.audit.client.AuditEntriesInfo info) {
		if (info == null) {
			return null;
		}
		final AuditToken token = info.getAuditToken() == null ? null : new AuditToken(info.getAuditToken().getIdentifier());
		return new AuditEntriesInfo(token, info.getRowCount());
	}

	/**
	 * Converts client audit entries into API audit entries, in the same order; null gives an empty list.
	 */
	public static List<AuditEntry> toAPIAuditEntryList(final List<com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry> entries) {
		final List<AuditEntry> rval = new ArrayList<AuditEntry>();
		if (entries != null) {
			for (final com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry e : entries) {
				rval.add(new AuditEntry(e.getIdentifier(), e.getTimestamp(), e.getUserId(), e.getAction(), e.getSourceType(),
						e.getSourceIdentifier(), e.getSourceName(), e.getSourceLocation()));
			}
		}
		return rval;
	}

	/**
	 * Converts client audit entry details into API audit entry details, in the same order; null gives an empty
	 * list.
	 */
	public static List<AuditEntryDetail> toAPIAuditEntryDetailList(
			final List<com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail> details) {
		final List<AuditEntryDetail> rval = new ArrayList<AuditEntryDetail>();
		if (details != null) {
			for (final com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail d : details) {
				rval.add(new AuditEntryDetail(d.getAuditEntryId(), d.getAttributeType(), d.getAttributeIdentifier(),
						d.getAttributeName(), d.getOldValue(), d.getNewValue()));
			}
		}
		return rval;
	}
}
