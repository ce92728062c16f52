package com.ralnoro.lsaf.svcs.security.signature.impl;

import org.springframework.util.Assert;

/**
 * Holds the signer's ID for the current thread.
 * 
 */
public final class SignatureContext {
	/**
	 * Holds only the signer's user ID for this thread; null means no signing is in progress.
	 */
	private static final ThreadLocal<String> signatureContextHolder = new ThreadLocal<String>();

	// Only static access is intended
	private SignatureContext() {
	}

	/**
	 * Explicitly clears the context value from the current thread.
	 */
	public static void clearContext() {
		signatureContextHolder.set(null);
	}

	/**
	 * Obtain the signature ID associated with the current thread.
	 * 
	 * @return the signature ID, or <code>null</code> if none is set
	 */
	public static String getSignatureId() {
		String userId = signatureContextHolder.get();

		return userId;
	}

	/**
	 * Associates a new sign context with the current thread of execution.
	 * 
	 * @param signatureId
	 *            the new application sign id (<b>must</b> not be
	 *            <code>null</code>)
	 */
	public static void setSignatureId(String signatureId) {
		// Blank IDs are rejected with IllegalArgumentException. Only one signer is allowed per
		// thread: a set ID must be cleared with clearContext() before another is set, even for the
		// same user.
		Assert.hasText(signatureId, "Signature ID is required");

		if (getSignatureId() != null) {
			throw new IllegalStateException(
					"There is already a signature context set for '" + getSignatureId()
							+ "' cannot set signature context to '" + signatureId
							+ "'.  This is typically a programming "
							+ "error because it is not intended for the API to have multiple signature sessions per thread.");
		}

		signatureContextHolder.set(signatureId);
	}

}
