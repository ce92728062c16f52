package com.ralnoro.lsaf.svcs.security.session.impl.web;

import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationRequest;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * The identity filter is responsible for creating a session and setting up the
 * thread local session context. It should run after the users have
 * authenticated.
 * Note: A session is only created once the user authenticates.
 */
public class ApplicationSessionContextPersistenceFilter extends OncePerRequestFilter {
	private static final Log log = LogFactory.getLog(ApplicationSessionContextPersistenceFilter.class);
	private static final String SAS_APPLICATION_SESSION_CONTEXT_KEY = "SAS_APPLICATION_SESSION_CONTEXT";
	private EventSender eventSender;

	/**
	 * OncePerRequestFilter runs this once per request dispatch, so the context set up here spans
	 * the whole filter chain below it.
	 */
	@Override
	protected void doFilterInternal(HttpServletRequest httRequest, HttpServletResponse httpResponse,
			FilterChain filterChain) throws ServletException, IOException {

		boolean debug = log.isDebugEnabled();
		try {

			// Clear the any context data, in case there is still something
			// around from previous request
			ApplicationSessionContextHolder.clearContext();

			// Check for a spring security context. Non-authenticated requests
			// will not have a context
			if (null != SecurityContextHolder.getContext().getAuthentication()) {
				// getSession(false) never creates an HTTP session. Without one, the context gets a
				// throwaway session whose identifier stays "0", and no creation event is sent.
				HttpSession httpSession = httRequest.getSession(false);

				// Unless it has been populated (in which case a session exists)
				ApplicationSession session = new ApplicationSession("0");
				// Each request gets a fresh random UUID, so request IDs differ even within one
				// session.
				ApplicationRequest request = new ApplicationRequest(UUID.randomUUID().toString());
				request.setRemoteAddress(httRequest.getRemoteAddr());
				request.setRemoteHost(httRequest.getRemoteHost());
				request.setRemoteUserId(httRequest.getRemoteUser());
				request.setServerName(httRequest.getServerName());
				request.setServerPort(httRequest.getServerPort());
				request.setTimeStamp(System.currentTimeMillis());
				// If we have a HTTP session...
				if (null != httpSession) {
					// And we haven't generated a session yet...
					if (null == httpSession.getAttribute(SAS_APPLICATION_SESSION_CONTEXT_KEY)) {
						// First authenticated request on this HTTP session. The application
						// session takes the HTTP session ID, which matches the ID the listener
						// adapter reads from the destroyed event.
						session.setCreationDate(new Date());
						session.setIdentifier(httpSession.getId());
						// The session is stored before the event is sent, so a failing send is not
						// repeated on later requests of this session.
						httpSession.setAttribute(SAS_APPLICATION_SESSION_CONTEXT_KEY, session);
						ApplicationSessionEvent.AuthenticatedApplicationSessionCreatedEvent event = new ApplicationSessionEvent.AuthenticatedApplicationSessionCreatedEvent(
								session);
						if (debug) {
							log.debug("Authenticated session created " + session);
						}
						eventSender.send(event);
					}

					// Use session from the HTTP session
					else {
						Object value = httpSession.getAttribute(SAS_APPLICATION_SESSION_CONTEXT_KEY);

						if (value == null) {
							throw new IllegalStateException(
									"Application session filter has been run but the session was not found");
						}

						if (!(value instanceof ApplicationSession)) {
							throw new IllegalStateException("Application session object was found but was not the proper type " + value);
						}

						// The same ApplicationSession instance is shared by every request of this
						// HTTP session, so changes such as setLoggedOut carry over to later
						// requests.
						session = (ApplicationSession) value;
					}
				}

				ApplicationSessionContext context = new ApplicationSessionContext();
				context.setSession(session);
				context.setCurrentRequest(request);
				// Unauthenticated requests skip this, so downstream getContext() yields an empty
				// context with no session.
				ApplicationSessionContextHolder.setContext(context);
				if (debug) {
					log.debug("ApplicationSessionContextHolder set: " + context);
				}
			}

			// Continue request processing
			filterChain.doFilter(httRequest, httpResponse);
		}

		// Clear thread local so it can be garbage collected properly
		finally {
			// getContext() lazily stores an empty context, so this also clears any context created
			// during the chain. Without it a pooled thread would carry this user's context into
			// the next request.
			ApplicationSessionContextHolder.clearContext();

			if (debug) {
				log.debug("ApplicationSessionContextHolder now cleared, as request processing completed");
			}
		}
	}

	/**
	 * Sets the event sender Required for initialization by Spring.
	 * 
	 * @param eventSender
	 *            the eventSender
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}
}
