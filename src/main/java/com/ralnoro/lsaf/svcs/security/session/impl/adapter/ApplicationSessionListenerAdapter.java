package com.ralnoro.lsaf.svcs.security.session.impl.adapter;

import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.session.SessionCreationEvent;
import org.springframework.security.core.session.SessionDestroyedEvent;
import org.springframework.security.web.authentication.logout.LogoutHandler;

/**
 * Adapts Spring Security application events to SAS application events.
 * 
 */
public class ApplicationSessionListenerAdapter implements ApplicationListener<ApplicationEvent>,
		LogoutHandler {
	private static final Log log = LogFactory
			.getLog(ApplicationSessionListenerAdapter.class.getName());
	private EventSender eventSender;

	/**
	 * The request parameter indicating that the logout was caused by a
	 * timeout, e.g. https://host.example/SAS/logout?timeout=true
	 */
	private static final String PARAMETER_TIMEOUT = "timeout";

	/**
	 * Sets the event sender.
	 * 
	 * @param eventSender
	 *            the event sender
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	/**
	 * Handles events as they come into the Spring application context. It will
	 * capture session creation events and session destruction
	 * 
	 * @param event
	 *            the event to consider
	 */
	public void onApplicationEvent(ApplicationEvent event) {
		// Creation is only logged here. The matching SAS creation event is sent by the persistence
		// filter on the first authenticated request.
		boolean debug = log.isDebugEnabled();

		// Handle session creation events
		if (event instanceof SessionCreationEvent) {
			SessionCreationEvent e = (SessionCreationEvent) event;
			if (debug) {
				log.debug("Application session created " + e);
			}
		}

		// Handle session destruction events
		else if (event instanceof SessionDestroyedEvent) {
			SessionDestroyedEvent e = (SessionDestroyedEvent) event;
			// The session built here holds only the identifier and, when authenticated, the user
			// ID. It has no creation date.
			ApplicationSession session = new ApplicationSession(e.getId());
			SecurityContext ctx = e.getSecurityContext();
			if (debug) {
				log.debug("Application session destroyed " + e);
			}

			// For authenticated sessions, fire an event
			if ((ctx != null) && (ctx.getAuthentication() != null)) {
				session.setUserId(ctx.getAuthentication().getName());
				ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent asde = new ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent(
						session);
				eventSender.send(asde);
			}
		}
	}

	/**
	 * Handle log out
	 * 
	 * @param request
	 *            the request
	 * @param response
	 *            the response
	 * @param authentication
	 *            the authentication request
	 */
	public void logout(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) {
		if (log.isDebugEnabled()) {
			log.debug("Logout detected for "
					+ (authentication != null ? authentication.getName() : null));
		}

		// Boolean.valueOf is true only for "true" in any letter case, and a missing parameter
		// gives false. So "?timeout=true" marks the session as not logged out, while a plain
		// logout marks it logged out.
		boolean timeout = Boolean.valueOf(request.getParameter(PARAMETER_TIMEOUT));
		// The session is in the thread context only when this handler runs inside the persistence
		// filter on an authenticated request; a logout without one has no session to mark.
		ApplicationSession session = ApplicationSessionContextHolder.getContext().getSession();
		if (session != null) {
			session.setLoggedOut(!timeout);
		}
	}
}
