package com.ralnoro.lsaf.svcs.security.user.impl.dao;

import com.ralnoro.lsaf.svcs.security.user.impl.Password;

import java.util.List;

/**
 * Stores the previous passwords of a user as one list. set replaces the whole list, so callers
 * read it, change it and write it back.
 */
public interface PasswordHistoryDao
{
	/**
	 * Replaces the entire list of passwords in the password history.
	 * 
	 * @param userId
	 *             the unique identifier of the user.
	 * @param passwords
	 *             the complete list of passwords to be set.
	 */
	void set(String userId, List<Password> passwords);

	/**
	 * Returns the complete list of passwords associated with the user.
	 * 
	 * @param userId
	 *             the unique identifier of the user.
	 * @return
	 *             the list of passwords associated with the user.
	 */
	List<Password> get(String userId);
}
