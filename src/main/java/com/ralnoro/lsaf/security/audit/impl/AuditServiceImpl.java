/*
 * Serves audit trail searches in two steps. search checks and widens a query, counts its matching
 * rows, and stores the server query and that count under a fresh random token;
 * internalGetSearchResults then reads pages of rows for the token through the DAO. Two concurrent
 * maps share the token as key, one holding the stored query and one the id of the session that
 * made it. Tokens are dropped by internalClearSearchResults, or by onEvent when the owning
 * authenticated session is destroyed. search, getDetails and internalGetSearchResults each call
 * checkPrivileges first; getAuditActions lists the auditable actions without that check.
 */
package com.ralnoro.lsaf.security.audit.impl;

import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.security.audit.AuditAction;
import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.security.audit.AuditEntryDetail;
import com.ralnoro.lsaf.security.audit.AuditQuery;
import com.ralnoro.lsaf.security.audit.AuditSearchException;
import com.ralnoro.lsaf.security.audit.AuditService;
import com.ralnoro.lsaf.security.audit.impl.dao.AuditDao;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.server.InternalTypeService;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditPrivileges;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class AuditServiceImpl implements AuditService, InternalAuditService, EventListener {
    private com.ralnoro.lsaf.svcs.security.audit.client.AuditService auditService;

    private AuthorizationService authorizationService;

    private InternalRepositoryService internalRepositoryService;

    private InternalTypeService internalTypeService;

    /**
     * Largest number of rows one internalGetSearchResults call may ask for; it is 5000 unless
     * setSearchPageSizeLimit changes it.
     */
    private int searchPageSizeLimit = 5000;

    private AuditDao apiAuditDao;

    /** search token to session id map */
    private final Map<String, String> sessionTokenMap = new ConcurrentHashMap<String, String>();

    /** query details against token */
    private final Map<String, AuditQueryInfo> queriesById = new ConcurrentHashMap<String, AuditQueryInfo>();

    /**
     * Sets the object used to communicate with the auditing service.
     * 
     * @param auditService
     *            the auditing service.
     */
    @Required
    public void setAuditService(final com.ralnoro.lsaf.svcs.security.audit.client.AuditService auditService) {
        this.auditService = auditService;
    }

    @Required
    public void setApiAuditDao(AuditDao apiAuditDao) {
        this.apiAuditDao = apiAuditDao;
    }

    /**
     * Sets the authorization service to use.
     * 
     * @param authorizationService
     *            authorization service.
     */
    @Required
    public void setAuthorizationService(final AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    /**
     * Sets the repository service used internally.
     * 
     * @param internalRepositoryService
     *            the internal repository service to use.
     */
    @Required
    public void setInternalRepositoryService(final InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    /**
     * Sets the type service used internally.
     * 
     * @param internalTypeService
     *            the internal type service to use.
     */
    @Required
    public void setInternalTypeService(final InternalTypeService internalTypeService) {
        this.internalTypeService = internalTypeService;
    }

    /**
     * Sets the maximum number of results allowed in a single request via {@link #internalGetSearchResults(String, int, int)}.
     * 
     * @param limit
     *            number of results.
     */
    public void setSearchPageSizeLimit(final int limit) {
        this.searchPageSizeLimit = limit;
    }

    /** {@inheritDoc} */
    @Transactional(readOnly = true)
    public SearchResultsInfo search(final AuditQuery query) {
        Assert.notNull(query, "Audit query is required.");

        final List<String> sourceTypeIds = query.getSourceTypeIds();
        // Null source type ids are refused before the privilege check, while the other criteria
        // are only checked after it.
        if (sourceTypeIds != null && !sourceTypeIds.isEmpty()) {
            Assert.isTrue(!sourceTypeIds.contains(null), "Audit query source type id cannot be null.");
        }

        // Check to see if the user is allowed to get audit entries.
        checkPrivileges();

        // Each text criterion may be null to skip it, but a non-null value must hold a non-blank
        // character; an empty source id, for example, fails here.
        if (query.getSourceId() != null) {
            Assert.hasText(query.getSourceId(), "Audit query source identifier must be null or contain a non-empty value.");
        }

        if (query.getSourceName() != null) {
            Assert.hasText(query.getSourceName(), "Audit query source name must be null or contain a non-empty value.");
        }

        if (query.getSourceLocation() != null) {
            Assert.hasText(query.getSourceLocation(), "Audit query source location must be null or contain a non-empty value.");
        }

        if (query.getUserId() != null) {
            Assert.hasText(query.getUserId(), "Audit query user ID must be null or contain a non-empty value.");
        }

        // A null actions list skips this check, but a present list must not hold any null, empty
        // or blank action.
        if (query.getActions() != null) {
            for (String action : query.getActions()) {
                Assert.hasText(action, "Audit query actions list contains an empty value.  Please make sure each type has a non-empty value.");
            }
        }

    	// The end date is capped at now. This writes into the caller's query object, so the caller
    	// sees the new date afterwards.
    	if (query.getToDate() == null || query.getToDate().getTime() > System.currentTimeMillis()) {
    	    query.setToDate(new Date());
    	}
    	
        // For sas:file and sas:context also include all their subtypes
        if (query.getSourceTypeIds() != null && !query.getSourceTypeIds().isEmpty()) {
            // copy the source type ids into a new ArrayList so subtypes can be appended
            query.setSourceTypeIds(new ArrayList<String>(query.getSourceTypeIds()));

            // The loop walks the copy set just above, and the subtypes are appended to that copy.
            for (String typeId : query.getSourceTypeIds()) {
                Assert.hasText(typeId, "Audit query source types list contains an empty value.  Please make sure each type has a non-empty value.");
                if (typeId.equals("sas:file")) {
                    // Append all the file types to the list.
                    for (Type type : internalTypeService.internalGetSubTypes("sas:file")) {
                        query.getSourceTypeIds().add(type.getId());
                    }
                    // The break right after appending stops the loop before the iterator's next
                    // call, which would throw ConcurrentModificationException on the list that has
                    // just grown. Only the first sas:file entry is expanded.
                    break;
                }
            }

            // This second pass walks the list already widened for sas:file, and its break serves
            // the same purpose for sas:context.
            for (String typeId : query.getSourceTypeIds()) {
                if (typeId.equals("sas:context")) {
                    // Append all the context types to the list.
                    for (Type type : internalTypeService.internalGetSubTypes("sas:context")) {
                        query.getSourceTypeIds().add(type.getId());
                    }
                    break;
                }
            }
        }

        try {
            com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo ret = new com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo();
            // The random token is the only handle the caller gets for this search in later page
            // and clear calls.
            ret.setToken(UUID.randomUUID().toString());
            // No cap is applied to the count, so the limit flag is always false here.
            ret.setLimitReached(false);
            
            com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery serverAq = AuditHelper.toServerAuditQuery(query); 
            // Rows are counted once. Later page requests clamp against this stored count, not
            // against a fresh one.
            int rowCount = apiAuditDao.findRowCountByQuery(serverAq);
            ret.setRowCount(rowCount);
            // The stored object is the converted server query, and every later page request for
            // this token runs it.
            queriesById.put(ret.getToken(), new AuditQueryInfo(serverAq, rowCount));
            ApplicationSession applicationSession = ApplicationSessionContextHolder.getContext().getSession();
            // A search made with no application session gets no owner entry, so no session event
            // removes it; only internalClearSearchResults does.
            if (applicationSession != null) {
                sessionTokenMap.put(ret.getToken(), applicationSession.getId());
            }

            return CoreHelper.toApiSearchResultsInfo(ret);
        } catch (final Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public List<AuditEntry> getSearchResults(final int fromRow, final int toRow) {
        // Row ranges are served only through internalGetSearchResults, which needs the token
        // returned by search.
        throw new UnsupportedOperationException("This implementation does not provide this functionality.");
    }

    @Transactional(readOnly = true)
    public List<AuditEntryDetail> getDetails(final String id) {
        Assert.hasText(id, "Audit entry identifier is required.");

        // Check to see if the user is allowed to get audit entries.
        checkPrivileges();

        try {
            return AuditHelper.toApiAuditEntryDetails(apiAuditDao.findAuditEntryDetails(id));
        } catch (final Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }

    }

    /** {@inheritDoc} */
    public void clearSearchResults() {
        throw new UnsupportedOperationException("This implementation does not provide this functionality.");
    }

    /** {@inheritDoc} */
    public int getSearchPageSizeLimit() {
        return this.searchPageSizeLimit;
    }

    /** {@inheritDoc} */
    public Set<AuditAction> getAuditActions() {
        try {
            Set<AuditAction> apiAuditActions = new HashSet<AuditAction>();
            Set<AuditActionInfo> allActions = new HashSet<AuditActionInfo>();
            // General and security action infos are merged into one set before they are converted.
            allActions.addAll(auditService.getAuditActionInfos(com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.AuditType.GENERAL));            
            Set<AuditActionInfo> securityAuditActions = auditService.getAuditActionInfos(com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry.AuditType.SECURITY);
            allActions.addAll(securityAuditActions);
            apiAuditActions = AuditHelper.toApiAuditActions(allActions);

            // Only the first security action named downloaded is widened: each file-type subtype
            // of its type gets the same action and display name. Because AuditAction equality uses
            // the type id and action, a subtype already present is not added twice.
            for (AuditActionInfo auditAction : securityAuditActions) {
                if (auditAction.getAction().equals("downloaded")) {
                    List<Type> subTypes = internalTypeService.internalGetSubTypes(auditAction.getTypeId());
                    for (Type subType : subTypes) {
                        if (subType.isFileType()) {      
                            apiAuditActions.add(new AuditAction(subType.getId(), auditAction.getAction(), auditAction.getDisplayName()));
                        }
                    }
                    break;
                }
            }
            return apiAuditActions;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
    
    /**
     * Internal API call. Gets audit entries from the search results given a query and range of rows.
     * 
     * @param token
     *            token of the audit entry query - cannot be null.
     * @param fromRow
     *            start row number (1-based).
     * @param toRow
     *            end row number.
     * @return collection of audit entries defined in the {@link AuditService} API that satisfy the query defined by {@code token}.
     * @throws AuditSearchException
     *             if too many rows are requested or the search results no longer exist.
     */
    @Transactional(readOnly = true)
    public List<AuditEntry> internalGetSearchResults(final String token, final int fromRow, final int toRow) throws AuditSearchException {
        Assert.hasText(token, "Audit search token is required.");
        // Rows are 1-based, so fromRow 0 is refused. The argument checks and the size limit run
        // before the privilege check.
        Assert.isTrue(fromRow > 0, "Starting row requested must be greater than 0");
        Assert.isTrue(toRow >= fromRow, "Ending row requested must be greater than or equal to the starting row requested");
        // The range counts both ends: rows 1 to 5000 are 5000 rows and pass the default limit,
        // while rows 1 to 5001 are 5001 rows and fail.
        if (toRow + 1 - fromRow > this.searchPageSizeLimit) {
            throw new AuditSearchException("The number of audit entries requested exceeds the maximum limit, " + this.searchPageSizeLimit + ".  Please modify the number of rows requested.");
        }

        // Check to see if the user is allowed to get audit entries.
        checkPrivileges();

        try {
            AuditQueryInfo aqInfo = queriesById.get(token);
            // A token that was never issued, was already cleared, or was dropped with its session
            // ends here.
            if (aqInfo == null) {
                throw new AuditSearchException("Audit entries search results no longer exist with id " + token);
            }
            com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery aq = aqInfo.getAuditEntryQuery();
            List<com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry> aes = new ArrayList<com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry>(0);
            // With a stored count of 30, rows 21 to 40 are read as 21 to 30. A request starting at
            // row 31 lies past the count and returns an empty list without a DAO call.
            int realToRow = toRow;
            if (realToRow > aqInfo.getRowCount()) {
                realToRow = aqInfo.getRowCount();
            }
            if (fromRow <= aqInfo.getRowCount()) {
                aes = apiAuditDao.findByQueryAndRows(aq, fromRow, realToRow);
            }
            return AuditHelper.toApiAuditEntries(aes);
        } catch (AuditSearchException e) {
            // Rebuilt with the same message, so it leaves as an AuditSearchException instead of
            // passing through handleThrowable.
            throw new AuditSearchException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /**
     * Internal API call. Clears the search results given a query id.
     * 
     * @param token
     *            token of the search query - cannot be null.
     */
    public void internalClearSearchResults(final String token) {
        Assert.hasText(token, "Audit search token is required.");
        try {
            // Removing a token that is absent from either map simply does nothing there.
            queriesById.remove(token);
            sessionTokenMap.remove(token);
        } catch (final Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onEvent(final Event<?> event) {
        // Only the destroyed event of an authenticated session is handled; every other event is
        // ignored.
        if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) (Object) event;
            ApplicationSession applicationSession = authSessionDestroyedEvent.getSource();

            // Removing entries during this loop is allowed because ConcurrentHashMap iterators are
            // weakly consistent and do not throw ConcurrentModificationException. Every token
            // owned by the session is dropped from both maps.
            for (Map.Entry<String, String> e : sessionTokenMap.entrySet()) {
                if (e.getValue() != null && e.getValue().equals(applicationSession.getId())) {
                    sessionTokenMap.remove(e.getKey());
                    queriesById.remove(e.getKey());
                }
            }
        }
    }

    /**
     * Per-token record of the converted server query and the row count found when search ran.
     */
    private static class AuditQueryInfo {
        private final com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery auditEntryQuery;
        private final int rowCount;

        AuditQueryInfo(final com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery aq, final int rowCount) {
            this.auditEntryQuery = aq;
            this.rowCount = rowCount;
        }

        public int getRowCount() {
            return this.rowCount;
        }

        public com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery getAuditEntryQuery() {
            return this.auditEntryQuery;
        }
    }

    /**
     * Check Privileges
     * 
     * Check to see if the user is allowed to get audit records.
     */
    private void checkPrivileges() {
        try {
            // Privileges are checked against the root context at path /, not against any item
            // named in the query.
            final RepositoryContext tenant = internalRepositoryService.internalGetContextByPath("/");
            // Either privilege is enough; access is denied only when both checks fail.
            if (!authorizationService.hasPrivilege(tenant, AuditPrivileges.PRIVILEGE_AUDIT_REPORTING) && 
                    !authorizationService.hasPrivilege(tenant, AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE)) {
                final String message = "User does not have authorization to get audit records";
                throw new AccessDeniedException(message);
            }
        } catch (RepositoryItemNotFoundException rie) {
            // The root context was not found; the privilege cannot be verified.
            throw new AccessDeniedException("User does not have authorization to get audit records");
        }
    }

}
