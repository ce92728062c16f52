/*
 * Turns import beans into users, one at a time or as a set, and reports failure with
 * UserImportException.
 */
package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.security.user.client.exception.UserImportException;

import java.util.Set;

/**
 * Imports users.
 */
public interface UserImportService {

	public User importUser(UserImportBean uib) throws UserImportException;

	public Set<User> importUsers(Set<UserImportBean> uibs) throws UserImportException;
}
