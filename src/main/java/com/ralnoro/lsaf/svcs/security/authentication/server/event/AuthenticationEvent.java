package com.ralnoro.lsaf.svcs.security.authentication.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationDetails;

/**
 * Authentication event that represents all events linked to authentication; each authentication
 * event provides a concrete {@link AuthenticationDetails} object.
 * <p>
 * <b>Concurrent Semantics</b><br>
 * The class is not immutable.
 * </p>
 * 
 * @see AuthenticationDetails
 * @see AuthenticationEventListener
 * @see AuthenticationEventListenerAdapter
 */
public abstract class AuthenticationEvent extends Event<AuthenticationDetails> {
    /**
     * Authentication failure event that represents all possible authentication failures.
     * 
     * <pre>
     *                Event
     *                  |
     *                  ^
     *          AuthenticationEvent
     *                  |
     *                  ^
     *  AbstractAuthenticationFailureEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AuthenticationEvent
     * @see AbstractAuthenticationFailureEvent
     */
    public abstract static class AbstractAuthenticationFailureEvent extends AuthenticationEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an abstract authentication failure event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AbstractAuthenticationFailureEvent(final AuthenticationDetails source) {
            // The details are only passed up to Event as its source. Like its siblings, this
            // abstract level adds no fields. It exists so that
            // AuthenticationEventListenerAdapter.onEvent can tell failures from successes before
            // it picks the concrete type.
            super(source);
        }
    }

    /**
     * Special authentication failure event raised for BAD CREDENTIALS problems; subclass of
     * {@link AbstractAuthenticationFailureEvent}.
     * 
     * <pre>
     *                  Event
     *                    |
     *                    ^
     *            AuthenticationEvent
     *                    |
     *                    ^
     *    AbstractAuthenticationFailureEvent
     *                    |
     *                    ^
     * AuthenticationFailureBadCredentialsEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationFailureEvent
     */
    public static class AuthenticationFailureBadCredentialsEvent extends
            AbstractAuthenticationFailureEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates a BAD CREDENTIALS authentication failure event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AuthenticationFailureBadCredentialsEvent(final AuthenticationDetails source) {
            // No extra state is kept. The class itself marks the event as a bad-credentials
            // failure, and the adapter routes it to onAuthenticationFailureBadCredentialsEvent.
            super(source);
        }
    }

    /**
     * Special authentication failure event raised for EXPIRED CREDENTIALS problems; subclass of
     * {@link AbstractAuthenticationFailureEvent}.
     * 
     * <pre>
     *                    Event
     *                      |
     *                      ^
     *              AuthenticationEvent
     *                      |
     *                      ^
     *      AbstractAuthenticationFailureEvent
     *                      |
     *                      ^
     * AuthenticationFailureCredentialsExpiredEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationFailureEvent
     */
    public static class AuthenticationFailureCredentialsExpiredEvent extends
            AbstractAuthenticationFailureEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an EXPIRED CREDENTIALS authentication failure event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AuthenticationFailureCredentialsExpiredEvent(final AuthenticationDetails source) {
            // This type is for expired credentials, not an expired account. It is a sibling of
            // AuthenticationFailureExpiredEvent, not a subtype, so each one reaches only its own
            // listener method.
            super(source);
        }
    }

    /**
     * Special authentication failure event raised for DISABLED ACCOUNT problems; subclass of
     * {@link AbstractAuthenticationFailureEvent}.
     * 
     * <pre>
     *                Event
     *                  |
     *                  ^
     *          AuthenticationEvent
     *                  |
     *                  ^
     *  AbstractAuthenticationFailureEvent
     *                  |
     *                  ^
     *  AuthenticationFailureDisabledEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationFailureEvent
     */
    public static class AuthenticationFailureDisabledEvent extends
            AbstractAuthenticationFailureEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates a DISABLED ACCOUNT authentication failure event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AuthenticationFailureDisabledEvent(final AuthenticationDetails source) {
            // Only the class distinguishes a disabled account, since the details carry no failure
            // kind of their own here. The adapter hands it to
            // onAuthenticationFailureDisabledEvent.
            super(source);
        }
    }

    /**
     * Special authentication failure event raised for EXPIRED ACCOUNT problems; subclass of
     * {@link AbstractAuthenticationFailureEvent}.
     * 
     * <pre>
     *                Event
     *                  |
     *                  ^
     *          AuthenticationEvent
     *                  |
     *                  ^
     *  AbstractAuthenticationFailureEvent
     *                  |
     *                  ^
     *  AuthenticationFailureExpiredEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationFailureEvent
     */
    public static class AuthenticationFailureExpiredEvent extends
            AbstractAuthenticationFailureEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an EXPIRED ACCOUNT authentication failure event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AuthenticationFailureExpiredEvent(final AuthenticationDetails source) {
            // This type is for an expired account, as distinct from
            // AuthenticationFailureCredentialsExpiredEvent. Neither class extends the other, so
            // their order in the adapter's instanceof chain does not change which hook runs.
            super(source);
        }
    }

    /**
     * Special authentication failure event raised for LOCKED ACCOUNT problems; subclass of
     * {@link AbstractAuthenticationFailureEvent}.
     * 
     * <pre>
     *                Event
     *                  |
     *                  ^
     *          AuthenticationEvent
     *                  |
     *                  ^
     *  AbstractAuthenticationFailureEvent
     *                  |
     *                  ^
     *   AuthenticationFailureLockedEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationFailureEvent
     */
    public static class AuthenticationFailureLockedEvent extends
            AbstractAuthenticationFailureEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates a LOCKED ACCOUNT authentication failure event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AuthenticationFailureLockedEvent(final AuthenticationDetails source) {
            // A locked account is reported by this type alone and reaches
            // onAuthenticationFailureLockedEvent. A new failure subclass must also get its own
            // branch in the adapter. Otherwise onEvent throws IllegalStateException for it.
            super(source);
        }
    }

    /**
     * Authentication success event that represents all possible authentication successes.
     * 
     * <pre>
     *                Event
     *                  |
     *                  ^
     *          AuthenticationEvent
     *                  |
     *                  ^
     *  AbstractAuthenticationSuccessEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AuthenticationEvent
     * @see InteractiveAuthenticationSuccessEvent
     */
    public abstract static class AbstractAuthenticationSuccessEvent extends AuthenticationEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an abstract authentication success event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AbstractAuthenticationSuccessEvent(final AuthenticationDetails source) {
            // This is the abstract grouping for successes, checked first by the adapter. A
            // concrete success subclass that the adapter does not list falls into its else branch
            // and throws IllegalStateException rather than being ignored.
            super(source);
        }
    }

    /**
     * Special authentication success event raised for default success; subclass of
     * {@link AbstractAuthenticationSuccessEvent}.
     * 
     * <pre>
     *                Event
     *                  |
     *                  ^
     *          AuthenticationEvent
     *                  |
     *                  ^
     *  AbstractAuthenticationSuccessEvent
     *                  |
     *                  ^
     *      AuthenticationSuccessEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationSuccessEvent
     */
    public static class AuthenticationSuccessEvent extends AbstractAuthenticationSuccessEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an authentication success event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public AuthenticationSuccessEvent(final AuthenticationDetails source) {
            // This is a sibling of InteractiveAuthenticationSuccessEvent, not its parent. An
            // interactive success therefore never reaches onAuthenticationSuccessEvent, and a
            // listener wanting both must override both hooks.
            super(source);
        }
    }

    /**
     * Special authentication success event raised for final authentication step success; subclass
     * of {@link AbstractAuthenticationSuccessEvent}.
     * 
     * <pre>
     *                  Event
     *                    |
     *                    ^
     *            AuthenticationEvent
     *                    |
     *                    ^
     *    AbstractAuthenticationSuccessEvent
     *                    |
     *                    ^
     *  InteractiveAuthenticationSuccessEvent
     * </pre>
     * 
     * <p>
     * <b>Concurrent Semantics</b><br>
     * The class is not immutable.
     * </p>
     * 
     * @see AbstractAuthenticationSuccessEvent
     */
    public static class InteractiveAuthenticationSuccessEvent extends
            AbstractAuthenticationSuccessEvent {
        /**
         * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an interactive authentication success event.
         * 
         * @param source
         *            the {@link AuthenticationDetails} of this event
         */
        public InteractiveAuthenticationSuccessEvent(final AuthenticationDetails source) {
            // This is the success raised for the final step of an interactive authentication. It
            // shares the AuthenticationDetails payload type with every other event and adds
            // nothing to it.
            super(source);
        }
    }

    /**
     * Keep this constant in sync with any change to any {@link Serializable} attribute of this class
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an authentication event.
     * 
     * @param source
     *            the {@link AuthenticationDetails} of this event
     */
    public AuthenticationEvent(final AuthenticationDetails source) {
        // Every authentication event carries exactly one AuthenticationDetails as the source of
        // Event. The concrete subclass, not any field, tells listeners which outcome occurred.
        super(source);
    }
}
