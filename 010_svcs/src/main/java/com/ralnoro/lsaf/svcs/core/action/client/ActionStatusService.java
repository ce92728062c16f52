package com.ralnoro.lsaf.svcs.core.action.client;

import com.ralnoro.lsaf.svcs.core.action.client.exception.ActionStatusNotFoundException;

import java.util.List;

/**
 * Statuses belong to the current user. The "current" methods return only what the user has not
 * seen yet. The "all" methods return recent statuses whether seen or not. Summary methods leave
 * out details, which are fetched by id through getActionStatusDetailsById. Lookups by id declare
 * ActionStatusNotFoundException, while clearById, clearByIds and cancel declare no checked
 * exception.
 */
public interface ActionStatusService {

	/**
	 * Component name used by the ActionStatus polling mechanism.
	 */
	public final static String POLLING_COMPONENT = "actions";

	/**
	 * Retrieves the associated ActionStatus
	 * 
	 * @param actionStatusId
	 * @throws ActionStatusNotFoundException
	 */
	public ActionStatus getActionStatusById(String actionStatusId) throws ActionStatusNotFoundException;

	/**
	 * Retrieves the associated ActionStatusSummary
	 * 
	 * @param actionStatusId
	 * @throws ActionStatusNotFoundException
	 */
	public ActionStatusSummary getActionStatusSummaryById(String actionStatusId) throws ActionStatusNotFoundException;

	/**
	 * @return ActionStatus that the current user has not seen yet
	 */
	public List<ActionStatus> getCurrentActionStatuses();

	/**
	 * @return All the recent ActionStatuses of current user
	 */
	public List<ActionStatus> getAllActionStatuses();

	/**
	 * @return ActionStatus summaries of the current user that he/she has not seen yet. For retrieving details of an action by its id use method
	 *         {@link #getActionStatusDetailsById(String)}
	 */
	public List<ActionStatusSummary> getCurrentActionStatusSummaries();

	/**
	 * @return All the recent ActionStatus summary of current user
	 */
	public List<ActionStatusSummary> getAllActionStatusSummaries();

	/**
	 * Returns all details of a given status. This method is required for the case when details are also required and not just the summaries.
	 * 
	 * @param actionStatusId
	 * @throws ActionStatusNotFoundException
	 */
	public List<ActionStatusDetail> getActionStatusDetailsById(String actionStatusId) throws ActionStatusNotFoundException;

	/**
	 * Clears a status of the current user by actionStatusId
	 * 
	 * @param actionStatusId
	 */
	public void clearById(String actionStatusId);

	/**
	 * Clears the statuses of the current user by a list of actionStatusIds
	 * 
	 * @param actionStatusIds
	 */
	public void clearByIds(List<String> actionStatusIds);

	/**
	 * Clears current action statuses of current user
	 */
	public void clearAll();

	/**
	 * Cancels the action with the given id
	 * 
	 * @param actionId
	 *            The ID of action
	 */
	public void cancel(String actionId);

	/**
	 * Get the actions unread count
	 * 
	 * @return the number of unread actions
	 */
	public int getUnreadActionStatusSummaryCount();

}
