/*
 * Adapts the client group service to the public GroupService API. Each public method validates its
 * arguments with Spring Assert, converts API principals and groups to client form through
 * PrincipalHelper and GroupHelper, calls the client service, and converts the result back. Client
 * exceptions are translated by the private doHandle methods into the API exception of the same
 * meaning. Anything else that is caught goes to CoreHelper.handleThrowable, and its result is
 * thrown. The only state is the client service reference, which setGroupService must set before
 * any call.
 */
package com.ralnoro.lsaf.security.group.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.group.Group;
import com.ralnoro.lsaf.security.group.GroupDescriptor;
import com.ralnoro.lsaf.security.group.GroupExistsException;
import com.ralnoro.lsaf.security.group.GroupNotFoundException;
import com.ralnoro.lsaf.security.group.GroupService;
import com.ralnoro.lsaf.security.group.InvalidGroupMemberException;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupCycleDetectedException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * {@inheritDoc}
 */
public class GroupServiceImpl implements GroupService {

    /**
     * Group service
     */
    private com.ralnoro.lsaf.svcs.security.group.client.GroupService groupService;

    /**
     * Creates a group exists exception based on a group exists exception thrown by the group service
     * 
     * @param exception
     *            group exists exception
     * @return service specific group exists exception
     */
    private GroupExistsException doHandleGroupExistsException(com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException exception) {
        // Carries over the client context's id together with the clashing name and the client's
        // message.
        return new GroupExistsException(exception.getContext().getId(), exception.getName(), exception.getLocalizedMessage());
    }

    /**
     * Creates an invalid group member exception based on an invalid group exception thrown by the group service
     * 
     * @param exception
     *            invalid group member exception
     * @return service specific invalid group member exception
     */
    private InvalidGroupMemberException doHandleInvalidGroupMemberException(com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException exception) {
        // The client's invalid members are converted back to API principals, so the caller sees
        // which members were rejected.
        return new InvalidGroupMemberException(PrincipalHelper.toApiPrincipals(exception.getInvalidMembers()), exception.getLocalizedMessage());
    }

    /**
     * Creates an invalid group member exception based on a group cycle detected exception thrown by the group service
     * 
     * @param exception
     *            group cycle detected exception
     * @return service specific invalid group member exception
     */
    private InvalidGroupMemberException doHandleGroupCycleDetectedException(GroupCycleDetectedException exception) {
        // A membership cycle is reported through the same API exception as invalid members, with
        // null in place of the member set and only the client's message carried over.
        return new InvalidGroupMemberException(null, exception.getLocalizedMessage());
    }

    /**
     * Creates a group not found exception based on the group not found exception thrown by the group service
     * 
     * @param exception
     *            group not found exception
     * @return service specific group not found exception
     */
    private GroupNotFoundException doHandleGroupNotFoundException(com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
        // Only the client's message is carried over.
        return new GroupNotFoundException(exception.getLocalizedMessage());
    }

    /**
     * Sets the group service
     * 
     * @param groupService
     *            group service
     */
    @Required
    public void setGroupService(com.ralnoro.lsaf.svcs.security.group.client.GroupService groupService) {
        // Every public method calls through this reference, so it must be set before use.
        this.groupService = groupService;
    }

    /**
     * {@inheritDoc}
     */
    public Group createGroup(String contextId, String name, String description, Set<Principal> members) throws GroupExistsException, InvalidGroupMemberException {
        // Validation sits outside the try block, so a blank context id or name raises Spring's
        // IllegalArgumentException directly and never reaches handleThrowable; for example,
        // createGroup("ctx", " ", ...) fails here without contacting the client service.
        Assert.hasText(contextId, "Group context identifier is required.");
        Assert.hasText(name, "Group name is required.");

        try {
            // Members are converted to client principals before the call, and the returned Group
            // is built from the client service's result rather than from the arguments.
            return GroupHelper.toApiGroup(groupService.createGroup(contextId, name, description, PrincipalHelper.toServerPrincipals(members)));
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException exception) {
            // Exceptions thrown from these catch blocks are not caught by the later Throwable
            // clause, since catch clauses cover only their try block.
            throw doHandleGroupExistsException(exception);
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException exception) {
            throw doHandleInvalidGroupMemberException(exception);
        }
        catch (GroupCycleDetectedException exception) {
            throw doHandleGroupCycleDetectedException(exception);
        }
        catch (Throwable throwable) {
            // Any other failure, checked or unchecked, arrives here; the value returned by
            // handleThrowable is what gets thrown.
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Group updateGroup(Group group) throws GroupNotFoundException, GroupExistsException, InvalidGroupMemberException {
        // Only null is rejected here; the group's fields are not checked before conversion.
        Assert.notNull(group, "Group is required.");

        try {
            // GroupHelper.toServerGroup converts the whole group, including its revision and
            // members, and sends it in one call; the returned Group comes from the client's
            // response.
            return GroupHelper.toApiGroup(groupService.updateGroup(GroupHelper.toServerGroup(group)));
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            // An update can fail in four ways: a missing group, a name clash, invalid members or a
            // membership cycle, each mapped to its API exception.
            throw doHandleGroupNotFoundException(exception);
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupExistsException exception) {
            throw doHandleGroupExistsException(exception);
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.InvalidGroupMemberException exception) {
            throw doHandleInvalidGroupMemberException(exception);
        }
        catch (GroupCycleDetectedException exception) {
            throw doHandleGroupCycleDetectedException(exception);
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void deleteGroup(String groupId) throws GroupNotFoundException {
        Assert.hasText(groupId, "Group identifier is required.");

        try {
            // Nothing is returned; a missing group surfaces as GroupNotFoundException.
            groupService.deleteGroup(groupId);
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            throw doHandleGroupNotFoundException(exception);
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Group getGroupById(String groupId) throws GroupNotFoundException {
        Assert.hasText(groupId, "Group identifier is required.");

        try {
            // Looks up by id alone, whereas getGroupByName below needs both a context id and a
            // name.
            return GroupHelper.toApiGroup(groupService.getGroupById(groupId));
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            throw doHandleGroupNotFoundException(exception);
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Group getGroupByName(String contextId, String name) throws GroupNotFoundException {
        Assert.hasText(contextId, "Group context identifier is required.");
        Assert.hasText(name, "Group name is required.");

        try {
            return GroupHelper.toApiGroup(groupService.getGroupByName(contextId, name));
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            throw doHandleGroupNotFoundException(exception);
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public GroupDescriptor getGroupDescriptorById(String groupId) throws GroupNotFoundException {
        Assert.hasText(groupId, "Group identifier is required.");

        try {
            // Descriptor lookups return a GroupDescriptor built by GroupHelper without members or
            // revision, unlike the Group lookups above.
            return GroupHelper.toApiGroupDescriptor(groupService.getGroupDescriptorById(groupId));
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            throw doHandleGroupNotFoundException(exception);
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public GroupDescriptor getGroupDescriptorByName(String contextId, String name) throws GroupNotFoundException {
        Assert.hasText(contextId, "Group context identifier is required.");
        Assert.hasText(name, "Group name is required.");

        try {
            return GroupHelper.toApiGroupDescriptor(groupService.getGroupDescriptorByName(contextId, name));
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            throw doHandleGroupNotFoundException(exception);
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMember(String groupId, Principal member, boolean includeImplicit) {
        Assert.hasText(groupId, "Group identifier is required.");
        Assert.notNull(member, "Principal is required.");

        try {
            // includeImplicit is passed through unchanged, and the client service decides its
            // effect.
            return groupService.isMember(groupId, PrincipalHelper.toServerPrincipal(member), includeImplicit);
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException exception) {
            // A missing group is answered with false instead of an exception, so callers cannot
            // tell an absent group from a non-member.
            return false;
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean groupExists(String contextId, String name) {
        Assert.hasText(contextId, "Group context identifier is required.");
        Assert.hasText(name, "Group name is required.");

        try {
            // Unlike the lookups above, absence is reported as false rather than as
            // GroupNotFoundException.
            return groupService.groupExists(contextId, name);
        }
        catch (com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException exception) {
            // An unknown context also yields false rather than an error, so groupExists("missing",
            // "admins") returns false.
            return false;
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<Group> getGroups(String contextId) {
        Assert.hasText(contextId, "Group context identifier is required.");

        try {
            // No client exception is translated here; every failure goes through handleThrowable.
            return GroupHelper.toApiGroups(groupService.getGroups(contextId));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<GroupDescriptor> getGroupDescriptors(String contextId) {
        Assert.hasText(contextId, "Group context identifier is required.");

        try {
            // Same as getGroups, except that each element is a descriptor without members or
            // revision.
            return GroupHelper.toApiGroupDescriptors(groupService.getGroupDescriptors(contextId));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<Group> getGroupsByIds(Set<String> groupIds) {
        // Assert.notEmpty rejects both null and an empty set, so getGroupsByIds with an empty set
        // throws IllegalArgumentException instead of returning an empty result.
        Assert.notEmpty(groupIds, "Group identifiers are required.");

        try {
            // The ids are passed to the client unchanged; the result is a HashSet built by
            // GroupHelper, so its order does not follow the input.
            return GroupHelper.toApiGroups(groupService.getGroupsByIds(groupIds));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<GroupDescriptor> getGroupDescriptorsByIds(Set<String> groupIds) {
        Assert.notEmpty(groupIds, "Group identifiers are required.");

        try {
            return GroupHelper.toApiGroupDescriptors(groupService.getGroupDescriptorsByIds(groupIds));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<GroupDescriptor> getAllGroupsByMember(Principal member) {
        Assert.notNull(member, "Principal is required.");

        try {
            // Returns descriptors, not full groups, and takes no context, unlike getGroupsByMember
            // below, which limits the client query to one context id.
            return GroupHelper.toApiGroupDescriptors(groupService.getAllGroupDescriptorsByMember(PrincipalHelper.toServerPrincipal(member)));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<GroupDescriptor> getGroupsByMember(String contextId, Principal member) {
        Assert.hasText(contextId, "Group context identifier is required.");
        Assert.notNull(member, "Principal is required.");

        try {
            // Limits the client query to one context id; the result holds descriptors only.
            return GroupHelper.toApiGroupDescriptors(groupService.getGroupDescriptorsByContextAndMember(contextId, PrincipalHelper.toServerPrincipal(member)));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<GroupDescriptor> getAllReachableGroupsByMember(Principal member) {
        Assert.notNull(member, "Principal is required.");

        try {
            // Differs from getAllGroupsByMember only in the client method it calls; the client
            // service decides what counts as reachable.
            return GroupHelper.toApiGroupDescriptors(groupService.getAllReachableGroupDescriptorsByMember(PrincipalHelper.toServerPrincipal(member)));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<GroupDescriptor> getReachableGroupsByMember(String contextId, Principal member) {
        Assert.hasText(contextId, "Group context identifier is required.");
        Assert.notNull(member, "Principal is required.");

        try {
            // Same as above, but also limited by the context id passed to the client.
            return GroupHelper.toApiGroupDescriptors(groupService.getReachableGroupDescriptorsByContextAndMember(contextId, PrincipalHelper.toServerPrincipal(member)));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeFromAllGroups(Principal member) {
        Assert.notNull(member, "Principal is required.");

        try {
            // Returns nothing; the effect of the client call is not checked here.
            groupService.removeFromAllGroups(PrincipalHelper.toServerPrincipal(member));
        }
        catch (Throwable throwable) {
            // Here, as in every method without a specific catch, all failures are left to
            // handleThrowable.
            throw CoreHelper.handleThrowable(throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeFromGroups(String contextId, Set<Principal> members) {
        Assert.hasText(contextId, "Group context identifier is required.");
        // A null or empty member set fails here with IllegalArgumentException before the client is
        // called.
        Assert.notEmpty(members, "Principals are required.");

        try {
            // All members are converted with PrincipalHelper.toServerPrincipals and sent in a
            // single call for the given context.
            groupService.removeFromGroups(contextId, PrincipalHelper.toServerPrincipals(members));
        }
        catch (Throwable throwable) {
            throw CoreHelper.handleThrowable(throwable);
        }
    }
}
