package com.ralnoro.lsaf.svcs.security.privilege.impl.dao;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.List;
import java.util.Set;

/**
 * Interface to mark Privilege DAOs
 */
public interface PrivilegeDao {

	/**
	 * Find privilege by identifier
	 * 
	 * @param identifier
	 * @return the matching privilege
	 */
	Privilege findByIdentifier(String identifier);

	/**
	 * Find all privileges
	 * 
	 * @return list of all privileges
	 */
	List<Privilege> findAll();

	/**
	 * Find privileges by object type
	 * 
	 * @param objType
	 * @return list of privileges
	 */
	List<Privilege> findByObjectType(String objType);

	/**
	 * register supported privileges.
	 * 
	 * @param objectType
	 *            object type the privileges are for
	 * @param privileges
	 *            set of privileges to register
	 */
	void registerPrivileges(String objectType, Set<Privilege> privileges);
	
	/**
	 * register a supported privilege.
	 * 
	 * @param objectType
	 *            object type the privilege is for
	 * @param privilege
	 *            privilege to register
	 */
	void registerPrivilege(String objectType, Privilege privilege);
}
