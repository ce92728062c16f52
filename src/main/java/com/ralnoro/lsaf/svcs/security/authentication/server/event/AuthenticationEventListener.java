package com.ralnoro.lsaf.svcs.security.authentication.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureBadCredentialsEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureCredentialsExpiredEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureDisabledEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureExpiredEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationFailureLockedEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.AuthenticationSuccessEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.event.AuthenticationEvent.InteractiveAuthenticationSuccessEvent;

/**
 * Authentication event listener.
 * <p>
 * It works in conjunction with {@link AuthenticationEvent} and subclasses. Use this interface when
 * you want to react to all authentication events by yourself. Otherwise, subclass
 * {@link AuthenticationEventListenerAdapter}.
 * </p>
 * <p>
 * <b>Concurrent Semantics</b><br>
 * Implementations must be thread-safe. They should consider that these methods will be called
 * concurrently by multiple threads.
 * </p>
 * 
 * @see AuthenticationEvent
 * @see AuthenticationEventListenerAdapter
 */
public interface AuthenticationEventListener extends EventListener {
    /**
     * Authentication listener method invoked for bad credentials event.
     * 
     * @param authenticationFailureBadCredentialsEvent
     *            the raised event
     */
    void onAuthenticationFailureBadCredentialsEvent(
            AuthenticationFailureBadCredentialsEvent authenticationFailureBadCredentialsEvent);

    /**
     * Authentication listener method invoked for expired credentials event.
     * 
     * @param authenticationFailureCredentialsExpiredEvent
     *            the raised event
     */
    void onAuthenticationFailureCredentialsExpiredEvent(
            AuthenticationFailureCredentialsExpiredEvent authenticationFailureCredentialsExpiredEvent);

    /**
     * Authentication listener method invoked for disabled account event.
     * 
     * @param authenticationFailureDisabledEvent
     *            the raised event
     */
    void onAuthenticationFailureDisabledEvent(
            AuthenticationFailureDisabledEvent authenticationFailureDisabledEvent);

    /**
     * Authentication listener method invoked for expired account event.
     * 
     * @param authenticationFailureExpiredEvent
     *            the raised event
     */
    void onAuthenticationFailureExpiredEvent(
            AuthenticationFailureExpiredEvent authenticationFailureExpiredEvent);

    /**
     * Authentication listener method invoked for locked account event.
     * 
     * @param authenticationFailureLockedEvent
     *            the raised event
     */
    void onAuthenticationFailureLockedEvent(
            AuthenticationFailureLockedEvent authenticationFailureLockedEvent);

    /**
     * Authentication listener method invoked for authentication success event.
     * 
     * @param authenticationSuccessEvent
     *            the raised event
     */
    void onAuthenticationSuccessEvent(AuthenticationSuccessEvent authenticationSuccessEvent);

    /**
     * Authentication listener method invoked for authentication success event, the final step of
     * an interactive authentication.
     * 
     * @param interactiveAuthenticationSuccessEvent
     *            the raised event
     */
    void onInteractiveAuthenticationSuccessEvent(
            InteractiveAuthenticationSuccessEvent interactiveAuthenticationSuccessEvent);
}
