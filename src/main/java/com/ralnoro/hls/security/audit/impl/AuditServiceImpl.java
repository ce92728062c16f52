/*
 * Wraps the client audit service for the paged search protocol. A query first yields an
 * AuditEntriesInfo holding a token and a row count; pages are then read with getAuditEntries by
 * that token, and clearAuditEntriesInfo releases the stored results. Arguments are checked before
 * any client call, and any non-audit failure is passed to
 * CommonConversionUtils.handleOtherThrowable.
 */
package com.ralnoro.hls.security.audit.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.security.audit.AuditEntriesInfo;
import com.ralnoro.hls.security.audit.AuditEntry;
import com.ralnoro.hls.security.audit.AuditEntryDetail;
import com.ralnoro.hls.security.audit.AuditEntryQuery;
import com.ralnoro.hls.security.audit.AuditService;
import com.ralnoro.hls.security.audit.AuditToken;
import com.ralnoro.hls.security.audit.exception.AuditEntrySearchException;
import com.ralnoro.hls.utils.impl.AssertionUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class AuditServiceImpl implements AuditService {
	private com.ralnoro.lsaf.svcs.security.audit.client.AuditService auditService;
	/**
	 * Largest page size allowed by getAuditEntries; it is also reported by getPageSizeLimit.
	 */
	private int itemLimit = 5000;

	@Required
	public void setAuditService(com.ralnoro.lsaf.svcs.security.audit.client.AuditService auditService) {
		this.auditService = auditService;
	}

	/**
	 * Zero or a negative value is ignored, so the limit always stays positive.
	 */
	public void setItemLimit(int itemLimit) {
		if (itemLimit > 0) {
			this.itemLimit = itemLimit;
		}
	}

	@Override
	public List<AuditEntryDetail> getAuditEntryDetails(String identifier) {
		AssertionUtils.assertHasText(identifier, "Identifier is required to get audit entry details, null or empty value specified");
		List<AuditEntryDetail> auditDetails = null;
		try {
			// The helper turns a null client result into an empty list, so callers never receive
			// null from this method.
			auditDetails = AuditHelper.toAPIAuditEntryDetailList(auditService
					.getAuditEntryDetails(identifier));
			return auditDetails;
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public AuditEntriesInfo getAuditEntriesInfoByQuery(AuditEntryQuery aq) {
		AssertionUtils.assertNotNull(aq, "AuditEntryQuery is required to get audit entries info, null value specified");

		// Each string criterion is checked only when it is set, so null stays a valid "no filter"
		// value.
		if (aq.getSourceIdentifier() != null) {
			Assert.hasText(aq.getSourceIdentifier(), "AuditEntryQuery sourceIdentifier must be null or contain a non-empty value.");
		}
		if (aq.getSourceName() != null) {
			Assert.hasText(aq.getSourceName(), "AuditEntryQuery sourceName must be null or contain a non-empty value.");
		}
		if (aq.getSourceLocation() != null) {
			Assert.hasText(aq.getSourceLocation(), "AuditEntryQuery sourceLocation must be null or contain a non-empty value.");
		}
		if (aq.getUserId() != null) {
			Assert.hasText(aq.getUserId(), "AuditEntryQuery userId must be null or contain a non-empty value.");
		}
		// An empty list passes this check, and so does a null one; only the elements inside a list
		// must have text.
		if (aq.getSourceTypes() != null) {
			for (String type : aq.getSourceTypes()) {
				Assert.hasText(type, "A type in the AuditEntryQuery sourceTypes list contains an empty value.  Please make sure each type has a non-empty value.");
			}
		}
		if (aq.getActions() != null) {
			for (String type : aq.getActions()) {
				Assert.hasText(type, "An action in the AuditEntryQuery actions list contains an empty value.  Please make sure each type has a non-empty value.");
			}
		}

		AuditEntriesInfo auditEntriesInfo = null;
		com.ralnoro.lsaf.svcs.security.audit.client.AuditEntriesInfo info = null;
		try {
			info = auditService.getAuditEntriesInfoByQuery(AuditHelper
					.toAuditEntryQuery(aq));
			// A result cut short by the server limit is refused instead of being returned as
			// partial. The exception thrown here is caught by the Throwable handler below.
			if (info.isLimitReached()) {
				throw new IllegalArgumentException("Limit was reached on server before processing all items.  Please refine your query.");
			}
			auditEntriesInfo = AuditHelper.toAPIAuditEntriesInfo(info);
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		} finally {
			// When the limit was hit, the token is never handed to the caller, so the results
			// stored on the server are released here.
			if (info != null && info.isLimitReached()) {
				auditService.clearAuditEntriesInfo(info.getAuditToken());
			}
		}
		return auditEntriesInfo;
	}

	@Override
	public List<AuditEntry> getAuditEntries(AuditToken token, int fromRow,
			int toRow) throws AuditEntrySearchException {
		AssertionUtils.assertNotNull(token, "Token is required to get audit entries, null value specified");

		List<AuditEntry> auditEntries = null;
		// Rows are counted as toRow minus fromRow. With the default limit of 5000, fromRow 0 and
		// toRow 5000 gives 5000 and is refused, while toRow 4999 is allowed.
		if (toRow - fromRow >= itemLimit) {
			throw new AuditEntrySearchException("The number of audit entries requested exceeds the maximum limit, " + itemLimit + ".  Please modify the number of rows requested.");
		}
		try {
			auditEntries = AuditHelper
					.toAPIAuditEntryList(auditService.getAuditEntries(
							AuditHelper.toSDDAuditToken(token), fromRow, toRow));
		} catch (com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditEntrySearchException e) {
			// the server exception carries no path
			throw new AuditEntrySearchException(null, e
					.getLocalizedMessage(), e.getCause());
		} catch (Throwable t) {
			// This catch comes after the client AuditEntrySearchException catch, so that exception
			// keeps its own mapping to the API exception.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		return auditEntries;
	}

	@Override
	public void clearAuditEntriesInfo(AuditToken token) {
		AssertionUtils.assertNotNull(token, "Token is required to get audit entries, null value specified");

		try {
			auditService.clearAuditEntriesInfo(
					AuditHelper.toSDDAuditToken(token));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public int getPageSizeLimit() {
		return this.itemLimit;
	}

}
