/*
 * Runs the standard BASIC success handling, then makes sure the request has an HTTP session and
 * announces the login as an interactive success event. AuthenticationListenerAdapter forwards that
 * event type for username/password and trusted-context tokens.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.springframework;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Creates a session on successful BASIC authentication and publishes an interactive authentication success event.
 */
public class SessionAwareBasicAuthenticationFilter extends BasicAuthenticationFilter implements ApplicationEventPublisherAware {

   private static final Log LOG = LogFactory.getLog(SessionAwareBasicAuthenticationFilter.class);

   /**
    * Set by the container through ApplicationEventPublisherAware; while it is null, no event is
    * published.
    */
   private ApplicationEventPublisher eventPublisher;

   @Override
   public void setApplicationEventPublisher(ApplicationEventPublisher eventPublisher) {
      this.eventPublisher = eventPublisher;
   }

   @Override
   protected void onSuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response, Authentication authResult) throws IOException {
      // The superclass handling runs first, before the session is created.
      super.onSuccessfulAuthentication(request, response, authResult);

      // Passing true creates a session if the request has none.
      HttpSession session = request.getSession(true);
      if (session != null) {
         String userId = null;
         // The user id is used only in the debug message.
         if (authResult != null && authResult.getName() != null) {
            userId = authResult.getName();
         }

         if (LOG.isDebugEnabled()) {
            LOG.debug("Authenticated BASIC session for user " + userId + " with session id " + session.getId());
         }

         if (eventPublisher != null) {
            // The authentication result is the event source, and this filter's class is recorded
            // as the generating class.
            eventPublisher.publishEvent(new InteractiveAuthenticationSuccessEvent(authResult, getClass()));
         }
      }
   }
}
