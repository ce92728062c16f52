package com.ralnoro.lsaf.execution.session.impl;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.execution.session.Session;
import com.ralnoro.lsaf.execution.session.SessionSearchResults;
import com.ralnoro.lsaf.svcs.execution.session.client.query.SessionQuery;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * This class contains static methods to convert instances from and to Server model instances
 */
public final class SessionHelper
{
    /**
     * Converts a Server Session item to an API Session item
     * 
     * @param serverSession - server Session item to convert
     * @return API Execution Session instance
     */
    public static Session toApiSession(com.ralnoro.lsaf.svcs.execution.session.client.Session serverSession)
    {
        // A null input gives null rather than an exception. Every converter in this class follows
        // this rule.
        if (serverSession == null)
        {
            return null;
        }

        // The constructor arguments are positional, so their order must match the Session
        // constructor exactly. Enum fields go through the converters below, and a null enum stays
        // null.
        Session sasSession = new Session(serverSession.getTypeId(), serverSession.getId(), serverSession.getDateStarted(),
                                         serverSession.getDateEnded(), toApiSessionType(serverSession.getType()),
                                         toApiSessionState(serverSession.getState()), serverSession.getUserId(),
                                         serverSession.getSubmissionName(), serverSession.getClientId(),
                                         toApiSessionEngine(serverSession.getEngine()), serverSession.getLogErrors(),
                                         serverSession.getLogWarnings());
        return sasSession;
    }

    /**
     * Converts a list of Server Session items to a set of API Session items
     * 
     * @param serverSessions - list of server Session items to convert
     * @return API Execution Session set
     */
    public static Set<Session> toApiSessions(List<com.ralnoro.lsaf.svcs.execution.session.client.Session> serverSessions)
    {
        // A null list gives null, not an empty set, so callers must check for null.
        if (serverSessions == null)
        {
            return null;
        }

        // The list becomes a HashSet, so list order is lost, and sessions that Session.equals
        // treats as equal are kept only once. A null element maps to null and is stored as a
        // single null entry.
        Set<Session> sessions = new HashSet<>();
        for (com.ralnoro.lsaf.svcs.execution.session.client.Session serverSession : serverSessions)
        {
            sessions.add(toApiSession(serverSession));
        }

        return sessions;
    }

    /**
     * Converts a SessionType from server session to APIsession
     * 
     * @param serverSessionType - the session type to convert
     * @return session type for API Session
     */
    private static Session.SessionType toApiSessionType(com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType serverSessionType)
    {
        if (serverSessionType == null)
        {
            return null;
        }

        // Server names differ from API names here: BATCH becomes WORKSPACE_JOB, BATCH_PUBLISHED
        // becomes PUBLISHED_JOB, BATCH_SYSTEM becomes SYSTEM and BATCH_TEST becomes TEST_JOB. This
        // must stay the exact inverse of toServerSessionType, or a type will not survive a round
        // trip.
        switch (serverSessionType)
        {
            case BATCH_PUBLISHED:
                return Session.SessionType.PUBLISHED_JOB;
            case BATCH:
                return Session.SessionType.WORKSPACE_JOB;
            case INTERACTIVE:
                return Session.SessionType.INTERACTIVE;
            case BATCH_SYSTEM:
                return Session.SessionType.SYSTEM;
            case BATCH_TEST:
                return Session.SessionType.TEST_JOB;
            case UNKNOWN:
                return Session.SessionType.UNKNOWN;
            default:
                // A constant added to the server enum without a case here fails at run time with
                // this exception, not at compile time.
                throw new SystemException("Unmapped server session type: " + serverSessionType.name());
        }
    }

    /**
     * Converts a SessionType from API session to a server session
     * 
     * @param apiSessionType - the session type to convert
     * @return session type for server Session
     */
    private static com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType toServerSessionType(Session.SessionType apiSessionType)
    {
        if (apiSessionType == null)
        {
            return null;
        }

        // Mirrors toApiSessionType case for case. A change to one mapping needs the matching
        // change in the other.
        switch (apiSessionType)
        {
            case PUBLISHED_JOB:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType.BATCH_PUBLISHED;
            case WORKSPACE_JOB:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType.BATCH;
            case INTERACTIVE:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType.INTERACTIVE;
            case SYSTEM:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType.BATCH_SYSTEM;
            case TEST_JOB:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType.BATCH_TEST;
            case UNKNOWN:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionType.UNKNOWN;
            default:
                throw new SystemException("Unmapped api session type: " + apiSessionType.name());
        }
    }

    /**
     * Converts a SessionEngine from a server session to a API session
     * 
     * @param serverSessionEngine - the session engine to convert
     * @return the session engine for API Session
     */
    private static Session.SessionEngine toApiSessionEngine(com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionEngine serverSessionEngine)
    {
        if (serverSessionEngine == null)
        {
            return null;
        }

        // Only SAS, R and COMPOSITE are mapped. Any other engine constant throws.
        switch (serverSessionEngine)
        {
            case SAS:
                return Session.SessionEngine.SAS;
            case R:
                return Session.SessionEngine.R;
            case COMPOSITE:
                return Session.SessionEngine.COMPOSITE;
            default:
                throw new SystemException("Unmapped server session engine: " + serverSessionEngine.name());
        }
    }

    /**
     * Convert a SessionEngine from API session to a server session
     * 
     * @param apiItem - the session engine to convert
     * @return the session engine for server Session
     */
    private static com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionEngine toServerSessionEngine(Session.SessionEngine apiItem)
    {
        if (apiItem == null)
        {
            return null;
        }

        // The inverse of toApiSessionEngine. The two must list the same engines.
        switch (apiItem)
        {
            case SAS:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionEngine.SAS;
            case R:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionEngine.R;
            case COMPOSITE:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionEngine.COMPOSITE;
            default:
                throw new SystemException("Unmapped api session engine: " + apiItem.name());
        }
    }

    /**
     * Converts a SessionState from server session to API Session
     * 
     * @param serverState - the session state to convert
     * @return session state for API Session
     */
    public static Session.SessionState toApiSessionState(com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState serverState)
    {
        if (serverState == null)
        {
            return null;
        }

        // This is public, unlike the other enum converters, so callers outside this class depend
        // on its null-in, null-out rule and on its exception for unmapped states.
        switch (serverState)
        {
            case ACTIVE:
                return Session.SessionState.ACTIVE;
            case BROKEN:
                return Session.SessionState.BROKEN;
            case ENDED:
                return Session.SessionState.ENDED;
            case ENDING:
                return Session.SessionState.ENDING;
            case IDLE:
                return Session.SessionState.IDLE;
            default:
                throw new SystemException("Unmapped server session state: " + serverState.name());
        }
    }

    /**
     * Converts a SessionState from API session to a server session
     * 
     * @param apiState - the session state to convert
     * @return the session state for server Session
     */
    private static com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState toServerSessionState(Session.SessionState apiState)
    {
        if (apiState == null)
        {
            return null;
        }

        // The inverse of toApiSessionState. Both directions must cover the same five states.
        switch (apiState)
        {
            case ACTIVE:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState.ACTIVE;
            case BROKEN:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState.BROKEN;
            case ENDED:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState.ENDED;
            case ENDING:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState.ENDING;
            case IDLE:
                return com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState.IDLE;
            default:
                throw new SystemException("Unmapped api session state: " + apiState.name());
        }
    }

    /**
     * Converts an API Execution Session Query to a Server Execution Session query
     * 
     * @param apiItem - an API Execution Session query to convert
     * @return converted server Session Query
     */
    public static SessionQuery toServerSessionQuery(com.ralnoro.lsaf.execution.session.SessionQuery apiItem)
    {
        // A null query gives null and not an empty server query, so the caller decides what a
        // missing query means.
        if (apiItem == null)
        {
            return null;
        }

        SessionQuery serverQuery = new SessionQuery();
        // Enum filters are converted, and a null filter stays null. Dates, limit and user id are
        // passed through unchanged.
        serverQuery.setEngine(toServerSessionEngine(apiItem.getEngine()));
        serverQuery.setFromDateEnded(apiItem.getFromDateEnded());
        serverQuery.setToDateEnded(apiItem.getToDateEnded());
        serverQuery.setLimit(apiItem.getLimit());
        serverQuery.setState(toServerSessionState(apiItem.getState()));
        // The API query calls this field the submission label, while the server query calls it the
        // submission name.
        serverQuery.setSubmissionName(apiItem.getSubmissionLabel());
        serverQuery.setToDateStarted(apiItem.getToDateStarted());
        serverQuery.setFromDateStarted(apiItem.getFromDateStarted());
        serverQuery.setType(toServerSessionType(apiItem.getType()));
        serverQuery.setUserId(apiItem.getUserId());

        return serverQuery;
    }

    /**
     * Converts server Session Search Results into an API Session Search Results
     * 
     * @param serverItem - The server Session Search Results to convert
     * @return converted API Session Search Results
     */
    public static SessionSearchResults toApiSessionSearchResults(com.ralnoro.lsaf.svcs.execution.session.client.query.SessionSearchResults serverItem)
    {
        if (serverItem == null)
        {
            return null;
        }

        // A null session list from the server gives results that hold a null set. The limit flag
        // is copied as is.
        return new com.ralnoro.lsaf.execution.session.SessionSearchResults(toApiSessions(serverItem.getSessions()),
                                                                       serverItem.isLimitReached());
    }
}
