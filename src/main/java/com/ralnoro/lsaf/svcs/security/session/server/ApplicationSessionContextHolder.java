package com.ralnoro.lsaf.svcs.security.session.server;

import com.ralnoro.lsaf.svcs.security.session.client.ApplicationSessionNotFoundException;

import org.springframework.util.Assert;

/**
 * Stores {@link ApplicationSessionContext} using a {@link ThreadLocal}.
 * 
 * <P>
 * This is a very simple class, but is nonetheless useful because it centralises
 * the singular place that the session context is stored. This can be helpful in
 * a test suite, so a test suite can set the session context and the actual
 * application access controllers will properly obtain it.
 * </p>
 *
 */
public final class ApplicationSessionContextHolder {
	/**
	 * One context per thread. On pooled threads a value outlives the request unless it is cleared.
	 */
	private static final ThreadLocal<ApplicationSessionContext> contextHolder = new ThreadLocal<ApplicationSessionContext>();

	// Only static access is intended
	private ApplicationSessionContextHolder() {
	}

	/**
	 * Explicitly clears the context value from the current thread.
	 */
	public static void clearContext() {
		// After this call, getContext() returns a fresh empty context.
		contextHolder.set(null);
	}

	/**
	 * Obtain the current context object, which will be an empty instance if the
	 * {@link ApplicationSessionContextHolder} is currently empty. The context
	 * object saves needing to check if an instance is present.
	 * 
	 * @return a context object (never <code>null</code>)
	 */
	public static ApplicationSessionContext getContext() {
		// Even a read stores a new empty context, which stays on the thread until it is cleared.
		ApplicationSessionContext ctx = contextHolder.get();

		if (ctx == null) {
			ctx = new ApplicationSessionContext();
			contextHolder.set(ctx);
		}

		return ctx;
	}

	/**
	 * Associates a new application session context with the current thread of
	 * execution.
	 * 
	 * @param context
	 *            the new application session context (<b>must</b> not be
	 *            <code>null</code>)
	 */
	public static void setContext(ApplicationSessionContext context) {
		// Null is rejected with IllegalArgumentException. Use clearContext() to empty the holder.
		Assert.notNull(context, "Only non-null ApplicationSessionContext instances are permitted");
		contextHolder.set(context);
	}

	/**
	 * The identifier for the server-side session, often used in an audit trail.
	 * <p>
	 * A server-side session in SAS is a technical construct used for auditing
	 * purposes. It is not the same as the HTTP session.
	 * 
	 * @return the identifier for the current server-side session identifier
	 */
	public static String getApplicationSessionId() {

		// Throws rather than returning null in two cases: no session in the context, as on
		// unauthenticated requests, or a session without an identifier.
		ApplicationSession applicationSession = getContext().getSession();
		if (applicationSession == null) {
			throw new ApplicationSessionNotFoundException("Application session has not been set");
		}

		if (applicationSession.getIdentifier() == null) {
			throw new ApplicationSessionNotFoundException("Application session identifier has not been set");
		}

		return applicationSession.getIdentifier();
	}

}
