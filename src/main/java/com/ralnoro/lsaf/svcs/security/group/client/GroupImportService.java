/*
 * Declares importing one group from an import bean, or a set of beans, with failures raised as
 * GroupImportException.
 */
package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupImportException;

import java.util.Set;

/**
 * Imports groups.
 */
public interface GroupImportService {

	public Group importGroup(GroupImportBean gib) throws GroupImportException;

	/**
	 * In GroupServiceImpl, the loop stops at the first failing bean.
	 */
	public Set<Group> importGroups(Set<GroupImportBean> gibs) throws GroupImportException;
}
