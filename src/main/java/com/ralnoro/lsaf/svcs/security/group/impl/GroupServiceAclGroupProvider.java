/*
 * Supplies ACL groups by looking up group descriptors in GroupService; descriptors are returned as
 * AclGroup values directly, without conversion.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.security.acl.client.AclGroup;
import com.ralnoro.lsaf.svcs.security.acl.server.AclGroupProvider;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class GroupServiceAclGroupProvider implements AclGroupProvider
{
	private GroupService groupService;
	
	@Required
	public void setGroupService(GroupService groupService)
	{
		this.groupService = groupService;
	}

	@Override
	public Set<AclGroup> getAclGroups(Set<String> ids)
	{
		// Spring's Assert.notEmpty throws IllegalArgumentException for a null or empty id set, so
		// callers get an error rather than an empty result.
		Assert.notEmpty(ids, "Group identifiers are required");
		Set<GroupDescriptor> gds = groupService.getGroupDescriptorsByIdentifiers(ids);
		if ( null == gds || gds.size() == 0 )
		{
			// A null or empty service result becomes a new empty set, so this method never returns
			// null.
			return new HashSet<>(0);
		}
		Set<AclGroup> aclGroups = new HashSet<>(gds.size());
		for ( GroupDescriptor gd: gds )
		{
			aclGroups.add(gd);
		}
		return aclGroups;
	}

	@Override
	public AclGroup getAclGroup(String id)
	{
		Assert.hasText(id, "Group identifier is required");
		try 
		{
			GroupDescriptor gd = groupService.getGroupDescriptorByIdentifier(id);
			return gd;
		} 
		catch (GroupNotFoundException e) 
		{
			// A missing group yields null instead of an exception, so callers must check the
			// result.
			return null;
		} 
	}
}
