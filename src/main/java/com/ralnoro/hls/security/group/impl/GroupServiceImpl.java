/*
 * Each public method follows the same path: assert its arguments with AssertionUtils, convert API
 * principals or groups with PrincipalHelper, call the client service using the context identifier,
 * and convert the result with GroupHelper. Client group exceptions are rethrown as the API
 * exceptions of the same name, and every other Throwable is passed to
 * CommonConversionUtils.handleOtherThrowable. The only state is the client service, which must be
 * injected before any call.
 */
package com.ralnoro.hls.security.group.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.security.group.Group;
import com.ralnoro.hls.security.group.GroupContext;
import com.ralnoro.hls.security.group.GroupDescriptor;
import com.ralnoro.hls.security.group.GroupService;
import com.ralnoro.hls.security.group.exception.GroupContextNotFoundException;
import com.ralnoro.hls.security.group.exception.GroupExistsException;
import com.ralnoro.hls.security.group.exception.GroupNotFoundException;
import com.ralnoro.hls.security.group.exception.InvalidGroupMemberException;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.principal.PrincipalHelper;
import com.ralnoro.hls.utils.impl.AssertionUtils;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * An implementation of the {@link GroupService} interface over the group service of the platform. A group context
 * is named by the identifier of the repository object (organization, project or analysis) the groups belong to.
 */
public class GroupServiceImpl implements GroupService {

	/**
	 * The group service to proxy requests to
	 */
	private com.ralnoro.lsaf.svcs.security.group.client.GroupService groupService;

	@Required
	public void setGroupService(final com.ralnoro.lsaf.svcs.security.group.client.GroupService groupService) {
		this.groupService = groupService;
	}

	@Override
	public Group createGroup(GroupContext context, String groupName, String description, Set<Principal> groupMembers)
			throws GroupContextNotFoundException, GroupExistsException, InvalidGroupMemberException {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		AssertionUtils.assertHasText(groupName, "Group name is required.");
		// Only the context identifier reaches the client, so any GroupContext implementation with
		// the right identifier works. The description is not checked and may be null.
		try {
			return GroupHelper.toAPIGroup(groupService.createGroup(context.getIdentifier(), groupName, description,
					PrincipalHelper.toPrincipals(groupMembers)));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException e) {
			throw new GroupExistsException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException e) {
			throw new InvalidGroupMemberException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupCycleDetectedException e) {
			throw new InvalidGroupMemberException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException e) {
			throw new GroupContextNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Group updateGroup(Group group) throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException {
		AssertionUtils.assertNotNull(group, "Group is required.");
		try {
			// The whole group, with its members and revision, is converted and sent, and the
			// client's returned state comes back as a new Group.
			return GroupHelper.toAPIGroup(groupService.updateGroup(PrincipalHelper.toGroup(group)));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException e) {
			throw new GroupNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException e) {
			throw new GroupExistsException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException e) {
			throw new InvalidGroupMemberException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupCycleDetectedException e) {
			throw new InvalidGroupMemberException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public void deleteGroup(GroupDescriptor group) throws GroupNotFoundException {
		AssertionUtils.assertNotNull(group, "Group is required.");
		try {
			// Only the identifier of the descriptor is used, so a Group can be passed as well.
			groupService.deleteGroup(group.getIdentifier());
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException e) {
			throw new GroupNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public void removeFromGroups(Principal principal) {
		AssertionUtils.assertNotNull(principal, "Principal is required.");
		try {
			// Removes the principal from every group in every context, unlike
			// removeFromGroupContextGroups.
			groupService.removeFromAllGroups(PrincipalHelper.toPrincipal(principal));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public void removeFromGroupContextGroups(GroupContext context, Set<Principal> principalsFromGroups) {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		// An empty set passes this check; only null is refused.
		AssertionUtils.assertNotNull(principalsFromGroups, "Principals are required.");
		try {
			// Limited to the groups of this one context.
			groupService.removeFromGroups(context.getIdentifier(), PrincipalHelper.toPrincipalSet(principalsFromGroups));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public boolean groupExists(GroupContext context, String groupName) {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		AssertionUtils.assertHasText(groupName, "Group name is required.");
		try {
			// The client answers by name within the context; no group object is loaded or
			// converted.
			return groupService.groupExists(context.getIdentifier(), groupName);
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	@Deprecated
	public boolean isMember(String group, Principal principal) {
		// Keeps the old behaviour, which checks direct membership only.
		return isMember(group, principal, false);
	}

	/**
	 * The group is named without its context: the principal is a member when one of the groups it belongs to
	 * (directly, or also through nested groups when extended) has that name.
	 */
	@Override
	public boolean isMember(String group, Principal principal, boolean extended) {
		AssertionUtils.assertHasText(group, "Group name is required.");
		AssertionUtils.assertNotNull(principal, "Principal is required.");
		try {
			com.ralnoro.lsaf.svcs.security.principal.client.Principal p = PrincipalHelper.toPrincipal(principal);
			// For extended, the reachable groups are fetched, which also include groups joined
			// through nested groups; otherwise only the groups that list the principal directly
			// are fetched.
			for (com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor g : extended
					? groupService.getAllReachableGroupDescriptorsByMember(p) : groupService.getAllGroupDescriptorsByMember(p)) {
				// Exact, case-sensitive match on the name alone, so a same-named group in any
				// context counts; the loop stops at the first match.
				if (group.equals(g.getName())) {
					return true;
				}
			}
			return false;
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Group getGroup(GroupDescriptor descriptor) throws GroupNotFoundException {
		AssertionUtils.assertNotNull(descriptor, "Group is required.");
		// Delegates by identifier, so a descriptor with no identifier fails the assertion in
		// getGroupByIdentifier.
		return getGroupByIdentifier(descriptor.getIdentifier());
	}

	@Override
	public Group getGroupByIdentifier(String identifier) throws GroupNotFoundException {
		AssertionUtils.assertHasText(identifier, "Group identifier is required.");
		try {
			return GroupHelper.toAPIGroup(groupService.getGroupById(identifier));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException e) {
			throw new GroupNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Group getGroupByName(GroupContext context, String name) throws GroupNotFoundException {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		AssertionUtils.assertHasText(name, "Group name is required.");
		try {
			return GroupHelper.toAPIGroup(groupService.getGroupByName(context.getIdentifier(), name));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException e) {
			throw new GroupNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public GroupDescriptor getGroupDescriptorByIdentifier(String identifier) throws GroupNotFoundException {
		AssertionUtils.assertHasText(identifier, "Group identifier is required.");
		try {
			// Fetches only the descriptor, without the members, unlike getGroupByIdentifier.
			return GroupHelper.toAPIGroupDescriptor(groupService.getGroupDescriptorById(identifier));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException e) {
			throw new GroupNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public GroupDescriptor getGroupDescriptorByName(GroupContext context, String name) throws GroupNotFoundException {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		AssertionUtils.assertHasText(name, "Group name is required.");
		try {
			return GroupHelper.toAPIGroupDescriptor(groupService.getGroupDescriptorByName(context.getIdentifier(), name));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException e) {
			throw new GroupNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<GroupDescriptor> getGroupDescriptorsByIdentifiers(Set<String> identifiers) {
		// Identifiers are passed to the client as a set; the results come back as a HashSet with
		// no defined order.
		AssertionUtils.assertNotNull(identifiers, "Group identifiers are required.");
		try {
			return GroupHelper.toAPIGroupDescriptors(groupService.getGroupDescriptorsByIds(identifiers));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<Group> getGroups(GroupContext context) {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		try {
			// Every group in the context is returned with its members; use getGroupDescriptors
			// when only the identities are needed.
			return GroupHelper.toAPIGroups(groupService.getGroups(context.getIdentifier()));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<GroupDescriptor> getGroupDescriptors(GroupContext context) {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		try {
			return GroupHelper.toAPIGroupDescriptors(groupService.getGroupDescriptors(context.getIdentifier()));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<Group> getGroupsByIdentifiers(Set<String> identifiers) {
		AssertionUtils.assertNotNull(identifiers, "Group identifiers are required.");
		try {
			return GroupHelper.toAPIGroups(groupService.getGroupsByIds(identifiers));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<GroupDescriptor> getAllGroupsByMember(Principal member) {
		AssertionUtils.assertNotNull(member, "Principal is required.");
		try {
			// Direct memberships in all contexts; nested groups are not followed.
			return GroupHelper.toAPIGroupDescriptors(groupService.getAllGroupDescriptorsByMember(PrincipalHelper.toPrincipal(member)));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<GroupDescriptor> getGroupsByMember(GroupContext context, Principal member) throws GroupContextNotFoundException {
		AssertionUtils.assertNotNull(context, "Group context is required.");
		AssertionUtils.assertNotNull(member, "Principal is required.");
		try {
			// Direct memberships in one context; a missing context is reported as the unchecked
			// GroupContextNotFoundException.
			return GroupHelper.toAPIGroupDescriptors(
					groupService.getGroupDescriptorsByContextAndMember(context.getIdentifier(), PrincipalHelper.toPrincipal(member)));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException e) {
			throw new GroupContextNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<GroupDescriptor> getAllReachableGroupsByMember(Principal member) {
		AssertionUtils.assertNotNull(member, "Principal is required.");
		try {
			// Follows nested groups across all contexts; this is the same lookup isMember uses
			// when extended is true.
			return GroupHelper.toAPIGroupDescriptors(groupService.getAllReachableGroupDescriptorsByMember(PrincipalHelper.toPrincipal(member)));
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public Set<GroupDescriptor> getReachableGroupsByMember(GroupContext groupContext, Principal member) {
		AssertionUtils.assertNotNull(groupContext, "Group context is required.");
		AssertionUtils.assertNotNull(member, "Principal is required.");
		try {
			// Like getAllReachableGroupsByMember, but limited to one context; a missing context is
			// mapped the same way as in getGroupsByMember.
			return GroupHelper.toAPIGroupDescriptors(
					groupService.getReachableGroupDescriptorsByContextAndMember(groupContext.getIdentifier(), PrincipalHelper.toPrincipal(member)));
		} catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException e) {
			throw new GroupContextNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}
}
