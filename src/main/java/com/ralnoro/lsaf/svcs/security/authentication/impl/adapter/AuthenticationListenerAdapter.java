/*
 * Bridges Spring Security authentication events onto the application's own event channel. Every
 * ApplicationEvent reaches onApplicationEvent, but it goes further only if it is an authentication
 * event whose authentication is a username/password or trusted-context token. The token's name,
 * principal, credentials and details are copied into AuthenticationDetails, and the Spring event
 * type picks which nested AuthenticationEvent is sent through the EventSender. Any pairing the
 * code does not map is written to the error log and nothing is sent. The EventSender must be
 * injected before the first event arrives.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.adapter;

import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationDetails;
import com.ralnoro.lsaf.svcs.security.authentication.impl.trusted.TrustedContextAuthenticationToken;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.event.AbstractAuthenticationEvent;
import org.springframework.security.authentication.event.AbstractAuthenticationFailureEvent;
import org.springframework.security.authentication.event.AuthenticationFailureBadCredentialsEvent;
import org.springframework.security.authentication.event.AuthenticationFailureCredentialsExpiredEvent;
import org.springframework.security.authentication.event.AuthenticationFailureDisabledEvent;
import org.springframework.security.authentication.event.AuthenticationFailureExpiredEvent;
import org.springframework.security.authentication.event.AuthenticationFailureLockedEvent;
import org.springframework.security.authentication.event.AuthenticationSuccessEvent;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;

/**
 * Listens for the ApplicationEvent root type rather than a narrower event type, which is why
 * onApplicationEvent filters by instanceof itself.
 */
public class AuthenticationListenerAdapter implements ApplicationListener<ApplicationEvent> {

   private static final Log log = LogFactory.getLog(AuthenticationListenerAdapter.class.getName());

   /**
    * Injected by the container and used for every forwarded event, so it has to be set before any
    * authentication event is published.
    */
   private EventSender eventSender;

   @Required
   public void setEventSender(EventSender eventSender) {
      this.eventSender = eventSender;
   }

   @Override
   public void onApplicationEvent(ApplicationEvent springEvent) {
      // The listener receives all application events, so non-authentication events fall through
      // here and are ignored without logging.
      if (springEvent instanceof AbstractAuthenticationEvent) {
         AbstractAuthenticationEvent abstractEvent = (AbstractAuthenticationEvent) springEvent;
         AuthenticationDetails details = null;

         // The two token branches below are identical apart from the cast; any other
         // authentication type, or a null one, reaches the final error log.
         if (abstractEvent.getAuthentication() instanceof UsernamePasswordAuthenticationToken) {
            UsernamePasswordAuthenticationToken token = (UsernamePasswordAuthenticationToken) abstractEvent.getAuthentication();
            // Credentials are copied into the details too, so the forwarded event carries whatever
            // the token still holds at this point.
            details = new AuthenticationDetails(token.getName(), token.getPrincipal(), token.getCredentials(), token.getDetails());
            // Each Spring type maps to the nested AuthenticationEvent of the same name, e.g. a
            // Spring AuthenticationFailureLockedEvent is sent as
            // AuthenticationEvent.AuthenticationFailureLockedEvent.
            if (springEvent instanceof AuthenticationSuccessEvent) {
               eventSender.send(new AuthenticationEvent.AuthenticationSuccessEvent(details));
            } else if (springEvent instanceof InteractiveAuthenticationSuccessEvent) {
               eventSender.send(new AuthenticationEvent.InteractiveAuthenticationSuccessEvent(details));
            } else if (springEvent instanceof AbstractAuthenticationFailureEvent) {
               if (springEvent instanceof org.springframework.security.authentication.event.AuthenticationFailureBadCredentialsEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureBadCredentialsEvent(details));
               } else if (springEvent instanceof AuthenticationFailureCredentialsExpiredEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureCredentialsExpiredEvent(details));
               } else if (springEvent instanceof AuthenticationFailureDisabledEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureDisabledEvent(details));
               } else if (springEvent instanceof AuthenticationFailureExpiredEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureExpiredEvent(details));
               } else if (springEvent instanceof AuthenticationFailureLockedEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureLockedEvent(details));
               } else {
                  log.error("Received unrecognized AbstractAuthenticationFailureEvent: " + springEvent);
               }
            } else {
               // Authentication events that are neither success nor failure types are logged and
               // dropped.
               log.error("Received unrecognized AbstractAuthenticationEvent: " + springEvent);
            }
         } else if (abstractEvent.getAuthentication() instanceof TrustedContextAuthenticationToken) {
            TrustedContextAuthenticationToken token = (TrustedContextAuthenticationToken) abstractEvent.getAuthentication();
            details = new AuthenticationDetails(token.getName(), token.getPrincipal(), token.getCredentials(), token.getDetails());
            if (springEvent instanceof AuthenticationSuccessEvent) {
               eventSender.send(new AuthenticationEvent.AuthenticationSuccessEvent(details));
            } else if (springEvent instanceof InteractiveAuthenticationSuccessEvent) {
               eventSender.send(new AuthenticationEvent.InteractiveAuthenticationSuccessEvent(details));
            } else if (springEvent instanceof AbstractAuthenticationFailureEvent) {
               if (springEvent instanceof org.springframework.security.authentication.event.AuthenticationFailureBadCredentialsEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureBadCredentialsEvent(details));
               } else if (springEvent instanceof AuthenticationFailureCredentialsExpiredEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureCredentialsExpiredEvent(details));
               } else if (springEvent instanceof AuthenticationFailureDisabledEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureDisabledEvent(details));
               } else if (springEvent instanceof AuthenticationFailureExpiredEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureExpiredEvent(details));
               } else if (springEvent instanceof AuthenticationFailureLockedEvent) {
                  eventSender.send(new AuthenticationEvent.AuthenticationFailureLockedEvent(details));
               } else {
                  log.error("Received unrecognized AbstractAuthenticationFailureEvent: " + springEvent);
               }
            } else {
               log.error("Received unrecognized AbstractAuthenticationEvent: " + springEvent);
            }
         } else {
            // Also reached for a null authentication, since instanceof is false for null.
            log.error("Received unrecognized authentication object: " + abstractEvent.getAuthentication());
         }
      }
   }
}
