package com.ralnoro.lsaf.svcs.security.authorization.impl.dao;

import java.util.Set;

/**
 * DAO interface for administrative mode users
 * 
 */
public interface AdministrativeModeDao {

	/**
	 * Sets all administrative users
	 * @param users Administrative users
	 * @return Set of administrative users after set
	 */
	Set<String> setAll(Set<String> users);

	/**
	 * Returns a list of all administrative users
	 * @return Set of administrative users
	 */
	Set<String> findAll();

	/**
	 * Deletes all administrative users
	 * @return Set of administrative users before deletion
	 */
	Set<String> deleteAll();
}
