package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.server.GroupGrantedAuthority;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.GrantedAuthority;

/**
 * Implementation of {@link GrantedAuthorityProvider} to use
 * the groups that a principal is a member of (directly or indirectly)
 * to derive the assigned principal authorities.
 * 
 * Note that this uses {@link InternalGroupService}.internalGetAllReachableGroupDescriptorsByMember
 * to lookup groups that a principal is a member of.
 *
 */
public class GroupGrantedAuthorityProvider implements GrantedAuthorityProvider
{
	private static final String GRANTED_AUTHORITY_PREFIX = "GROUP_";

	private InternalGroupService internalGroupService;
	private GrantedAuthorityProvider grantedAuthorityProvider;  // Group-to-group chaining
	
	@Required
	public void setInternalGroupService(InternalGroupService internalGroupService) 
	{
		this.internalGroupService = internalGroupService;
	}

	@Required
	// Chained GrantedAuthorityProvider applied to each group
	public void setGrantedAuthorityProvider(GrantedAuthorityProvider grantedAuthorityProvider)
	{
		this.grantedAuthorityProvider = grantedAuthorityProvider;
	}

	@Override
	public List<GrantedAuthority> getGrantedAuthorities(Principal p)
	{
		// internalGetAllReachableGroupDescriptorsByMember finds indirect memberships
		// as well, so a single lookup is used.
		Set<GroupDescriptor> gds = internalGroupService.internalGetAllReachableGroupDescriptorsByMember(p);
		List<GrantedAuthority> gas = new ArrayList<GrantedAuthority>(gds.size());
		for ( GroupDescriptor gd: gds )
		{
			gas.add(new GroupGrantedAuthority(GRANTED_AUTHORITY_PREFIX + gd.getIdentifier(), gd));
		    // Handle group chaining
			List<GrantedAuthority> groupMemberships = grantedAuthorityProvider.getGrantedAuthorities(gd);
			if ( groupMemberships != null && !groupMemberships.isEmpty() )
			{
				gas.addAll(groupMemberships);
			}
		}
		return gas;
	}
}
