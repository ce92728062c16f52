package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.List;

/**
 * The Interface BatchUserService.
 */
public interface BatchUserService {

	/**
	 * Batch create users.
	 *
	 * @param users the users
	 * @return the action status token to monitor.
	 */
	ActionStatusToken batchCreateUsers(List<User> users);

	/**
	 * Batch update users.
	 *
	 * @param users the users
	 * @return the action status token to monitor.
	 */
	ActionStatusToken batchUpdateUsers(List<User> users);

	/**
	 * Batch delete users.
	 *
	 * @param userIds the user ids
	 * @return the action status token to monitor.
	 */
	ActionStatusToken batchDeleteUsers(List<String> userIds);

	/**
	 * Batch lock users.
	 *
	 * @param userIds the user ids
	 * @return the action status token to monitor.
	 */
	ActionStatusToken batchLockUsers(List<String> userIds);

	/**
	 * Batch unlock users.
	 *
	 * @param userIds the user ids
	 * @return the action status token to monitor.
	 */
	ActionStatusToken batchUnlockUsers(List<String> userIds);

}
