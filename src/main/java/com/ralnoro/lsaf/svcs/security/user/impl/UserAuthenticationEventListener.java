/*
 * Turns authentication and session-destroyed events into calls on UserAuthenticationService,
 * passing the user name from authentication events and the user id from session events. onEvent
 * tests the event's runtime class against each event type in turn, so the first matching check
 * decides which service call is made and other events are ignored. Failed logons are recorded
 * inside a run-as-system context that is reset afterwards, while the success and session paths run
 * under the current identity. A UserNotFoundException from the service is logged and swallowed on
 * every path, so an unknown account does not propagate out of onEvent.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.server.UserAuthenticationService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Forwards authentication and session destruction events to the UserAuthenticationService.
 * 
 */
public class UserAuthenticationEventListener implements EventListener {

    private static final Log log = LogFactory.getLog(UserAuthenticationEventListener.class.getName());

    private UserAuthenticationService userAuthenticationService;
    private RunAsManager runAsManager;

    @Required
    public void setUserAuthenticationService(UserAuthenticationService userAuthenticationService) {
        this.userAuthenticationService = userAuthenticationService;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.core.event.server.EventListener#onEvent(com.ralnoro.lsaf.svcs.core.event.server.Event)
     */
    @Override
    public void onEvent(Event<?> event) {
        // isAssignableFrom on the runtime class means subclasses of each event type match as well.
        if (AuthenticationEvent.class.isAssignableFrom(event.getClass())) {

            AuthenticationEvent e = (AuthenticationEvent) event;

            if (log.isDebugEnabled()) {
                log.debug("Received authentication event " + e);
            }

            // Credentials-expired failures are left out here, so they are not recorded as
            // unsuccessful authentication; they reach a later branch only if they also match one
            // of the success types.
            if (AuthenticationEvent.AbstractAuthenticationFailureEvent.class.isAssignableFrom(event.getClass()) &&
                    !AuthenticationEvent.AuthenticationFailureCredentialsExpiredEvent.class.isAssignableFrom(event.getClass())) {

                // record the failure while running as system
                final RunAsContext rac = runAsManager.buildRunAsSystemContext();
                // run() sits inside the try so the finally calls reset() in every case, including
                // exceptions other than UserNotFoundException, which still propagate after the
                // reset.
                try {
                    rac.run();

                    userAuthenticationService.authenticationUnsuccessful(e.getSource().getName());
                } catch (UserNotFoundException ex) {
                    // account not found
                    log.error("Exception caught", ex);
                } finally {
                    rac.reset();
                }
            } else if (AuthenticationEvent.AuthenticationSuccessEvent.class.isAssignableFrom(event.getClass())) {
                // Checked before the interactive case, so an event matching both types is handled
                // here and logonSuccessful is not called for it.
                try {
                    userAuthenticationService.authenticationSuccessful(e.getSource().getName());
                } catch (UserNotFoundException ex) {
                    // account not found
                    log.error("Exception caught", ex);
                }
            } else if (AuthenticationEvent.InteractiveAuthenticationSuccessEvent.class.isAssignableFrom(event.getClass())) {
                try {
                    userAuthenticationService.logonSuccessful(e.getSource().getName());
                } catch (UserNotFoundException ex) {
                    // account not found
                    log.error("Exception caught", ex);
                }

            }
        } else if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            // session destroyed
            try {
                // A logout is recognised only when the thread's session context holds a session
                // flagged as logged out; a missing context or missing session falls through to the
                // timeout branch.
                ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent e = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;

                // user explicitly logged out
                if (ApplicationSessionContextHolder.getContext() != null && ApplicationSessionContextHolder.getContext().getSession() != null
                        && ApplicationSessionContextHolder.getContext().getSession().isLoggedOut()) {

                    if (log.isInfoEnabled()) {
                        log.info("HTTP session was logged out " + e);
                    }

                    // Session events identify the user by getUserId(), not by the name used for
                    // authentication events.
                    userAuthenticationService.logoffSuccessful(e.getSource().getUserId());

                } else { // assume session timeout

                    if (log.isInfoEnabled()) {
                        log.info("HTTP session has timed out " + e);
                    }

                    // Any destroyed authenticated session not marked as logged out is recorded as
                    // a timeout.
                    userAuthenticationService.timeout(e.getSource().getUserId());
                }
            } catch (UserNotFoundException ex) {
                // account not found
                log.error("Exception caught", ex);
            }
        }
    }
}
