/*
 * Dispatches each incoming event to the handler method for its concrete authentication event type,
 * so that a listener can override only the handlers it cares about. onEvent tests the event
 * against the success family first and then the failure family, casts it and calls the matching
 * handler, whose default body does nothing. Events outside both families are ignored, while an
 * unrecognized subtype inside either family raises IllegalStateException.
 */
package com.ralnoro.lsaf.svcs.security.authentication.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AbstractAuthenticationFailureEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AbstractAuthenticationSuccessEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureBadCredentialsEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureCredentialsExpiredEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureDisabledEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureExpiredEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureLockedEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationSuccessEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.InteractiveAuthenticationSuccessEvent;

/**
 * A support class for the {@link AuthenticationEventListener} interface that is provided just for
 * convenience. This class implements the interface with all no-ops. Methods are overridden when a
 * specific response provided to the events of interest. This pattern avoids empty or meaningless
 * methods if not needed.
 * <p>
 * <b>Concurrent Semantics</b><br>
 * The class is not immutable.
 * </p>
 * 
 * @see AuthenticationEventListener
 */
public abstract class AuthenticationEventListenerAdapter implements AuthenticationEventListener {
    /**
     * Final, so subclasses cannot change the routing and can react only by overriding handlers. A
     * null event, or any Event that is neither an AbstractAuthenticationSuccessEvent nor an
     * AbstractAuthenticationFailureEvent, fails both instanceof tests and returns without calling
     * anything.
     */
    public final void onEvent(final Event<?> event) {
        if (event instanceof AbstractAuthenticationSuccessEvent) {
            // Each concrete success type extends AbstractAuthenticationSuccessEvent directly, so
            // at most one branch matches and the order of these tests does not change the result.
            // A new success subtype needs its own branch here, or it reaches the exception below.
            if (event instanceof AuthenticationSuccessEvent) {
                onAuthenticationSuccessEvent((AuthenticationSuccessEvent) event);
            } else if (event instanceof InteractiveAuthenticationSuccessEvent) {
                onInteractiveAuthenticationSuccessEvent((InteractiveAuthenticationSuccessEvent) event);
            } else {
                // Invalid event, should never happen
                throw new IllegalStateException(
                        "Unknown authentication event cannot be routed " + event);
            }
        } else if (event instanceof AbstractAuthenticationFailureEvent) {
            // The same rule holds for failures: the five concrete types are siblings, so exactly
            // one branch matches a known event. For example, an AuthenticationFailureLockedEvent
            // fails four tests and reaches onAuthenticationFailureLockedEvent.
            if (event instanceof AuthenticationFailureBadCredentialsEvent) {
                onAuthenticationFailureBadCredentialsEvent((AuthenticationFailureBadCredentialsEvent) event);
            } else if (event instanceof AuthenticationFailureCredentialsExpiredEvent) {
                onAuthenticationFailureCredentialsExpiredEvent((AuthenticationFailureCredentialsExpiredEvent) event);
            } else if (event instanceof AuthenticationFailureDisabledEvent) {
                onAuthenticationFailureDisabledEvent((AuthenticationFailureDisabledEvent) event);
            } else if (event instanceof AuthenticationFailureExpiredEvent) {
                onAuthenticationFailureExpiredEvent((AuthenticationFailureExpiredEvent) event);
            } else if (event instanceof AuthenticationFailureLockedEvent) {
                onAuthenticationFailureLockedEvent((AuthenticationFailureLockedEvent) event);
            } else {
                // Invalid event, should never happen
                throw new IllegalStateException(
                        "Unknown authentication failure event cannot be routed " + event);
            }
        }
    }

    /**
     * Default handler that, like the others below it, ignores the event, so only overridden
     * methods have any effect.
     */
    public void onAuthenticationFailureBadCredentialsEvent(
            final AuthenticationFailureBadCredentialsEvent authenticationFailureBadCredentialsEvent) {

        // NOTHING TO DO
    }

    public void onAuthenticationFailureCredentialsExpiredEvent(
            final AuthenticationFailureCredentialsExpiredEvent authenticationFailureCredentialsExpiredEvent) {

        // NOTHING TO DO
    }

    public void onAuthenticationFailureDisabledEvent(
            final AuthenticationFailureDisabledEvent authenticationFailureDisabledEvent) {

        // NOTHING TO DO
    }

    public void onAuthenticationFailureExpiredEvent(
            final AuthenticationFailureExpiredEvent authenticationFailureExpiredEvent) {

        // NOTHING TO DO
    }

    public void onAuthenticationFailureLockedEvent(
            final AuthenticationFailureLockedEvent authenticationFailureLockedEvent) {

        // NOTHING TO DO
    }

    public void onAuthenticationSuccessEvent(final AuthenticationSuccessEvent authenticationSuccessEvent) {
        // NOTHING TO DO
    }

    /**
     * onEvent reaches this only for an InteractiveAuthenticationSuccessEvent; a plain
     * AuthenticationSuccessEvent goes to onAuthenticationSuccessEvent instead, since neither type
     * extends the other.
     */
    public void onInteractiveAuthenticationSuccessEvent(
            final InteractiveAuthenticationSuccessEvent interactiveAuthenticationSuccessEvent) {

        // NOTHING TO DO
    }
}
