/*
 * Records audit entries and serves paged searches over them. Every write passes through
 * doValidate, which takes the user id from the security context when it can, stamps the time and
 * the mode and checks field lengths, before the DAO stores the entry with or without details;
 * doCreate first maps an AuditInfo onto that path. A search checks privileges, counts matching
 * rows and caches the query and count under a random UUID token that later page reads look up.
 * Tokens leave the cache on an explicit clear or when their authenticated session is destroyed.
 */
package com.ralnoro.lsaf.svcs.security.audit.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditActionInfo;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntriesInfo;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryQuery;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditService;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditToken;
import com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditEntrySearchException;
import com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditSearchException;
import com.ralnoro.lsaf.svcs.security.audit.impl.dao.AuditDao;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditDetail;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditProvider;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditorService;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class AuditServiceImpl
implements AuditService, AuditorService, EventListener
{
    private static final Log log = LogFactory.getLog(AuditServiceImpl.class);

    private AuditDao auditDao;

    private AccessDecisionManager accessDecisionManager;

    /**
     * Filled from the AuditProviders factory below; it is not marked required, yet
     * getAuditActionInfos iterates it and throws a NullPointerException if it was never set.
     */
    private Set<AuditProvider> auditProviders;
    
    /**
     * The cache of audit actions by locale
     */
    private final Map<Locale, Set<AuditActionInfo>> auditActionInfosByLocale;

    /**
     * The cache of audit queries by audit token
     */
    private final Map<String, AuditQueryInfo> queriesById;
    
    /**
     * The map of session tokens
     */
    private final Map<String, String> sessionTokenMap;

    /**
     * Action names that form the security trail; for any type other than GENERAL,
     * getAuditActionInfos(AuditType) keeps only the infos whose action is in this set.
     */
    private static final Set<String> SECURITY_AUDIT_ACTIONS = new HashSet<String>(Arrays.asList("downloaded"));
    
    /**
     * Construct the service implementation
     */
    public AuditServiceImpl()
    {
        // Concurrent maps let onEvent remove keys while iterating the key set without a
        // ConcurrentModificationException; they reject null keys and values, so a null locale or
        // token id throws a NullPointerException.
        auditActionInfosByLocale= new ConcurrentHashMap<Locale, Set<AuditActionInfo>>();
        queriesById = new ConcurrentHashMap<String, AuditQueryInfo>();
        sessionTokenMap = new ConcurrentHashMap<String, String>();
    }

    /**
     * Normalizes and checks an entry before it is stored, changing it in place: user id from the
     * security context, the given timestamp and a mode from the context, then length checks.
     * Callers pass the time in, so a batch can share one timestamp.
     */
    private void doValidate(AuditEntry ae, Date timestamp)
    {
        Assert.notNull(ae, "Audit entry is required");

        // Make sure we have a user id
        try 
        {
            // Always force the user id in the audit entry to be from the security context
            // this ensures it is in the correct format, without having to know where a
            // particular audit entry is generated.
            ae.setUserId(ServerSecurityContext.getCurrentUserId());
        }
        catch (SecurityException se) 
        {
            // The id already in the entry survives only when the context cannot name a user; if
            // that id is null or blank, the SecurityException is rethrown.
            if ((ae.getUserId() == null) || (ae.getUserId().trim().equals("")))
            {
                throw se;
            }
        }        
        
        // Anonymous ids are logged with a stack trace but not rejected; the entry is still
        // validated and stored.
        if (ae.getUserId().equals("<anonymous>"))
        {
            log.error("Anonymous should never be audited.  This is a coding error that must be reported!", new IllegalStateException("User id <anonymous> is not a valid auditable user"));
        }
        
        // Always set the timestamp to something reasonable
        ae.setTimestamp(timestamp);

        // Determine audit entry mode based on the current security context
        if( ServerSecurityContext.isSystemContext() )
        {
            ae.setMode( AuditEntry.Mode.SYSTEM );
        }
        else if( ServerSecurityContext.isAdminContext() )
        {
            ae.setMode( AuditEntry.Mode.ADMIN );
        }
        else
        {
            ae.setMode( AuditEntry.Mode.USER );
        }

        // Each call passes a lower and an upper length and a flag: user id, action, source type
        // and source identifier pass a lower bound of 1 and true, while source name and location
        // pass 0 and false; for example, a 33-character user id exceeds its upper bound of 32.
        ValidationUtils.validateString( "audit user id",           ae.getUserId(),            1,   32, true  );
        ValidationUtils.validateString( "audit action",            ae.getAction(),            1,  128, true  );
        ValidationUtils.validateString( "audit source type",       ae.getSourceType(),        1,  128, true  );
        ValidationUtils.validateString( "audit source identifier", ae.getSourceIdentifier(),  1,  255, true  );
        ValidationUtils.validateString( "audit source name",       ae.getSourceName(),        0, 1024, false );
        ValidationUtils.validateString( "audit source location",   ae.getSourceLocation(),    0, 1024, false );
    }

    private void doValidate(List<AuditEntryDetail> aeds)
    {
        // A null or empty list fails here, so any caller that allows no details must branch before
        // calling, as doCreate does.
        Assert.notEmpty(aeds, "Audit entry details are required");

        // Caps the details per entry: 999,999 details pass, while 1,000,000 throw a
        // ValidationException before any single detail is checked.
        if( aeds.size() > 999999 )
        {
            throw new ValidationException( "The number of audit details for a single event cannot exceed 999,999, trying to store " + aeds.size() );
        }

        for( AuditEntryDetail aed : aeds )
        {
            doValidate( aed );
        }
    }

    private void doValidate(AuditEntryDetail aed)
    {
        Assert.notNull(aed, "Audit detail is required");

        ValidationUtils.validateString( "audit detail attribute type",       aed.getAttributeType(),       0,  128, false );
        ValidationUtils.validateString( "audit detail attribute identifier", aed.getAttributeIdentifier(), 0,  255, false );
        // Only the attribute name passes a lower bound of 1 and true; type and identifier pass 0
        // and false.
        ValidationUtils.validateString( "audit detail attribute name",       aed.getAttributeName(),       1,  512, true  );

        // Old and new values use the multi-line variant, each with an upper bound of 65536.
        ValidationUtils.validateMultiLineString( "audit detail attribute old value", aed.getOldValue(), 0, 65536, false );
        ValidationUtils.validateMultiLineString( "audit detail attribute new value", aed.getNewValue(), 0, 65536, false );
    }

    /**
     * Reads one page of a cached search by token, using the query and row count stored at search
     * time rather than counting again.
     */
    private List<AuditEntry> doGetAuditEntriesByToken(AuditToken token, int fromRow, int toRow)
            throws AuditEntrySearchException
    {
        AuditQueryInfo aqInfo = queriesById.get(token.getIdentifier());
        if (aqInfo == null)
        {
            // Reached by a token that was never issued, was cleared, or belonged to a destroyed
            // session.
            throw new AuditEntrySearchException("Audit entries search results no longer exist with id " + token.getIdentifier());
        }
        
        AuditEntryQuery aq = aqInfo.getAuditEntryQuery();
        
        List<AuditEntry> aes;
        // Rows are 1-based and inclusive; if either bound passes the stored count, the whole page
        // is empty rather than cut short, so a count of 50 with rows 41 to 60 returns nothing.
        // getResults clamps the end row first, so its pages avoid this.
        if (fromRow > aqInfo.getRowCount() || toRow > aqInfo.getRowCount())
        {
            aes = new ArrayList<AuditEntry>(0);
        }
        else
        {
            aes = auditDao.findByQueryAndRows(aq, fromRow, toRow);
        }
        return aes;
    }

    /**
     * Maps an AuditInfo onto a new entry and stores it. doValidate overwrites the who argument
     * whenever the security context yields a user id, so who only counts when that lookup throws.
     */
    private AuditEntry doCreate(AuditInfo ai, String who, Date when)
    {
        AuditEntry ae = new AuditEntry();
        ae.setAction(ai.getAction());
        ae.setSourceIdentifier(ai.getIdentifier());
        ae.setSourceLocation(ai.getLocation());
        ae.setSourceName(ai.getName());
        ae.setSourceType(ai.getSourceType());
        ae.setUserId(who);

        doValidate(ae, when);

        // Details are copied into AuditEntryDetail objects and validated as a list before the
        // single DAO call that stores entry and details together; without details the plain create
        // is used, which skips the non-empty assertion in doValidate(List).
        if (ai.getDetails() != null && !ai.getDetails().isEmpty())
        {
            List<AuditEntryDetail> aeds = new ArrayList<AuditEntryDetail>();
            for (AuditDetail ad : ai.getDetails())
            {
                aeds.add(new AuditEntryDetail(ad.getAttributeType(), ad.getAttributeIdentifier(), ad.getAttributeName(), ad.getOldValue(), ad.getNewValue()));
            }
            doValidate(aeds);
            AuditEntry ret = auditDao.createWithDetails(ae, aeds);
            return ret;
        }
        else
        {
            AuditEntry ret = auditDao.create(ae);
            return ret;
        }
    }
    
    @Required
    public void setAuditDao(AuditDao auditDao)
    {
        this.auditDao = auditDao;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager)
    {
        this.accessDecisionManager = accessDecisionManager;
    }

    public void setAuditProviders(Set<AuditProvider> auditProviders)
    {
        this.auditProviders = auditProviders;
    }

    @Override
    @Transactional
    public AuditEntry createAuditEntryWithAuditInfo(final AuditInfo aed)
    {
        Assert.notNull(aed, "Audit entry data is required");

        return doCreate(aed, ServerSecurityContext.getCurrentUserId(), new Date());
    }

    /**
     * Stores every info under one user id and one timestamp taken before the loop. A failing entry
     * throws out of the loop, and under Spring's default rules a runtime exception rolls back the
     * transaction.
     */
    @Override
    @Transactional
    public List<AuditEntry> createAuditEntriesWithAuditInfos(final List<AuditInfo> aeds)
    {
        Assert.notEmpty(aeds, "Audit entry data are required");

        List<AuditEntry> aes = new ArrayList<AuditEntry>(aeds.size());
        String who = ServerSecurityContext.getCurrentUserId();
        Date now = new Date();

        for( AuditInfo aed : aeds )
        {
            aes.add(doCreate(aed, who, now));
        }

        return aes;
    }

    @Transactional
    public AuditEntry createAuditEntry(AuditEntry ae)
    {
    	// The caller's entry is changed in place (user id, timestamp, mode) before the DAO stores
    	// it.
    	doValidate(ae, new Date());
        AuditEntry ret = auditDao.create(ae);
        return ret;
    }

    @Transactional
    public AuditEntry createAuditEntryWithDetails(AuditEntry ae, List<AuditEntryDetail> aeds)
    {
        doValidate(ae, new Date());
        // Unlike the AuditInfo path, details are mandatory here: an empty list fails the non-empty
        // assertion.
        doValidate(aeds);

        AuditEntry ret = auditDao.createWithDetails(ae, aeds);
        return ret;
    }

    @Transactional(readOnly = true)
    public List<AuditEntryDetail> getAuditEntryDetails(String id)
    {
        Assert.hasText(id, "Audit entry identifier is required");

        List<AuditEntryDetail> aes = auditDao.findAuditEntryDetails(id);
        return aes;
    }

    /**
     * Rows are 1-based and inclusive: fromRow must be at least 1 and toRow at least fromRow, so
     * rows 1 to 1 is the smallest page.
     */
    @Transactional(readOnly = true)
    public List<AuditEntry> getAuditEntries(AuditToken token, int fromRow, int toRow)
            throws AuditEntrySearchException
    {
        Assert.notNull(token, "Audit token is required");
        Assert.hasText(token.getIdentifier(), "Audit token identifier is required");
        Assert.isTrue(fromRow > 0, "Starting row requested must be greater than 0");
        Assert.isTrue(toRow >= fromRow, "Ending row requested must be greater than or equal to the starting row requested");

        List<AuditEntry> aes = this.doGetAuditEntriesByToken(token, fromRow, toRow);
        return aes;
    }

    /**
     * Starts a search: checks privileges, fixes the end date, counts matching rows and caches the
     * query under a new token. The query object itself is cached, so later changes to it by the
     * caller change what later pages read.
     */
    @Transactional(readOnly = true)
    public AuditEntriesInfo getAuditEntriesInfoByQuery(AuditEntryQuery aq)
    {
        Assert.notNull(aq, "Audit query is required");

        // A query without a source identifier spans all sources and needs reporting or
        // administrative mode; a query with a source identifier also accepts the viewing
        // privilege.
        if (aq.getSourceIdentifier() == null)
        {
            if (!accessDecisionManager.hasPrivilege(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING) 
                    && !accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE))
            {
                String message = "User does not have authorization to get audit records";
                throw new AccessDeniedException(message);
            }
        }
        else 
        {
            if (!accessDecisionManager.hasPrivilege(AuditPrivileges.PRIVILEGE_AUDIT_VIEWING)
                    && !accessDecisionManager.hasPrivilege(AuditPrivileges.PRIVILEGE_AUDIT_REPORTING)
                    && !accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE))
            {
                String message = "User does not have authorization to get audit records";
                throw new AccessDeniedException(message);
            }
        }
        
        // Make sure the upper limit is not greater than the current time
        if (aq.getToDate() == null || aq.getToDate().getTime() > System.currentTimeMillis()) 
        {
            aq.setToDate(new Date());
        }
        
        AuditEntriesInfo entriesInfo = new AuditEntriesInfo();
        AuditToken auditToken = new AuditToken(UUID.randomUUID().toString());
        entriesInfo.setAuditToken(auditToken);
        // No row limit is applied here, so this flag is always false.
        entriesInfo.setLimitReached(false);

        int rowCount = auditDao.findRowCountByQuery(aq);
        queriesById.put(auditToken.getIdentifier(), new AuditQueryInfo(aq, rowCount));
        
        // Register the session id for this particular token
        ApplicationSessionContext context = ApplicationSessionContextHolder.getContext();
        // Without a session context or session, the token is tied to no session, so only
        // clearAuditEntriesInfo or clearResults removes it.
        if (context != null)
        {
            ApplicationSession applicationSession = context.getSession();
            if (applicationSession != null)
            {
                sessionTokenMap.put(auditToken.getIdentifier(), applicationSession.getIdentifier());   
            }
        }
        
        entriesInfo.setRowCount(rowCount);
        return entriesInfo;
    }

    /**
     * Removes the token from both maps; an unknown token is ignored, and later reads of a removed
     * token throw AuditEntrySearchException.
     */
    public void clearAuditEntriesInfo(AuditToken token)
    {
        Assert.notNull(token, "Audit token is required");
        Assert.hasText(token.getIdentifier(), "Audit token identifier is required");
        
        if (log.isDebugEnabled()) 
        {
            log.debug("removing audit results for token " + token.getIdentifier());
        }
        queriesById.remove(token.getIdentifier());
        sessionTokenMap.remove(token.getIdentifier());
    }

    /**
     * Merges the action infos of every provider for the current locale and caches the result. Two
     * threads that miss the cache at once may both build the set, and the later put wins; the
     * cached set itself is returned, so callers share it.
     */
    public Set<AuditActionInfo> getAuditActionInfos()
    {
        Locale locale = LocaleContextHolder.getLocale();
        Set<AuditActionInfo> infos = auditActionInfosByLocale.get(locale);
        if (infos == null)
        {
            infos = new HashSet<AuditActionInfo>();
            for (AuditProvider ap : auditProviders)
            {
                infos.addAll(ap.getAuditActionInfos(locale));
                
            }
            auditActionInfosByLocale.put(locale, infos);
        }
        return infos;
    }

    /**
     * Runs the query as getAuditEntriesInfoByQuery does; the token of the cached query is the
     * results id. The sort of the query is not used: entries come in the order of the DAO.
     */
    @Override
    @Transactional(readOnly = true)
    public SearchResultsInfo search(AuditQuery query)
    {
        Assert.notNull(query, "Audit query is required");
        AuditEntryQuery aq = new AuditEntryQuery();
        aq.setUserId(query.getUserId());
        aq.setActions(query.getActions());
        aq.setSourceTypes(query.getSourceTypes());
        aq.setSourceIdentifier(query.getSourceId());
        aq.setSourceName(query.getSourceName());
        aq.setSourceLocation(query.getSourceLocation());
        aq.setFromDate(query.getFromDate());
        aq.setToDate(query.getToDate());
        aq.setMode(query.getMode());

        // Privilege checks, the end-date clamp and token caching all happen inside this call; the
        // token becomes the results id used by getResults, getRowCount and clearResults.
        AuditEntriesInfo entriesInfo = getAuditEntriesInfoByQuery(aq);
        SearchResultsInfo sri = new SearchResultsInfo();
        sri.setToken(entriesInfo.getAuditToken().getIdentifier());
        sri.setRowCount(entriesInfo.getRowCount());
        sri.setLimitReached(entriesInfo.isLimitReached());
        return sri;
    }

    /**
     * Offset counts from 0. A page that runs past the end returns the remaining entries.
     */
    @Override
    @Transactional(readOnly = true)
    public List<AuditEntry> getResults(String resultsId, int offset, int count) throws AuditSearchException
    {
        Assert.isTrue(offset >= 0, "Offset must not be negative");
        int rowCount = getRowCount(resultsId);
        // Converts a 0-based offset and count to 1-based inclusive rows, clamped to the stored
        // count: with 25 rows, offset 20 and count 10 give toRow 25 and rows 21 to 25, while
        // offset 25 gives toRow 25 and an empty list.
        int toRow = Math.min(offset + count, rowCount);
        if (count <= 0 || offset >= toRow)
        {
            return new ArrayList<AuditEntry>(0);
        }
        return getAuditEntries(new AuditToken(resultsId), offset + 1, toRow);
    }

    @Override
    public boolean resultsExist(String resultsId)
    {
        Assert.hasText(resultsId, "Results identifier is required");
        // Only checks the cache; it does not touch the database or the session map.
        return queriesById.containsKey(resultsId);
    }

    @Override
    public void clearResults(String resultsId)
    {
        clearAuditEntriesInfo(new AuditToken(resultsId));
    }

    @Override
    public int getRowCount(String resultsId) throws AuditSearchException
    {
        Assert.hasText(resultsId, "Results identifier is required");
        AuditQueryInfo aqInfo = queriesById.get(resultsId);
        if (aqInfo == null)
        {
            throw new AuditEntrySearchException("Audit entries search results no longer exist with id " + resultsId);
        }
        return aqInfo.getRowCount();
    }

    /**
     * All actions are kept in one trail; the security trail is the one of the actions that take
     * content out of the system (downloads).
     */
    @Override
    public Set<AuditActionInfo> getAuditActionInfos(AuditEntry.AuditType forType)
    {
        Assert.notNull(forType, "Audit type is required");
        // GENERAL returns the full cached set; any other type gets a new set holding only the
        // security-trail actions.
        if (forType == AuditEntry.AuditType.GENERAL)
        {
            return getAuditActionInfos();
        }
        Set<AuditActionInfo> infos = new HashSet<AuditActionInfo>();
        for (AuditActionInfo info : getAuditActionInfos())
        {
            if (SECURITY_AUDIT_ACTIONS.contains(info.getAction()))
            {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * The category is the object type of the action; actions registered without a type match any
     * category. An unknown action is shown as it is.
     */
    @Override
    public String getAuditActionDisplayName(String category, String action)
    {
        // An info whose type equals the category wins at once; otherwise the last untyped info for
        // the action supplies the name, and with no match the action itself is returned. For
        // example, category "file" with both a "file"-typed and an untyped info returns the typed
        // name, and a null category never matches a typed info.
        Assert.hasText(action, "Audit action is required");
        String displayName = action;
        for (AuditActionInfo info : getAuditActionInfos())
        {
            if (action.equals(info.getAction()))
            {
                if (info.getTypeId() != null && info.getTypeId().equals(category))
                {
                    return info.getDisplayName();
                }
                if (info.getTypeId() == null)
                {
                    displayName = info.getDisplayName();
                }
            }
        }
        return displayName;
    }

    @Transactional(readOnly = true)
    public Date getLatestAuditTimestamp()
    {
        // A DAO result of 0 is returned as null rather than as the epoch.
        long l = auditDao.findLatestEntryTimestamp();
        if (l == 0)
        {
            return null;
        }
        return new Date(l);
    }

    /**
     * Immutable pair of the query and its row count at search time; the query reference is held as
     * given.
     */
    private static class AuditQueryInfo
    {
        private final AuditEntryQuery auditEntryQuery;
        private final int rowCount;
        AuditQueryInfo(final AuditEntryQuery aq, final int rowCount)
        {
            this.auditEntryQuery = aq;
            this.rowCount = rowCount;
        }
        public int getRowCount()
        {
            return rowCount;
        }
        public AuditEntryQuery getAuditEntryQuery()
        {
            return auditEntryQuery;
        }
    }

    /**
     * Collects every bean that implements AuditProvider as Spring finishes initializing it, and
     * exposes the collected set as a factory bean. getObject returns the same live set each time,
     * so providers processed later are added to the set already handed out.
     */
    static class AuditProviders implements BeanPostProcessor, FactoryBean<Set<AuditProvider>>
    {
        private static final Log logger = LogFactory.getLog(AuditProviders.class);

        private final Set<AuditProvider> auditProviders = new HashSet<AuditProvider>();

        @Override
        public Object postProcessAfterInitialization(Object bean, String beanName)
        {
            // Each bean is returned unchanged; only this class check decides whether it joins the
            // set, and the HashSet keeps one copy of a bean seen twice.
            if (AuditProvider.class.isAssignableFrom(bean.getClass()))
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Detected audit action info provider " + beanName);
                }
                AuditProvider provider = (AuditProvider) bean;
                auditProviders.add(provider);
            }
            return bean;
        }

        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName)
        {
            return bean;
        }

        @Override
        public Set<AuditProvider> getObject()
                throws Exception
        {
            return auditProviders;
        }

        @Override
        public Class<?> getObjectType()
        {
            return Set.class;
        }

        @Override
        public boolean isSingleton()
        {
            // Not a singleton, so the container calls getObject on each lookup; every call still
            // yields the same set instance.
            return false;
        }
    }

    /**
     * Drops every cached search tied to a destroyed authenticated session and ignores other
     * events. Tokens are matched by session id through sessionTokenMap and removed from both maps
     * while the key set is iterated, which ConcurrentHashMap allows.
     */
    @Override
    public void onEvent(Event<?> event)
    {
        if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass()))
        {
            ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
            ApplicationSession applicationSession = authSessionDestroyedEvent.getSource();
            if (log.isDebugEnabled())
            {
                log.debug("Removing audit results for session " + applicationSession.getIdentifier());
            }
            Collection<String> tokenIds = sessionTokenMap.keySet();
            for (String t : tokenIds)
            {
                String sid = sessionTokenMap.get(t);
                if (sid != null && sid.equals(applicationSession.getIdentifier()))
                {
                    sessionTokenMap.remove(t);
                    queriesById.remove(t);
                }
            }
        }
    }
}
