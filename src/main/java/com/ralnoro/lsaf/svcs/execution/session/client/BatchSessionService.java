package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;

/**
 * Service for handling batch SAS Session operations.
 *      
 */
public interface BatchSessionService
{

	/**
	 * Ends batch sessions in fixed list of providers hosted by same LSAF
	 * instance. End of batch session is synchronous, i.e. returned action must
	 * be complete. Any SessionNotFoundException is ignored. If it happens, it
	 * means the session has gone which is OK.
	 *
	 * @param sessionIds
	 *            List of session ids to be ended
	 * @return a token to monitor the action state
	 */
	public ActionStatusToken batchEnd(final List<String> sessionIds);

	/**
	 * Deletes batch sessions in fixed list of providers hosted by same LSAF
	 * instance. Delete of batch session is asynchronous action, it might not be
	 * complete at the time method returns. Any SessionNotFoundException is
	 * ignored. If it happens, it means the session has gone which is OK.
	 *
	 * @param sessionIds
	 *            List of session ids to be deleted
	 * @return a token to monitor the action state
	 */
	public ActionStatusToken batchDelete(final List<String> sessionIds);
}
