/*
 * Adapts the public membership API to a server-side membership client. Each public method
 * validates its arguments with Spring Assert, resolves a string context id or path to a
 * RepositoryContext through the repository service, converts principals and memberships with the
 * helper classes, and delegates to the client. Server-side member exceptions become their API
 * counterparts, carrying converted principal sets. Any other Throwable goes to
 * CoreHelper.handleThrowable. Both collaborators are injected through @Required setters and must
 * be set before any service method runs.
 */
package com.ralnoro.lsaf.security.membership.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.membership.InvalidMemberException;
import com.ralnoro.lsaf.security.membership.MemberExistsException;
import com.ralnoro.lsaf.security.membership.MemberNotFoundException;
import com.ralnoro.lsaf.security.membership.Membership;
import com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException;
import com.ralnoro.lsaf.security.membership.MembershipDescriptor;
import com.ralnoro.lsaf.security.membership.MembershipService;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberRemovalException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Default implementation of the <code>MembershipService</code>.
 */
public class MembershipServiceImpl implements MembershipService {
	/**
	 * Server-side client that every public method delegates to; its type is fully qualified
	 * because it shares its simple name with the implemented interface.
	 */
	private com.ralnoro.lsaf.svcs.security.membership.client.MembershipService membershipService;
	private RepositoryService repositoryService;

	/**
	 * Handles a MemberExistsException thrown by the server client.
	 */
	private MemberExistsException doHandleMemberExistsException(com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException e) {
		// The server exception's existing members are converted to API principals; toApiPrincipals
		// returns null when that set is null, so the API exception may carry null.
		return new MemberExistsException(
			PrincipalHelper.toApiPrincipals(e.getExistingMembers()),
			e.getLocalizedMessage());
	}

	/**
	 * Handles an InvalidMemberException thrown by the server client.
	 */
	private InvalidMemberException doHandleInvalidMemberException(com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException e) {
		// Same conversion as above, applied to the principals the server rejected as invalid.
		return new InvalidMemberException(
			PrincipalHelper.toApiPrincipals(e.getInvalidMembers()),
			e.getLocalizedMessage());
	}

	/**
	 * Handles a MemberNotFoundException thrown by the server client.
	 */
	private MemberNotFoundException doHandleMemberNotFoundException(com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException e) {
		// Converts the principals the server reported as non-members so callers can see which
		// removals failed.
		return new MemberNotFoundException(
			PrincipalHelper.toApiPrincipals(e.getNonMembers()),
			e.getLocalizedMessage());
	}

	/**
	 * Converts a membership context identifier to a RepositoryContext.
	 * 
	 * @throws MembershipContextNotFoundException if the context does not exist.
	 */
	private RepositoryContext doLookupContext(String id) {
		// Only RepositoryItemNotFoundException is translated here; any other lookup failure
		// propagates to the caller's catch-all.
		try {
			return repositoryService.getContextById(id);
		} catch (RepositoryItemNotFoundException e) {
			throw new MembershipContextNotFoundException("Membership context does not exist.");
		}
	}

	/**
	 * Converts a membership context path to a RepositoryContext.
	 * 
	 * @throws MembershipContextNotFoundException if the context does not exist.
	 */
	private RepositoryContext doLookupContextByPath(String path) {
		// Path-based counterpart of doLookupContext; only getMembershipByPath uses it.
		try {
			return repositoryService.getContextByPath(path);
		} catch (RepositoryItemNotFoundException e) {
			throw new MembershipContextNotFoundException("Membership context does not exist.");
		}
	}

	/**
	 * Sets the server API MembershipService.
	 * 
	 * @param membershipService
	 *            the membershipService to set.
	 */
	@Required
	public void setMembershipService(com.ralnoro.lsaf.svcs.security.membership.client.MembershipService membershipService) {
		this.membershipService = membershipService;
	}

	/**
	 * Sets the RepositoryService.
	 * 
	 * @param repositoryService
	 *            the repositoryService to set
	 */
	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Override
	public void addMember(String contextId, Principal member) throws MemberExistsException, InvalidMemberException {
		// Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only id
		// before any repository lookup happens.
		Assert.hasText(contextId, "Membership context identifier is required.");
		Assert.notNull(member, "Member is required.");

		try {
			// The lookup runs inside the try block, so a MembershipContextNotFoundException from
			// doLookupContext is not caught by the specific handlers and reaches
			// CoreHelper.handleThrowable instead.
			membershipService.addMember(doLookupContext(contextId), PrincipalHelper.toServerPrincipal(member));
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException e) {
			throw doHandleMemberExistsException(e);
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException e) {
			throw doHandleInvalidMemberException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void addMembers(String contextId, Set<Principal> members) throws MemberExistsException, InvalidMemberException {
		Assert.hasText(contextId, "Membership context identifier is required.");
		// Assert.notEmpty rejects both a null set and an empty set, so the server client always
		// receives at least one principal.
		Assert.notEmpty(members, "Members are required.");

		try {
			membershipService.addMembers(doLookupContext(contextId), PrincipalHelper.toServerPrincipals(members));
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException e) {
			throw doHandleMemberExistsException(e);
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException e) {
			throw doHandleInvalidMemberException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void removeMember(String contextId, Principal member) throws MemberNotFoundException, InvalidMemberException {
		Assert.hasText(contextId, "Membership context identifier is required.");
		Assert.notNull(member, "Member is required.");

		try {
			membershipService.removeMember(doLookupContext(contextId), PrincipalHelper.toServerPrincipal(member));
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException e) {
			throw doHandleMemberNotFoundException(e);
		} catch (InvalidMemberRemovalException e) {
			throw doHandleInvalidMemberException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void removeMembers(String contextId, Set<Principal> members) throws MemberNotFoundException, InvalidMemberException {
		Assert.hasText(contextId, "Membership context identifier is required.");
		Assert.notEmpty(members, "Members are required.");

		try {
			membershipService.removeMembers(doLookupContext(contextId), PrincipalHelper.toServerPrincipals(members));
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException e) {
			throw doHandleMemberNotFoundException(e);
		} catch (InvalidMemberRemovalException e) {
			throw doHandleInvalidMemberException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public boolean isMember(String contextId, Principal member, boolean includeImplicit) {
		Assert.hasText(contextId, "Membership context identifier is required.");
		Assert.notNull(member, "Member is required.");

		try {
			return membershipService.isMember(doLookupContext(contextId), PrincipalHelper.toServerPrincipal(member), includeImplicit);
		} catch (MembershipContextNotFoundException e) {
			return false;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Membership getMembership(String contextId) {
		Assert.hasText(contextId, "Membership context identifier is required.");

		try {
			// The server Membership's context, revision and members are converted into a new API
			// Membership.
			return MembershipHelper.toApiMembership(membershipService.getMembership(doLookupContext(contextId)));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Membership getMembershipByPath(String path) {
		Assert.hasText(path, "Membership context path is required.");

		try {
			// Same flow as getMembership, but the context is resolved by repository path rather
			// than by identifier.
			return MembershipHelper.toApiMembership(membershipService.getMembership(doLookupContextByPath(path)));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Membership updateMembership(Membership membership) throws InvalidMemberException {
		Assert.notNull(membership, "Membership is required.");

		try {
			// No repository lookup is done here. The context travels inside the converted
			// Membership as an object identity together with the revision, so this class never
			// raises MembershipContextNotFoundException for an update.
			return MembershipHelper.toApiMembership(
				membershipService.updateMembership(MembershipHelper.toServerMembership(membership)));
		} catch (com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException e) {
			throw doHandleInvalidMemberException(e);
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Set<Principal> getPotentialMembers(String contextId, boolean checkParentsIfRequired) {
		Assert.hasText(contextId, "Membership context identifier is required.");

		try {
			// checkParentsIfRequired is forwarded unchanged; this class applies no parent logic
			// itself.
			return PrincipalHelper.toApiPrincipals(
				membershipService.getPotentialMembers(doLookupContext(contextId), checkParentsIfRequired));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Set<Principal> getAssignedMembers(String contextId) {
		Assert.hasText(contextId, "Membership context identifier is required.");

		try {
			// Returns the server's assigned members converted one by one through
			// PrincipalHelper.toApiPrincipal.
			return PrincipalHelper.toApiPrincipals(membershipService.getAssignedMembers(doLookupContext(contextId)));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Set<MembershipDescriptor> getMemberships(Principal member) {
		Assert.notNull(member, "Member is required.");

		try {
			// No context is involved. Each returned descriptor carries only the converted context
			// identity, one descriptor per server descriptor.
			return MembershipHelper.toApiMembershipDescriptors(
				membershipService.getMembershipsByMember(PrincipalHelper.toServerPrincipal(member)));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
}
