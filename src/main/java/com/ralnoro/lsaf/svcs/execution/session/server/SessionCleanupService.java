package com.ralnoro.lsaf.svcs.execution.session.server;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

/**
 * Designed to clean-up {@link Session} and/or associated {@link SASSession}.
 *
 */
public interface SessionCleanupService
{
     /**
      * Cleanup @Session, @SASSession and @SessionContainer
      * @param force to indicate if the clean up must be done even if the session is detected as not expired and not to be disposed.
      * @return Returns the number of session/#SASSession deleted
      */
     public abstract int cleanUp(final boolean force);
 
	/**
	 * Cleans up the given session.
	 * @param session the session.
	 */
	public abstract void cleanUpSession(final Session session);

	/**
     * @param sessionUUID this session UUID.
     * @param force to indicate if the clean up must be done even if the session is detected as not expired and not to be disposed.
     */
	public abstract void cleanUpSessionInEndingState(final String sessionUUID, final boolean force);
}
