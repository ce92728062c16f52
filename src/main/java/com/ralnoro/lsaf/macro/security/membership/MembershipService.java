/*
 * Static facade over the platform membership service, addressed by repository path. Each public
 * method validates the path, turns it into a repository item id with RepositoryUtils and calls the
 * API service, which doGetService fetches from ServiceManagerFactory on every call. Principals
 * arrive as SasPrincipalDescriptor and are validated and converted in one step by
 * PrincipalUtils.getMemberAsPrincipal. Outcomes and errors go back through the caller's Result,
 * ExceptionHandler takes any exception, and isMember returns false when it fails.
 */
package com.ralnoro.lsaf.macro.security.membership;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.macro.security.PrincipalUtils;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptor;
import com.ralnoro.lsaf.macro.security.SasPrincipalsResult;
import com.ralnoro.lsaf.security.principal.Principal;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* ******************************************************-****************************
 *	Module:		com.ralnoro.lsaf.macro.security.membership.MembershipService
 ******************************************************-*****************************/
public final class MembershipService {

	private static Log LOG = LogFactory.getLog(MembershipService.class);
	private static MembershipService FOR_COVERAGE = 
			new MembershipService();

	
	/* ******************************************************-**
	 * Hidden constructor
	 ******************************************************-***/
	private MembershipService() {
		
	}
	
	
	/* ******************************************************-**
	 * Wrapper for ServiceManagerFactory.getApiMembershipService()
	 ******************************************************-***/
	private static com.ralnoro.lsaf.security.membership.MembershipService doGetService() {
		// A fresh lookup on each call; this class keeps no service reference.
		return ServiceManagerFactory.getApiMembershipService();
	}
	

	/* ******************************************************-**
	 * Get a list of candidate members for a path
	 ******************************************************-***/
	public static void getPotentialMembers(String path, SasPrincipalsResult result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Getting potential members for " + path);

		try {
			
			// Validate
			ValidationUtils.assertRequiredPath(path);

			// Get potential members
			String ci = RepositoryUtils.getRepositoryItemId(path);
			// The second argument is always false here, and the principals are stored in result
			// before it is marked successful.
			Set<Principal> ps = doGetService().getPotentialMembers(ci, false);
			result.setPrincipals(ps);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
		
	}

	
	/* ******************************************************-**
	 * Get a list of current members for a path
	 ******************************************************-***/
	public static void getAssignedMembers(String path, SasPrincipalsResult result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Getting assigned members for " + path);

		try {
			
			// Validate
			ValidationUtils.assertRequiredPath(path);

			// Get assigned members
			String ci = RepositoryUtils.getRepositoryItemId(path);
			// Returns the principals currently assigned at the item, as opposed to the candidates
			// from getPotentialMembers.
			Set<Principal> ps = doGetService().getAssignedMembers(ci);
			result.setPrincipals(ps);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
		
	}


	/* ******************************************************-**
	 * Check membership
	 ******************************************************-***/
	public static boolean isMember(String path, SasPrincipalDescriptor sasPrincipal, String includeImplicit, Result result) {
		// sasPrincipal is read here before the try, so with debug logging on it must not be null.
		if (LOG.isDebugEnabled()) 
			LOG.debug("Checking membership " + sasPrincipal.getType() + ":"	+ sasPrincipal.getName() + " in " + path);

		try {
			
			// Validate
			ValidationUtils.assertRequiredPath(path);
			// Validation and conversion of sasPrincipal happen in this one call, so an invalid
			// descriptor fails before the path is resolved to an id.
			Principal p = PrincipalUtils.getMemberAsPrincipal(sasPrincipal);
			boolean ii = ValidationUtils.validateBinaryFlagQuietly(includeImplicit);

			// Check membership
			String ci = RepositoryUtils.getRepositoryItemId(path);
			boolean isMember = doGetService().isMember(ci, p, ii);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// Success is recorded for both answers; only on failure does control reach return
			// false, with the error in result.
			return isMember;
			
		} catch (Exception e) {
			ExceptionHandler.handleBooleanMethodException(e, result);
		}
		return false;

	}

	
	/* ******************************************************-**
	 * Add a member
	 ******************************************************-***/
	public static void addMember(String path, SasPrincipalDescriptor sasPrincipal, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Adding member " + sasPrincipal.getType() + ":" + sasPrincipal.getName() + " to " + path);

		try {

			// Validate
			ValidationUtils.assertRequiredPath(path);
			Principal p = PrincipalUtils.getMemberAsPrincipal(sasPrincipal);
			
			// Do the add
			String ci = RepositoryUtils.getRepositoryItemId(path);
			// The member is added by the service directly for the context id; there is no object
			// to change and send back, unlike group membership in GroupService.
			doGetService().addMember(ci, p);
			
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
		
	}

	
	/* ******************************************************-**
	 * Remove a member
	 ******************************************************-***/
	public static void removeMember(String path, SasPrincipalDescriptor sasPrincipal, Result result) {
		if (LOG.isDebugEnabled()) 
			LOG.debug("Removing member " + sasPrincipal.getType() + ":" + sasPrincipal.getName() + " from " + path);

		try {

			// Validate
			ValidationUtils.assertRequiredPath(path);
			Principal p = PrincipalUtils.getMemberAsPrincipal(sasPrincipal);

			// Do the removal
			String ci = RepositoryUtils.getRepositoryItemId(path);
			// Removal goes straight to the service, and any exception it throws is reported
			// through result instead of success.
			doGetService().removeMember(ci, p);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}

	}
}
