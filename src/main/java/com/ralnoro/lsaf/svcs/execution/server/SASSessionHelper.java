/*
 * Keeps in-memory maps from client sessions to their server-side SAS sessions and from SAS
 * sessions to their language event handlers, and forwards end, release and cancel requests to
 * another cluster over HTTP invoker proxies. Each remote proxy is built per call by copying the
 * settings of a proxy factory bean from a classpath Spring XML context and swapping the host and
 * port in its service URL for those of the target cluster's context. Each remote call is tried
 * once and then retried up to two more times after a configurable pause. If every attempt fails
 * with RemoteAccessException, a RemoteServerConnectionException is thrown. contextService must be
 * set before any remote call, because URL rewriting looks up the cluster context through it.
 */
package com.ralnoro.lsaf.svcs.execution.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.RemoteServerConnectionException;
import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.client.ContextService;
import com.ralnoro.lsaf.svcs.core.context.client.exception.ContextNotFoundException;
import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.CancelExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class provides service utilities to manage SAS sessions.
 */

public class SASSessionHelper {
    /* logger instance for this class */
    private static final Log logger = LogFactory.getLog(SASSessionHelper.class.getName());

    /** Constants, Literals, Messages */
    private static final int RETRY_TRIES_ON_COMM_FAILURE = 2;
    /**
     * Default pause between retries in milliseconds, as passed to Thread.sleep: 1000 means one
     * second.
     */
    private static final int SLEEP_BETWEEN_RETRIES = 1000;

    /**
     * ConcurrentHashMap lets several request threads save, read and remove entries without extra
     * locking; it rejects null keys and values, so saving a null session or SAS session throws
     * NullPointerException.
     */
    private final Map<Session, SASSession> sessions = new ConcurrentHashMap<Session, SASSession>();
    /**
     * SASSession does not override equals or hashCode, so handlers are found by the identity of
     * the exact SASSession instance that was saved.
     */
    private final Map<SASSession, LanguageEventsHandler> eventHandlers = new ConcurrentHashMap<SASSession, LanguageEventsHandler>();
    private ContextService contextService;
    /**
     * Milliseconds slept before each retry; zero makes retries immediate, and a negative value
     * makes Thread.sleep throw IllegalArgumentException, which is not caught.
     */
    private int sleepIntervalForRemoteRequestRetries = SLEEP_BETWEEN_RETRIES;

    // setter to configure the sleep interval between retry service calls
    public void setSleepIntervalForRemoteRequestRetries(int iSleepIntervalForRemoteRequestRetries) {
        this.sleepIntervalForRemoteRequestRetries = iSleepIntervalForRemoteRequestRetries;
    }

    /**
     * Needed because getRemoteServiceUrl dereferences contextService on every remote call.
     */
    @Required
    public void setContextService(ContextService contextService) {
        this.contextService = contextService;
    }

    /** IoC beans */
    private final ApplicationContext applicationContext = new ClassPathXmlApplicationContext(
            "sas-administration-config.xml");
    private int retryCount;

    /**
     * InvalidSasSessionException is unchecked here, since the method declares no throws clause;
     * callers get it instead of a null result when the session was never saved or has been
     * removed.
     */
    public SASSession getSASSession(final Session session) {
        final SASSession sasSession = sessions.get(session);
        if (sasSession == null) {
            throw new InvalidSasSessionException("SAS Session does not exist, may have been terminated");
        }
        return sasSession;
    }

    /**
     * Returns null when no handler was saved for this SAS session instance.
     */
    public LanguageEventsHandler getLanguageEventsHandler(SASSession sas) {
        LanguageEventsHandler leh = eventHandlers.get(sas);
        return leh;
    }

    /**
     * Replaces any SAS session already mapped to an equal Session key.
     */
    public void saveSASSession(final Session session, final SASSession sas) {
        sessions.put(session, sas);
    }

    public void saveLanguageEventsHandler(final SASSession sas, final LanguageEventsHandler leh) {
        eventHandlers.put(sas, leh);
    }

    /**
     * Returns a snapshot copy of the keys, so callers can iterate it while other threads add or
     * remove sessions.
     */
    public List<Session> getAllSASSessions() {
        return new ArrayList<Session>(sessions.keySet());
    }

    /**
     * Only the session map is changed; the event handler for the returned SAS session stays saved
     * until removeLanguageEventsHandler is called with it.
     */
    public SASSession removeSASSession(final Session session) {
        return sessions.remove(session);
    }

    public LanguageEventsHandler removeLanguageEventsHandler(final SASSession sas) {
        return eventHandlers.remove(sas);
    }

    /**
     * Several Session keys may point at one SAS session, so the whole map is scanned rather than
     * removing a single key.
     */
    public void removeSession(final SASSession session) {

        // removes every session key mapped to the given SAS session
        Collection<Session> sessionObjs = sessions.keySet();

        // ConcurrentHashMap's key set iterates in a weakly consistent way, so removing entries
        // inside this loop does not throw ConcurrentModificationException.
        for (final Session s : sessionObjs) {
            final SASSession sas = sessions.get(s);
            // The null check covers a key removed by another thread between iteration and get; ==
            // compares references, so only this exact instance matches.
            if (sas != null && sas == session) {
                sessions.remove(s);
            }
        }
    }

    /** Checks whether the session is hosted on the local cluster */
    public boolean isLocalSession(final Session session) {
        // Compares the session's cluster id with the identifier of the current thread's context; a
        // null cluster id throws NullPointerException.
        return session.getClusterId().equals(ContextHolder.getContext().getIdentifier());
    }

    private SessionService getRemoteSessionService(final String remoteClusterId)
            throws ObjectNotFoundException {
        // The leading & asks Spring for the proxy factory bean itself rather than the proxy it
        // produces, so its settings can be copied.
        final HttpInvokerProxyFactoryBean shared = (HttpInvokerProxyFactoryBean) applicationContext
                .getBean("&executionSessionService");
        // A separate proxy with the redirected URL is built so calls reach the remote cluster's
        // host and port.
        final HttpInvokerProxyFactoryBean bean = copyProxyFactory(shared);
        // Only the host and port part of the shared URL changes, so the context path and service
        // name stay the same on the remote cluster.
        bean.setServiceUrl(getRemoteServiceUrl(shared.getServiceUrl(), remoteClusterId));
        // afterPropertiesSet must run before getObject, because it builds the proxy from the
        // interface and URL set above.
        bean.afterPropertiesSet();
        final SessionService remoteSessionService = (SessionService) bean.getObject();
        return remoteSessionService;
    }

    /**
     * Copies the four settings a new proxy needs; the service URL is left unset for the caller to
     * supply.
     */
    private static HttpInvokerProxyFactoryBean copyProxyFactory(final HttpInvokerProxyFactoryBean shared) {
        final HttpInvokerProxyFactoryBean bean = new HttpInvokerProxyFactoryBean();
        bean.setServiceInterface(shared.getServiceInterface());
        bean.setCodebaseUrl(shared.getCodebaseUrl());
        bean.setRemoteInvocationFactory(shared.getRemoteInvocationFactory());
        bean.setHttpInvokerRequestExecutor(shared.getHttpInvokerRequestExecutor());
        return bean;
    }

    /**
     * Same construction as getRemoteSessionService, but for the submission service bean.
     */
    private SubmissionService getRemoteSubmissionService(final String remoteClusterId)
            throws ObjectNotFoundException {

        final HttpInvokerProxyFactoryBean shared = (HttpInvokerProxyFactoryBean) applicationContext
                .getBean("&submissionService");
        final HttpInvokerProxyFactoryBean bean = copyProxyFactory(shared);
        bean.setServiceUrl(getRemoteServiceUrl(shared.getServiceUrl(), remoteClusterId));
        bean.afterPropertiesSet();
        final SubmissionService remoteSubmissionService = (SubmissionService) bean.getObject();
        logger.debug("Remote Service url=" + bean.getServiceUrl());
        return remoteSubmissionService;
    }

    /**
     * Spring does not mark the surrounding transaction for rollback when either of these
     * exceptions escapes.
     */
    @Transactional(noRollbackFor = { RemoteAccessException.class, RemoteServerConnectionException.class })
    public Submission remoteExecuteCancelExecution(final Submission submission)
            throws ExecutionException, CancelExecutionException, SubmissionNotFoundException,
            ObjectNotFoundException {
        // retrieves the submission service for the remote cluster the session is hosted
        final SubmissionService remoteSubmissionService = getRemoteSubmissionService(submission.getSession()
                .getClusterId());

        // cancels submission
        boolean success = false;
        Submission rval = null;
        try {
            rval = remoteSubmissionService.cancelSubmission(submission);
            success = true;
        } catch (final RemoteAccessException e) {
            logger.warn("Exception while executing remote cancel submision request. Cause ="
                    + e.getMessage());
            logger.info("Retrying remote cancel submision request for submission =" + submission.getName()
                    + ", session=" + submission.getSession().getIdentifier());

            // This local counter shadows the retryCount field, so each call starts counting from
            // zero.
            int retryCount = 0;
            // cancels submission / retry iteration
            while (!success && retryCount < RETRY_TRIES_ON_COMM_FAILURE) {
                try {
                    // An interrupted pause is logged and the next attempt still proceeds.
                    Thread.sleep(sleepIntervalForRemoteRequestRetries);
                } catch (final InterruptedException interruptedException) {
                    logger.error("Exception caught", interruptedException);
                }

                try {
                    rval = remoteSubmissionService.cancelSubmission(submission);
                    success = true;
                    // quits retrying
                    break;
                } catch (final RemoteAccessException retryException) {
                    logger.warn("Exception while executing remote cancel submision request. Cause ="
                            + retryException.getMessage());
                    retryCount++;
                }
            }
        }
        // Reached only when the first call and both retries threw RemoteAccessException; any other
        // exception from cancelSubmission propagates at once without retrying.
        if (!success) {
            throw new RemoteServerConnectionException("Failed to send cancel submission request to remote url");
        }

        return rval;
    }

    @Transactional(noRollbackFor = { RemoteAccessException.class, RemoteServerConnectionException.class })
    public Session remoteExecuteEndSession(final Session session) throws IOException, ObjectNotFoundException {
        final SessionService remoteSessionService = getRemoteSessionService(session.getClusterId());
        boolean success = false;
        Session rval = null;
        try {
            rval = remoteSessionService.endSession(session);
            success = true;
        } catch (final RemoteAccessException e) {
            logger.warn("Exception while executing end remote session request. Cause =" + e.getMessage());
            logger.info("Retrying remote end session request for session=" + session.getIdentifier());

            int retryCount = 0;

            while (!success && retryCount < RETRY_TRIES_ON_COMM_FAILURE) {
                try {
                    Thread.sleep(sleepIntervalForRemoteRequestRetries);
                } catch (final InterruptedException interruptedException) {
                    // nothing to do
                }
                try {
                    rval = remoteSessionService.endSession(session);
                    success = true;
                    // quits retrying
                    break;
                } catch (final RemoteAccessException retryException) {
                    logger.warn("Exception while executing end remote session request. Cause ="
                            + retryException.getMessage());
                    retryCount++;
                }
            }
        }
        // After three failed attempts (the first call and two retries), the communication failure
        // is reported as RemoteServerConnectionException.
        if (!success) {
            throw new RemoteServerConnectionException("Failed to send end session request to remote url");
        }
        return rval;
    }

    @Transactional(noRollbackFor = { RemoteAccessException.class, RemoteServerConnectionException.class })
    public void remoteExecuteReleaseEndedSession(final Session session) throws ObjectNotFoundException,
            SessionException {
        final SessionService remoteSessionService = getRemoteSessionService(session.getClusterId());
        boolean success = false;

        try {
            remoteSessionService.releaseEndedSession(session);
            success = true;
        } catch (final RemoteAccessException e) {
            logger.warn("Exception while executing remote release session request. Cause =" + e.getMessage());

            int retryCount = 0;

            while (!success && retryCount < RETRY_TRIES_ON_COMM_FAILURE) {
                // Logged before each retry, so a fully failed release writes this line twice.
                logger.info("Retrying release remote session, identifier=" + session.getIdentifier());

                try {
                    Thread.sleep(sleepIntervalForRemoteRequestRetries);
                } catch (final InterruptedException interruptedException) {
                    // nothing to do
                }
                try {
                    remoteSessionService.releaseEndedSession(session);
                    success = true;
                    // quits retrying
                    break;
                } catch (final RemoteAccessException retryException) {
                    logger.warn("Exception while executing remote release session request. Cause ="
                            + retryException.getMessage());
                    retryCount++;
                }
            }
        }
        if (!success) {
            throw new RemoteServerConnectionException("Failed to send release session request to remote url");
        }
    }

    /**
     * Returns an empty string when serviceUrl is null or has fewer than three slash-separated
     * pieces, which then becomes the proxy's URL.
     */
    private String getRemoteServiceUrl(final String serviceUrl, final String clusterId)
            throws ObjectNotFoundException {

        String remoteServiceUrl = "";

        if (serviceUrl != null) {
            Context context;
            try {
                // A cluster id with no known context becomes ObjectNotFoundException, keeping the
                // original exception as its cause.
                context = contextService.getContext(clusterId);
            } catch (final ContextNotFoundException e) {
                throw new ObjectNotFoundException(e.getLocalizedMessage(), e);
            }
            // Builds the host and port pair for the target cluster from its context, for example a
            // host name, a colon, then the HTTP port.
            final String fullHostName = context.getHostName() + ":" + context.getHttpPort();

            // Address composition: protocol : // box : port / context path / service
            final String[] urlComponents = serviceUrl.split("/");
            String hostPart = "";
            if (urlComponents.length > 2) {
                hostPart = urlComponents[2];
                // String.replace swaps every occurrence of the old host and port text, including
                // any repeat of it later in the path.
                remoteServiceUrl = serviceUrl.replace(hostPart, fullHostName);
            }
        }
        return remoteServiceUrl;
    }

}
