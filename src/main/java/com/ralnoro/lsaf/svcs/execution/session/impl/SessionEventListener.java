/*
 * Routes system events to the execution session services by testing the event's class, so
 * subclasses match too and the first matching branch wins. Execute events and invalid-session
 * events go to ServerSessionService, keyed by session identifier. A destroyed authenticated
 * application session triggers release of its interactive sessions under the user's identity,
 * falling back to the system identity. A stopped context on this node triggers cleanup through
 * SessionCleanupService. The three services are required setters and are used without null checks.
 */
package com.ralnoro.lsaf.svcs.execution.session.impl;

import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.core.context.server.event.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.server.ServerSessionService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionCleanupService;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Listener of some events issued by the system.
 *
 */
public class SessionEventListener implements EventListener {

	private static final Log logger = LogFactory.getLog(SessionEventListener.class.getName());

	private ServerSessionService serverSessionService;

	private SessionCleanupService sessionCleanupService;

	private RunAsManager runAsManager;

	/**
	 * Set the ServerSessionService
	 * 
	 * @param serverSessionService
	 */
	@Required
	public void setServerSessionService(ServerSessionService serverSessionService) {
		this.serverSessionService = serverSessionService;
	}

	/**
	 * Set the SessionCleanupService
	 * 
	 * @param sessionCleanupService
	 */
	@Required
	public void setSessionCleanupService(SessionCleanupService sessionCleanupService) {
		this.sessionCleanupService = sessionCleanupService;
	}
	
	/**
	 * Set the <code>RunAsManager</code>
	 * 
	 * @param runAsManager
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Override
	public void onEvent(Event<?> event) {
		if (ExecuteEvent.class.isAssignableFrom(event.getClass())) {

			// handle run events about a sas session
			final Session sessionFromEvent = ((ExecuteEvent<?>) event).getSession();
			// Execute events built without a session carry null and are dropped here, so only
			// session-bound submissions reach the session service.
			if (sessionFromEvent != null) {
				logger.debug("SasSessionServiceImpl: received event = " + event.getClass() + ", session ="
						+ sessionFromEvent.getIdentifier());
				serverSessionService.handleSessionExecuteEvent((ExecuteEvent<?>) event,
						sessionFromEvent.getIdentifier());
			}

		} else if (ExecuteSessionEvent.ExecuteSessionInvalidEvent.class.isAssignableFrom(event.getClass())) {
			
			// handle a sas session that is no longer valid
			final Session sessionFromEvent = ((ExecuteSessionEvent.ExecuteSessionInvalidEvent) event).getSource();
			// The invalid event's source is the session itself, so its identifier alone tells the
			// service which session is affected.
			if (sessionFromEvent != null) {
				logger.debug("SasSessionServiceImpl: received event = " + event.getClass() + ", session="
						+ sessionFromEvent.getIdentifier());
				serverSessionService.handleInvalidSessionEvent(sessionFromEvent.getIdentifier());
			}

		} else if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event
				.getClass())) {

			// handle event of an application session ending
			final ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDeleteEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
			final ApplicationSession applicationSession = authSessionDeleteEvent.getSource();
			logger.debug("Application Session has terminated - releasing associated interactive sas sessions"
					+ applicationSession.getIdentifier());
			
			RunAsContext rac = null;
			try {
				// first try to release using the user's context
				rac = runAsManager.buildRunAsUnauthenticatedUserContext(applicationSession.getUserId());
				rac.run();
				serverSessionService.releaseInteractiveSASSessionsOfSession(applicationSession);
				
			} catch (RunAsAuthenticationException e1) {
				logger.info("Failed to set user context for releasing interactive "
						+ "SAS sessions associated with application session id ="
						+ applicationSession.getIdentifier() + "; " + e1.getMessage() + " "
						+ " Attempting to use system context.");
				
				// attempt to use a system context instead
				RunAsContext sac = null;
				try {
					sac = runAsManager.buildRunAsSystemContext();
					sac.run();
					serverSessionService.releaseInteractiveSASSessionsOfSession(applicationSession);
					
				} catch (RunAsAuthenticationException e2) {
					logger.error("Failed to set system context for releasing interactive "
							+ "SAS sessions associated with application session id ="
							+ applicationSession.getIdentifier() + "; " + e2.getMessage());
				} finally {
					// The system context is reset before the outer finally resets the user
					// context, so every context that was built is undone even when both attempts
					// fail.
					if (sac != null)
						sac.reset();
				}
				
			} finally {
				// rac is still null when building the user context threw, so only a context that
				// was actually built gets reset.
				if (rac != null)
					rac.reset();
			}
			

		} else if (ContextEvent.ContextStoppedEvent.class.isAssignableFrom(event.getClass())) {

			// cluster node is being shutdown
			final ContextEvent.ContextStoppedEvent contextStoppedEvent = (ContextEvent.ContextStoppedEvent) event;
			final Context context = contextStoppedEvent.getSource();

			final String contextId = context.getIdentifier();
			logger.info("Cluster Node is being shutdown - releasing associated sas sessions, contextid=" + contextId);
			// Stopped contexts other than this node's own are skipped. Cleanup here passes true,
			// where the startup cleaner passes false.
			if (contextId.equals(ContextHolder.getContext().getIdentifier())) {
				sessionCleanupService.cleanUp(true);
			}
		}
	}
}
