/*
 * Static facade over the platform group service that works by repository path and group name
 * rather than by ids. Each public method turns the path into a repository item id, which serves as
 * the group context, and looks the group up by name in that context where needed. It then calls
 * the API service, which doGetService fetches from ServiceManagerFactory on every call. Outcomes
 * go back through a caller-supplied Result: the success code and message on success, otherwise
 * ExceptionHandler gets the exception and the result, so no exception leaves a public method.
 * Boolean methods return false on any failure, so callers must read the result to tell a negative
 * answer from an error.
 */
package com.ralnoro.lsaf.macro.security.group;

import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.macro.security.PrincipalUtils;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptor;
import com.ralnoro.lsaf.macro.security.SasPrincipalsResult;
import com.ralnoro.lsaf.security.group.Group;
import com.ralnoro.lsaf.security.group.GroupDescriptor;
import com.ralnoro.lsaf.security.group.GroupNotFoundException;
import com.ralnoro.lsaf.security.principal.Principal;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* ******************************************************-****************************
 *	Module:		com.ralnoro.lsaf.macro.security.group.GroupService
 ******************************************************-*****************************/
public final class GroupService {
	
	private static Log LOG = LogFactory.getLog(com.ralnoro.lsaf.macro.security.group.GroupService.class);
	private static com.ralnoro.lsaf.macro.security.group.GroupService FOR_COVERAGE = 
			new com.ralnoro.lsaf.macro.security.group.GroupService();

	
	/* ******************************************************-**
	 * Hidden constructor
	 ******************************************************-***/
	private GroupService() {
	
	}

	
	/* ******************************************************-**
	 * Wrapper for ServiceManagerFactory.getApiGroupService()
	 ******************************************************-***/
	private static com.ralnoro.lsaf.security.group.GroupService doGetService() {
		// Nothing is cached: each operation asks the factory again and uses whatever service it
		// hands out at that moment.
		return ServiceManagerFactory.getApiGroupService();
	}
	
	/* ******************************************************-**
	 * Return the group context id of a given path and group name
	 ******************************************************-***/
	private static String getGroupContextId(String path, String groupName) 
			throws RepositoryItemNotFoundException {
	
		// Check params
		ValidationUtils.assertRequiredPath(path);
		// groupName is checked here although only path is used for the lookup, so every caller
		// going through getGroupId or getGroup has both inputs validated before any repository or
		// group call.
		ValidationUtils.validateRequiredParameter(groupName, "Group");

		// Return the ID of the context that manages group
		return RepositoryUtils.getRepositoryItemId(path);
	}
	
	/* ******************************************************-**
	 * Return the id of the given group
	 ******************************************************-***/
	private static String getGroupId(String path, String groupName)
			throws GroupNotFoundException, RepositoryItemNotFoundException {
	
		// Get the descriptor of the group
		String ci = getGroupContextId(path, groupName);
		// The name is resolved only within the context id derived from path; the declared
		// GroupNotFoundException propagates to the public caller's catch block.
		com.ralnoro.lsaf.security.group.GroupDescriptor gd = doGetService().getGroupDescriptorByName(ci, groupName); 

		// Return the ID
		return gd.getId();
	}
	
	/* ******************************************************-**
	 * Return the group identified by the given path and group name
	 ******************************************************-***/
	private static Group getGroup(String path, String groupName) 
			throws GroupNotFoundException, RepositoryItemNotFoundException {

		// Get the group
		String ci = getGroupContextId(path, groupName);
		// Unlike getGroupId this fetches the full Group, whose member collection getMembers,
		// addMember and removeMember read or change.
		return doGetService().getGroupByName(ci, groupName);
	}
	
	/* ******************************************************-**
	 * Returns the list of groups for a path
	 ******************************************************-***/
	public static void getGroups(String path, SasGroupsResult result) {
		// The isDebugEnabled guard keeps the message concatenation from running when debug logging
		// is off.
		if (LOG.isDebugEnabled()) 
			LOG.debug("Getting groups for " + path);

		try {
			
			// Get ID of repository item
			ValidationUtils.assertRequiredPath(path);
			// The repository item id of path is the context whose groups are listed; a path with
			// no such item ends in the catch block below.
			String ci = RepositoryUtils.getRepositoryItemId(path);

			// Get groups
			Set<GroupDescriptor> gds = doGetService().getGroupDescriptors(ci);

			// Collect them into result
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// SasGroupsResult copies the set into an indexed list so the groups can be read by
			// position.
			result.setGroups(gds);			

		}  catch (Exception e) {
			// Any exception, including a failed validation, is reported through result rather than
			// thrown to the caller.
			ExceptionHandler.handleException(e, result);
		}
	}
	
	
	/* ******************************************************-**
	 * Returns the list of groups for a user
	 ******************************************************-***/
	public static void getUserGroups(String userId, String path, SasPrincipalsResult result) {
		if (LOG.isDebugEnabled())
			LOG.debug("Getting groups for user " + userId + " path: " + path);
		
		try {

			// Get the user as principal
			ValidationUtils.assertRequiredUserId(userId);
			// The user's descriptor is the member principal for the reachable-group queries below;
			// the user id is validated first, so a blank id fails before any service call.
			Principal member = ServiceManagerFactory.getApiUserService().getUserDescriptorByUserId(userId);

			// Get its reachable groups
			Set<GroupDescriptor> gds = new HashSet<GroupDescriptor>();
			// Without a path the search spans every context; with one it is limited to that
			// repository item's context. Example: a user id with an empty path returns all groups
			// reachable by that user anywhere.
			if (ValidationUtils.valueIsMissing(path)) {
				gds.addAll(doGetService().getAllReachableGroupsByMember(member));
			} else {
				String contextId = RepositoryUtils.getRepositoryItemId(path);
				gds.addAll(doGetService().getReachableGroupsByMember(contextId, member));
			}

			// Collect the descriptors and return them
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// Group descriptors are handed over as principals; the HashSet they were gathered in
			// drops any descriptor equal to one already added.
			result.setPrincipals(gds);
						
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}

	}
	
	
	/* ******************************************************-**
	 * Create a new group
	 ******************************************************-***/
	public static void create(String path, String groupName, String description, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Creating group " + groupName + " at " + path);

		try {

			// Validate
			ValidationUtils.assertRequiredPath(path);
			ValidationUtils.validateRequiredParameter(groupName, "Group");
			
			// Do the creation
			String ci = RepositoryUtils.getRepositoryItemId(path);
			// description is not validated and is passed through as given, while the last argument
			// is always null.
			doGetService().createGroup(ci, groupName, description, null);
			// Only reached when createGroup returns normally.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	
	/* ******************************************************-**
	 * Is there a group with the given name?
	 ******************************************************-***/
	public static boolean exists(String path, String groupName, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Checking existence of group " + groupName + " at " + path);

		try {

			// Validate
			ValidationUtils.assertRequiredPath(path);
			ValidationUtils.validateRequiredParameter(groupName, "Group");

			// Get repository item id
			RepositoryItem ri = 
					ServiceManagerFactory.getApiRepositoryService().getItem(path);
			// Here the context id comes from the repository service's item directly rather than
			// through RepositoryUtils.getRepositoryItemId as elsewhere in this class.
			String ci = ri.getId();
			
			// Check existence of group
			boolean exists = doGetService().groupExists(ci, groupName);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// Success is recorded even when exists is false, so a successful false means the
			// context has no group by that name.
			return exists;
			
		} catch (Exception e) {
			// After the handler records the error, execution falls through to return false, which
			// on its own cannot be told apart from a missing group.
			ExceptionHandler.handleBooleanMethodException(e, result);
		}
		return false;

	}
	
	
	/* ******************************************************-**
	 * Delete a group
	 ******************************************************-***/
	public static void delete(String path, String groupName, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Deleting group " + groupName + " at " + path);

		// getGroupId validates path and name and resolves the group, so an unknown group fails
		// before deleteGroup; deletion is by id, not by name.
		try {

			// Validate
			String groupId = getGroupId(path, groupName);
			
			// Do deletion
			doGetService().deleteGroup(groupId);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);			
		}
	}
	
	
	/* ******************************************************-**
	 * Get the members of a group
	 ******************************************************-***/
	public static void getMembers(String path, String groupName, SasPrincipalsResult result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Getting members for group " + groupName + " at " + path);

		try {

			// Get the group
			Group g = getGroup(path, groupName);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// The group's member collection is passed on as the principals, so a group with no
			// members still reports success with no principals.
			result.setPrincipals(g.getMembers());

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	
	/* ******************************************************-**
	 * Add a principal as member to a given group
	 ******************************************************-***/
	public static void addMember(String path, String groupName, SasPrincipalDescriptor sasPrincipal, Result result) {
		// sasPrincipal is dereferenced here, before the try, so with debug logging on it must not
		// be null.
		if (LOG.isDebugEnabled()) 
			LOG.debug("Adding member " + sasPrincipal.getType() + ":" + sasPrincipal.getName()
						+ " to group " + groupName + " at " + path);

		try {

			// Validate
			PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
			
			// Get the group
			Group g = getGroup(path, groupName);

			// Add the principal to group
			Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
			// The add is made on the fetched group's member collection; false means the principal
			// was already there, e.g. adding the same user twice gives added false on the second
			// call.
			boolean added = g.getMembers().add(p);

			// Update it
			if (added) {
				// The change exists only in g until updateGroup sends the group back to the
				// service, and the update is skipped when nothing changed.
				doGetService().updateGroup(g);
			}
			// Success is reported whether or not membership changed, so adding an existing member
			// is not an error.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	
	/* ******************************************************-**
	 * Remove a principal from a given group
	 ******************************************************-***/
	public static void removeMember(String path, String groupName, SasPrincipalDescriptor sasPrincipal, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Removing member " + sasPrincipal.getType() + ":" + sasPrincipal.getName()
						+ " from group " + groupName + " at " + path);

		try {

			// Validate
			PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
			
			// Get the group
			Group g = getGroup(path, groupName);

			// Remove the principal
			Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
			// remove returns false when the principal was not a member; then no update is sent and
			// the call still reports success.
			boolean removed = g.getMembers().remove(p);

			// Update it
			if (removed) {
				doGetService().updateGroup(g);
			}
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
		
	}

	
	/* ******************************************************-**
	 * Is the given principal a member of a given group?
	 ******************************************************-***/
	public static boolean isMember(String path, String groupName, SasPrincipalDescriptor sasPrincipal, String includeImplicit, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Checking member " + sasPrincipal.getType() + ":" + sasPrincipal.getName()
						+ " in group " + groupName + " at " + path);
		
		try {
		
			// Validate
			ValidationUtils.assertRequiredPath(path);
			ValidationUtils.validateRequiredParameter(groupName, "Group");
			PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
			// includeImplicit becomes the boolean passed as isMember's third argument, which by
			// its parameter name decides whether implicit membership counts.
			boolean ii = ValidationUtils.validateBinaryFlagQuietly(includeImplicit);

			// Check membership
			String gid = getGroupId(path, groupName);
			Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
			boolean isMember = doGetService().isMember(gid, p, ii);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return isMember;
								
		} catch (Exception e) {
			ExceptionHandler.handleBooleanMethodException(e, result);
		}
		return false;
	}
	
}
