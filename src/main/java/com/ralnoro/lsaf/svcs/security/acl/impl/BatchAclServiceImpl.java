/*
 * Applies access-control-list changes (entries, owners and default owners) to repository items,
 * singly or in batches. Each item's outcome is recorded as an entry in an ActionStatus rather than
 * thrown. The single-call forms return that status directly. The batch forms resolve an id or path
 * to a node, expand it to a list of targets, run a shared per-target loop, and hand the finished
 * status to the action status service in exchange for a token. Several paths raise the caller's
 * authority through a RunAsContext, which is run before the protected calls and reset afterwards.
 * Owner changes can first add the new owner to the membership contexts named by an acl's members
 * entries, walking up through parent contexts.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclCreatorUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclMembers;
import com.ralnoro.lsaf.svcs.security.acl.client.AclOwner;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPropagationOptions;
import com.ralnoro.lsaf.svcs.security.acl.client.AclReplacementOptions;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSystemUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUserUnknown;
import com.ralnoro.lsaf.svcs.security.acl.client.BatchAclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclPrincipalValidationException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.DefaultAclOwnerValidationException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;
import com.ralnoro.lsaf.svcs.security.acl.server.AclMessages;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.acl.server.AclUserProvider;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipContextNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.server.MembershipContextImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

public class BatchAclServiceImpl implements BatchAclService {

	private static final Log LOG = LogFactory.getLog(BatchAclServiceImpl.class);

	private AclService aclService;
	private AclLifecycleService aclLifecycleService;
	private RunAsManager runAsManager;
	private RepositoryService repositoryService;
	private MembershipService membershipService;
	private AclUserProvider aclUserProvider;
	private InternalActionStatusService internalActionStatusService;
	/**
	 * The default accessor from AclMessages resolves status keys such as info.ok and
	 * error.ownerChanged. setMessageSource replaces it with an accessor over another source.
	 */
	private MessageSourceAccessor messageSource = AclMessages.getAccessor();

	/**
	 * Object types whose descendants updateAclContainer cascades to. For a container of any other
	 * type, the cascade flags are logged and ignored. Arrays.asList gives a fixed-size list, so
	 * changes go through setCascadeWhiteList.
	 */
	private List<String> cascadeWhiteList = Arrays.asList("sas:folder");

	/**
	 * Builds a target's entry list from newEntries while keeping the target's own owner and
	 * members principals. It first scans oldEntries for the owner and members principal ids,
	 * stopping once both are known. It then swaps the principal of each owner or members entry in
	 * newEntries for one carrying the old id. Example: old owner u1 and members m1, with new
	 * entries [owner(u9), user x], give [owner(u1), user x]. The entries of newEntries are changed
	 * in place, so callers pass copies when one list feeds several targets.
	 */
	private List<AclEntry> doSetEntries(List<AclEntry> oldEntries, List<AclEntry> newEntries) {
		String owner = null;
		String members = null;

		for (AclEntry ae : oldEntries) {
			if (ae.getPrincipal() instanceof AclOwner) {
				owner = ae.getPrincipal().getPrincipalId();
			} else if (ae.getPrincipal() instanceof AclMembers) {
				members = ae.getPrincipal().getPrincipalId();
			}

			if (owner != null && members != null) {
				break;
			}
		}

		List<AclEntry> entries = new ArrayList<AclEntry>();
		for (AclEntry ae : newEntries) {
			entries.add(ae);
			if (ae.getPrincipal() instanceof AclOwner) {
				ae.setPrincipal(new AclOwner(owner));
				// Cleared after use, so only the first owner entry in newEntries receives the
				// target's owner id.
				owner = null;
			} else if (ae.getPrincipal() instanceof AclMembers) {
				ae.setPrincipal(new AclMembers(members));
				members = null;
			}
		}

		return entries;
	}

	/**
	 * For every members entry in aces, treats its principal id as the identifier of a repository
	 * node, wraps that node as a membership context, and makes newOwner a member there. A missing
	 * node becomes MembershipContextNotFoundException. An acl with no members entry throws
	 * IllegalStateException. doEnsureMembers checks for one first; the owner paths do not, and
	 * their per-item catch records this as an unexpected error.
	 */
	private void doEnsureMembership(List<AclEntry> aces, AclUser newOwner) throws MemberExistsException, InvalidMemberException {

		boolean found = false;

		for (AclEntry ace : aces) {
			if (ace.getPrincipal() instanceof AclMembers) {
				found = true;
				try {
					RepositoryNode node = repositoryService.getByIdentifier(ace.getPrincipal().getPrincipalId());
					MembershipContext parentMc = new MembershipContextImpl(node);
					doEnsureMembership(parentMc, newOwner);
				} catch (RepositoryItemNotFoundException e) {
					throw new MembershipContextNotFoundException(e.getLocalizedMessage());
				}
			}
		}

		if (!found) {
			throw new IllegalStateException("Members ace does not exist");
		}
	}

	/**
	 * Makes newOwner a member of mc, adding it first to ancestor contexts where it is missing.
	 * Recursion stops at a parent that already has the user or when the parent path is "/", so
	 * additions happen top-down. Example: the user is a member only at /a, and the context is
	 * /a/b/c. /a/b is found lacking, recursed into and given the user, and then /a/b/c gets the
	 * user. Nothing happens when the user is already a member of mc.
	 */
	private void doEnsureMembership(MembershipContext mc, AclUser newOwner) throws MemberExistsException, InvalidMemberException {

		if (!membershipService.isMember(mc, newOwner, true)) {
			try {
				String parentPath = PathUtils.getParentPath(mc.getPath());
				// The root path itself is never looked up or given members here.
				if (parentPath.equals("/")) {
					LOG.info("Reached root context");
				} else {
					RepositoryNode parent = repositoryService.getByPath(parentPath);
					MembershipContext parentMc = new MembershipContextImpl(parent);

					if (membershipService.isMember(parentMc, newOwner, true)) {
						LOG.info("User " + newOwner.getPrincipalId() + " is a member at the parent context " + parentMc.getPath());
					} else {
						LOG.info("User " + newOwner.getPrincipalId() + " is not a member at the parent context " + parentMc.getPath());
						doEnsureMembership(parentMc, newOwner);
					}
				}

				LOG.info("Adding user " + newOwner.getPrincipalId() + " as a member to the context " + mc.getPath());
				membershipService.addMember(mc, newOwner);
			} catch (RepositoryItemNotFoundException e) {
				throw new MembershipContextNotFoundException(e.getLocalizedMessage());
			}
		}
	}

	private ActionStatus doUpdateAclOwner(Set<? extends AclSecurable> ass, String previousOwner, AclUser newOwner, boolean ensureMembership) {
		// One status collects every securable. The per-item method catches every Throwable, so one
		// item's failure never stops the loop.
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("BatchAclService.updateOwner.status"));

		// Super-user read authority covers the whole loop, including the owner updates made inside
		// it.
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
		try {
			rac.run();

			for (AclSecurable as : ass) {
				doUpdateAclOwner(ash, as, previousOwner, newOwner, ensureMembership);
			}
		} finally {
			// Reset in finally so the raised authority does not outlive this call, even when the
			// loop throws.
			if (rac != null) {
				rac.reset();
			}
		}

		return ash.endAndGetActionStatus();
	}

	private ActionStatus doUpdateAclDefaultOwner(Set<? extends AclContainerSecurable> acss, String previousOwner, AclUser newOwner, boolean ensureMembership) {
		// Any AclCreatorUser instance is swapped for the shared ACL_CREATOR_USER constant before
		// it is applied to each container.
		Object o = newOwner;
		if (o instanceof AclCreatorUser) {
			o = AclCreatorUser.ACL_CREATOR_USER;
		}

		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("BatchAclService.updateDefaultOwner.status"));

		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
		try {
			rac.run();

			for (AclContainerSecurable acs : acss) {
				doUpdateAclDefaultOwner(ash, acs, previousOwner, (AclUser) o, ensureMembership);
			}
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}

		return ash.endAndGetActionStatus();
	}

	/**
	 * Per-item owner change. The node is looked up first, so a vanished item is reported as
	 * error.itemMissing. The current owner id must equal previousOwner; otherwise
	 * error.ownerChanged is recorded and nothing is written. A null previousOwner never matches.
	 * Containers and plain securables use their own get and update calls but follow the same
	 * steps.
	 */
	private void doUpdateAclOwner(ActionStatusHelper ash, AclSecurable as, String previousOwner, AclUser newOwner,
			boolean ensureMembership) {
		RepositoryNode rn = null;
		try {
			rn = repositoryService.getByIdentifier(as.getIdentifier());

			if (as instanceof AclContainerSecurable) {
				AclContainer ac = aclService.getAclContainer((AclContainerSecurable) as);

				if (!ac.getOwner().getPrincipalId().equals(previousOwner)) {
					ash.addActionStatusEntry(as.getPath(), "error.ownerChanged");
					return;
				}

				// Membership is ensured before the owner is written, so a membership failure
				// leaves the owner unchanged.
				if (ensureMembership) {
					doEnsureMembership(ac.getEntries(), newOwner);
				}

				aclService.updateAclContainerOwner((AclContainerSecurable) as, newOwner);
			} else {
				Acl a = aclService.getAcl(as);

				if (!a.getOwner().getPrincipalId().equals(previousOwner)) {
					ash.addActionStatusEntry(as.getPath(), "error.ownerChanged");
					return;
				}

				if (ensureMembership) {
					doEnsureMembership(a.getEntries(), newOwner);
				}

				aclService.updateAclOwner(as, newOwner);
			}

			// Success is reported under the node's repository path. Failures before rn is set fall
			// back to the securable's identifier.
			ash.addActionStatusEntry(rn.getPath(), "info.ok");
		} catch (RepositoryItemNotFoundException e) {
			ash.addActionStatusEntry(as.getPath(), "error.itemMissing");
		} catch (AclUpdateException e) {
			// Only a principal-validation cause is reported as error.invalidUser with the rejected
			// principal id. Any other update failure is logged and reported as unexpected.
			if (e.getCause() instanceof AclPrincipalValidationException) {
				AclPrincipalValidationException apve = (AclPrincipalValidationException) e.getCause();
				ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.invalidUser", apve.getInvalidAclPrincipal().getPrincipalId());
			} else {
				LOG.error("An unexpected error occurred updating acl entries", e);
				ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.unexpectedError", e.getMessage());
			}
		} catch (PermissionRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.permissionRequired");
		} catch (PrivilegeRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.privilegeRequired");
		} catch (Throwable t) {
			LOG.error("An unexpected error occurred updating acl entries", t);
			ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.unexpectedError", t.getMessage());
		}
	}

	/**
	 * Per-container default-owner change. A null current default owner and a null previousOwner
	 * both become "<creator>" before comparison, so null matches null. Example: with the default
	 * owner unset, a previousOwner of null proceeds, while a previousOwner of "u1" records
	 * error.ownerChanged. Unlike doUpdateAclOwner, the acl is read before the node lookup, so an
	 * owner mismatch is reported before any missing-item check.
	 */
	private void doUpdateAclDefaultOwner(ActionStatusHelper ash, AclContainerSecurable acs, String previousOwner, AclUser newOwner,
			boolean ensureMembership) {
		RepositoryNode rn = null;
		try {
			AclContainer ac = aclService.getAclContainer(acs);

			String currentDefaultOwner = "<creator>";
			if (ac.getDefaultAcl().getOwner() != null) {
				currentDefaultOwner = ac.getDefaultAcl().getOwner().getPrincipalId();
			}
			String previousOwnerSafe = "<creator>";
			if (previousOwner != null) {
				previousOwnerSafe = previousOwner;
			}

			if (!currentDefaultOwner.equals(previousOwnerSafe)) {
				ash.addActionStatusEntry(acs.getPath(), "error.ownerChanged");
				return;
			}

			rn = repositoryService.getByIdentifier(acs.getIdentifier());

			if (ensureMembership) {
				// Skipped for a null new default owner or one whose id is the "<creator>"
				// placeholder used above.
				if (newOwner != null && !newOwner.getPrincipalId().equals("<creator>")) {
					doEnsureMembership(ac.getEntries(), newOwner);
				}
			}

			// A null newOwner reaches the service as is; what the service stores for it is decided
			// there.
			aclService.updateAclContainerDefaultOwner(acs, newOwner);

			ash.addActionStatusEntry(rn.getPath(), "info.ok");
		} catch (RepositoryItemNotFoundException e) {
			ash.addActionStatusEntry(acs.getPath(), "error.itemMissing");
		} catch (AclUpdateException e) {
			if (e.getCause() instanceof AclPrincipalValidationException) {
				AclPrincipalValidationException apve = (AclPrincipalValidationException) e.getCause();
				ash.addActionStatusEntry(rn == null ? acs.getIdentifier() : rn.getPath(), "error.invalidUser", apve.getInvalidAclPrincipal().getPrincipalId());
			} else {
				LOG.error("An unexpected error occurred updating acl entries", e);
				ash.addActionStatusEntry(rn == null ? acs.getIdentifier() : rn.getPath(), "error.unexpectedError", e.getMessage());
			}
		} catch (PermissionRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(rn == null ? acs.getIdentifier() : rn.getPath(), "error.permissionRequired");
		} catch (PrivilegeRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(rn == null ? acs.getIdentifier() : rn.getPath(), "error.privilegeRequired");
		} catch (Throwable t) {
			LOG.error("An unexpected error occurred updating acl entries", t);
			ash.addActionStatusEntry(rn == null ? acs.getIdentifier() : rn.getPath(), "error.unexpectedError", t.getMessage());
		}
	}

	@Required
	public void setAclService(AclService aclService) {
		this.aclService = aclService;
	}

	@Required
	public void setAclLifecycleService(AclLifecycleService aclLifecycleService) {
		this.aclLifecycleService = aclLifecycleService;
	}

	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setMembershipService(MembershipService membershipService) {
		this.membershipService = membershipService;
	}

	/**
	 * Wraps the given source so status messages resolve from it instead of the AclMessages
	 * default.
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	/**
	 * Replaces the object types whose containers updateAclContainer may cascade from. An empty
	 * list turns cascading off for every type.
	 */
	public void setCascadeWhiteList(List<String> cascadeWhiteList) {
		this.cascadeWhiteList = cascadeWhiteList;
	}

	/**
	 * Updates one acl and reports the outcome as a single status entry. Null arguments fail the
	 * Assert checks with IllegalArgumentException instead of producing a status.
	 */
	public ActionStatus updateAcl(AclSecurable as, Acl a) {
		Assert.notNull(as, "Acl securable is required");
		Assert.notNull(a, "Acl is required");

		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("BatchAclService.updateAcl.status"));
		RepositoryNode rn = null;
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
		try {
			rac.run();
			rn = repositoryService.getByIdentifier(as.getIdentifier());

			// Authority is dropped before the update, so aclService.updateAcl runs with the
			// caller's own rights. Nulling rac keeps the finally block from resetting a second
			// time.
			rac.reset();
			rac = null;

			aclService.updateAcl(as, a);

			ash.addActionStatusEntry(rn.getPath(), "info.ok");
		} catch (RepositoryItemNotFoundException e) {
			ash.addActionStatusEntry(as.getPath(), "error.itemMissing");
		} catch (AclUpdateException e) {
			// Validation failures name the principal: a user by id, any other principal by name,
			// or by id when the name is null.
			if (e.getCause() instanceof AclPrincipalValidationException) {
				AclPrincipalValidationException apve = (AclPrincipalValidationException) e.getCause();
				if (apve.getInvalidAclPrincipal() instanceof AclUser) {
					ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.invalidUser", apve.getInvalidAclPrincipal().getPrincipalId());
				} else {
					ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.invalidGroup",
							apve.getInvalidAclPrincipal().getPrincipalName() == null ? apve.getInvalidAclPrincipal().getPrincipalId()
									: apve.getInvalidAclPrincipal().getPrincipalName());
				}
			} else {
				LOG.error("An unexpected error occurred updating acl entries", e);
				ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.unexpectedError", e.getMessage());
			}
		} catch (PermissionRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.permissionRequired");
		} catch (PrivilegeRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.privilegeRequired");
		} catch (Throwable t) {
			LOG.error("An unexpected error occurred updating acl entries", t);
			ash.addActionStatusEntry(rn == null ? as.getIdentifier() : rn.getPath(), "error.unexpectedError", t.getMessage());
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}

		return ash.endAndGetActionStatus();
	}

	/**
	 * Updates one container's acl and, with cascade flags, copies parts of the result to every
	 * item below it. Descendants are collected only when the root is a RepositoryContainer, at
	 * least one flag is set, and its type is in cascadeWhiteList. The root update picks one of
	 * three service calls by the flags. Children are touched only when that update returned a
	 * container, so a failed root update leaves descendants unchanged. Each item gets its own
	 * status entry.
	 */
	public ActionStatus updateAclContainer(AclContainerSecurable acs, AclContainer acz, boolean cascadeAcl, boolean cascadeOwner, boolean cascadeDefaultAcl,
			boolean cascadeDefaultOwner) {
		Assert.notNull(acs, "Acl container securable is required");
		Assert.notNull(acz, "Acl container is required");

		// Identity comparison against the system-user singleton. A <system> owner may still be set
		// on the root itself, but cascading it throws IllegalStateException before any status is
		// built.
		if (acz.getOwner() == AclSystemUser.ACL_SYSTEM_USER) {
			if (cascadeOwner) {
				throw new IllegalStateException("Owner <system> is not valid and cannot be propagated.");
			}
		}

		if (acz.getDefaultAcl().getOwner() == AclSystemUser.ACL_SYSTEM_USER) {
			if (cascadeDefaultOwner) {
				throw new IllegalStateException("Default owner <system> is not valid and cannot be propagated.");
			}
		}

		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("BatchAclService.updateAcl.status"));
		List<RepositoryNode> rns = new ArrayList<RepositoryNode>();
		RepositoryNode root = null;
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
		AclContainer updatedAclContainer = null;
		try {
			rac.run();
			root = repositoryService.getByIdentifier(acs.getIdentifier());

			// A file root is updated alone whatever flags are set.
			if (root instanceof RepositoryContainer) {
				if (cascadeAcl || cascadeOwner || cascadeDefaultAcl || cascadeDefaultOwner) {
					// The white list is checked against the root's object type only; the
					// descendants' own types are not checked.
					if (cascadeWhiteList.contains(root.getObjectType())) {
						rns.addAll(repositoryService.getChildren(root.getPath(), true));
					} else {
						LOG.info("Acl cascading options ignored for type " + root.getObjectType() + " at " + root.getPath());
					}
				}
			}

			// Authority is dropped before any acl is written, so both the root and the children
			// are updated with the caller's own rights.
			rac.reset();
			rac = null;

			// Parsed as (!cascadeAcl && !cascadeOwner) || cascadeDefaultAcl ||
			// cascadeDefaultOwner. No flags, or a default flag together with a current-acl flag,
			// goes to aclService.updateAclContainer. Only default flags goes to
			// updateAclContainerDefaultAcl. Only current-acl flags goes to
			// updateAclContainerCurrentAcl. Example: with cascadeAcl and cascadeDefaultAcl, the
			// outer test is true through cascadeDefaultAcl and the inner test is false because
			// cascadeAcl is set, so the plain update runs.
			if (!cascadeAcl && !cascadeOwner || cascadeDefaultAcl || cascadeDefaultOwner) {
				if (!cascadeAcl && !cascadeOwner && (cascadeDefaultAcl || cascadeDefaultOwner)) {
					updatedAclContainer = aclLifecycleService.updateAclContainerDefaultAcl(acs, acz, true);
				} else {
					updatedAclContainer = aclService.updateAclContainer(acs, acz);
				}
			} else {
				updatedAclContainer = aclLifecycleService.updateAclContainerCurrentAcl(acs, acz, true);
			}

			// The root's ok entry is added before any child entry, so it comes first in the
			// status.
			ash.addActionStatusEntry(root.getPath(), "info.ok");
		} catch (RepositoryItemNotFoundException e) {
			ash.addActionStatusEntry(acs.getPath(), "error.itemMissing");
		} catch (AclUpdateException e) {
			if (e.getCause() instanceof AclPrincipalValidationException) {
				AclPrincipalValidationException apve = (AclPrincipalValidationException) e.getCause();
				if (apve.getInvalidAclPrincipal() instanceof AclUser) {
					// A default-owner validation failure gets its own key,
					// error.invalidDefaultOwner.
					if ((Object) apve instanceof DefaultAclOwnerValidationException) {
						ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.invalidDefaultOwner",
								apve.getInvalidAclPrincipal().getPrincipalId());
					} else {
						ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.invalidUser", apve.getInvalidAclPrincipal().getPrincipalId());
					}
				} else {
					ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.invalidGroup",
							apve.getInvalidAclPrincipal().getPrincipalName() == null ? apve.getInvalidAclPrincipal().getPrincipalId()
									: apve.getInvalidAclPrincipal().getPrincipalName());
				}
			} else {
				LOG.error("An unexpected error occurred updating acl entries", e);
				ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.unexpectedError", e.getMessage());
			}
		} catch (PermissionRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.permissionRequired");
		} catch (PrivilegeRequiredAccessDeniedException e) {
			ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.privilegeRequired");
		} catch (Throwable t) {
			LOG.error("An unexpected error occurred updating acl entries", t);
			ash.addActionStatusEntry(root == null ? acs.getIdentifier() : root.getPath(), "error.unexpectedError", t.getMessage());
		} finally {
			if (rac != null) {
				rac.reset();
			}
		}

		// Children take their values from the container returned by the root update, not from acz.
		if (updatedAclContainer != null) {
			LOG.info("Attempting to update acl info on " + rns.size() + " children");

			// Each child is read, changed and saved inside its own try, so a failure is recorded
			// for that child and the loop moves on.
			for (RepositoryNode rn : rns) {
				try {
					AclSecurable childAs = null;
					AclContainerSecurable childAcs = null;
					Acl aclToUpdate = null;

					// Files get a plain acl and every other node type is handled as an acl
					// container, the same split doGetTargets makes.
					if (rn instanceof RepositoryFile) {
						childAs = new AclSecurableImpl(rn.getObjectType(), rn.getIdentifier(), rn.getPath(), rn.getName());
						aclToUpdate = aclService.getAcl(childAs);
					} else {
						childAcs = new AclContainerSecurableImpl(rn.getObjectType(), rn.getIdentifier(), rn.getPath(), rn.getName());
						aclToUpdate = aclService.getAclContainer(childAcs);
					}

					// doSetEntries keeps each child's own owner and members principals while
					// copying the other entries.
					if (cascadeAcl) {
						aclToUpdate.setEntries(doSetEntries(aclToUpdate.getEntries(), updatedAclContainer.getEntries()));
					}

					if (cascadeOwner) {
						if (aclToUpdate != null) {
							aclToUpdate.setOwner(updatedAclContainer.getOwner());
						}
					}

					// For a container child with a default flag, updateAclContainerDefaultAcl
					// receives the changed child and continue skips the current-acl call below. A
					// file child with only default flags gets neither a call nor a status entry.
					if (childAcs != null) {
						if (cascadeDefaultAcl || cascadeDefaultOwner) {
							AclContainer aclContainerToUpdate = (AclContainer) aclToUpdate;

							if (cascadeDefaultAcl) {
								if (aclContainerToUpdate != null) {
									aclContainerToUpdate.getDefaultAcl().setEntries(
											doSetEntries(aclContainerToUpdate.getDefaultAcl().getEntries(), updatedAclContainer.getDefaultAcl().getEntries()));
								}
							}

							if (cascadeDefaultOwner) {
								if (aclContainerToUpdate != null) {
									aclContainerToUpdate.getDefaultAcl().setOwnerPropagation(updatedAclContainer.getDefaultAcl().getOwnerPropagation());
									aclContainerToUpdate.getDefaultAcl().setOwner(updatedAclContainer.getDefaultAcl().getOwner());
								}
							}

							aclLifecycleService.updateAclContainerDefaultAcl(childAcs, aclContainerToUpdate, false);

							ash.addActionStatusEntry(rn.getPath(), "info.ok");
							continue;
						}
					}

					// Reached for files, and for containers when no default flag is set.
					if (cascadeAcl || cascadeOwner) {
						if (childAcs != null) {
							aclLifecycleService.updateAclContainerCurrentAcl(childAcs, (AclContainer) aclToUpdate, false);
						} else {
							aclLifecycleService.updateAcl(childAs, aclToUpdate, false);
						}

						ash.addActionStatusEntry(rn.getPath(), "info.ok");
					}
				} catch (AclUpdateException e) {
					if (e.getCause() instanceof AclPrincipalValidationException) {
						AclPrincipalValidationException apve = (AclPrincipalValidationException) e.getCause();
						if (apve.getInvalidAclPrincipal() instanceof AclUser) {
							ash.addActionStatusEntry(rn.getPath(), "error.invalidUser", apve.getInvalidAclPrincipal().getPrincipalId());
						} else {
							ash.addActionStatusEntry(rn.getPath(), "error.invalidGroup",
									apve.getInvalidAclPrincipal().getPrincipalName() == null ? apve.getInvalidAclPrincipal().getPrincipalId()
											: apve.getInvalidAclPrincipal().getPrincipalName());
						}
					} else {
						LOG.error("An unexpected error occurred updating acl entries", e);
						ash.addActionStatusEntry(rn.getPath(), "error.unexpectedError", e.getMessage());
					}
				} catch (PermissionRequiredAccessDeniedException e) {
					ash.addActionStatusEntry(rn.getPath(), "error.permissionRequired");
				} catch (PrivilegeRequiredAccessDeniedException e) {
					ash.addActionStatusEntry(rn.getPath(), "error.privilegeRequired");
				} catch (Throwable t) {
					LOG.error("An unexpected error occurred updating acl entries", t);
					ash.addActionStatusEntry(rn.getPath(), "error.unexpectedError", t.getMessage());
				}
			}
		}

		return ash.endAndGetActionStatus();
	}

	@Override
	public ActionStatus updateAclOwner(Set<? extends AclSecurable> ass, String previousOwner, AclUser newOwner, boolean ensureMembership) {
		// Spring's Assert rejects an empty or null set and a null owner with
		// IllegalArgumentException before any authority is raised.
		Assert.notEmpty(ass, "Acl securables are required");
		Assert.notNull(newOwner, "Acl owner is required");

		return doUpdateAclOwner(ass, previousOwner, newOwner, ensureMembership);
	}

	@Override
	public ActionStatus updateAclDefaultOwner(Set<? extends AclContainerSecurable> acss, String previousOwner, AclUser newOwner, boolean ensureMembership) {
		// Same checks as updateAclOwner. A null default owner therefore cannot be requested
		// through this method.
		Assert.notEmpty(acss, "Acl container securables are required");
		Assert.notNull(newOwner, "Acl owner is required");

		return doUpdateAclDefaultOwner(acss, previousOwner, newOwner, ensureMembership);
	}

	// Token forms: each action runs to its end here, and its outcome is recorded under the token
	// that is returned. Objects are given by id or path; their descendants are the items below them
	// in the repository.

	@Override
	public ActionStatusToken batchUpdateAclById(String objectId, List<AclEntry> entries) {
		// Targets only the node itself. Its entries are replaced by fresh copies of entries as
		// given, owner and members entries included, unlike the replace forms, which keep the
		// item's own principals. No membership is added.
		Assert.notNull(entries, "Acl entries are required");
		return doRecord(doUpdateEntries(doGetTargets(doGetById(objectId), true, false), false, e -> doCopies(entries), null));
	}

	@Override
	public ActionStatusToken batchUpdateDefaultAclById(String objectId, List<AclEntry> entries) {
		Assert.notNull(entries, "Acl entries are required");
		// Same for the default acl. If the node is a file, doUpdateEntries skips it and the
		// recorded status has no entry.
		return doRecord(doUpdateEntries(doGetTargets(doGetById(objectId), true, false), true, e -> doCopies(entries), null));
	}

	/**
	 * With force, the new owner is made a member of the contexts of the items first.
	 */
	@Override
	public ActionStatusToken batchUpdateOwner(String objectPath, AclUser owner, boolean recursive, boolean force) {
		// A missing path throws IllegalArgumentException from doGetByPath before anything is
		// recorded. force becomes ensureMembership.
		return doRecord(doUpdateOwners(doGetTargets(doGetByPath(objectPath), true, recursive), owner, false, force));
	}

	@Override
	public ActionStatusToken batchUpdateOwnerById(String objectId, String ownerId, boolean recursive, boolean force) {
		// With recursive, every item below the node is added. A file node with recursive yields
		// just the node.
		return doRecord(doUpdateOwners(doGetTargets(doGetById(objectId), true, recursive), doGetAclUser(ownerId), false, force));
	}

	@Override
	public ActionStatusToken batchUpdateDefaultOwner(String objectPath, AclUser owner, boolean recursive, boolean force) {
		// The default-owner forms pass over file targets, which then get no status entry.
		return doRecord(doUpdateOwners(doGetTargets(doGetByPath(objectPath), true, recursive), owner, true, force));
	}

	@Override
	public ActionStatusToken batchUpdateDefaultOwnerById(String objectId, String ownerId, boolean recursive, boolean force) {
		return doRecord(doUpdateOwners(doGetTargets(doGetById(objectId), true, recursive), doGetAclUser(ownerId), true, force));
	}

	@Override
	public ActionStatusToken batchPropagateAcl(String objectPath, AclPropagationOptions options) {
		// Propagation always walks every descendant. Whether the object itself is included comes
		// from the options.
		return doRecord(doPropagate(doGetByPath(objectPath), options, false));
	}

	@Override
	public ActionStatusToken batchPropagateAclById(String objectId, AclPropagationOptions options) {
		return doRecord(doPropagate(doGetById(objectId), options, false));
	}

	@Override
	public ActionStatusToken batchPropagateDefaultAcl(String objectPath, AclPropagationOptions options) {
		return doRecord(doPropagate(doGetByPath(objectPath), options, true));
	}

	@Override
	public ActionStatusToken batchPropagateDefaultAclById(String objectId, AclPropagationOptions options) {
		return doRecord(doPropagate(doGetById(objectId), options, true));
	}

	@Override
	public ActionStatusToken batchReplaceAcl(String objectPath, AclReplacementOptions options) {
		// Replacement likewise walks every descendant, with the object included only through the
		// options.
		return doRecord(doReplace(doGetByPath(objectPath), options, false));
	}

	@Override
	public ActionStatusToken batchReplaceAclById(String objectId, AclReplacementOptions options) {
		return doRecord(doReplace(doGetById(objectId), options, false));
	}

	@Override
	public ActionStatusToken batchReplaceDefaultAcl(String objectPath, AclReplacementOptions options) {
		return doRecord(doReplace(doGetByPath(objectPath), options, true));
	}

	@Override
	public ActionStatusToken batchReplaceDefaultAclById(String objectId, AclReplacementOptions options) {
		return doRecord(doReplace(doGetById(objectId), options, true));
	}

	/**
	 * Sets the acl user provider that resolves owner ids.
	 */
	public void setAclUserProvider(AclUserProvider aclUserProvider) {
		this.aclUserProvider = aclUserProvider;
	}

	/**
	 * Sets the action status service that records the outcomes of the batch actions.
	 */
	public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
		this.internalActionStatusService = internalActionStatusService;
	}

	/**
	 * Every batch form ends here, so the internal action status service must be set before any of
	 * them is used.
	 */
	private ActionStatusToken doRecord(ActionStatus actionStatus) {
		return internalActionStatusService.internalRecordActionStatus(actionStatus);
	}

	/**
	 * A blank id fails the Assert. A missing item becomes IllegalArgumentException thrown to the
	 * caller, so no status is recorded.
	 */
	private RepositoryNode doGetById(String objectId) {
		Assert.hasText(objectId, "Object identifier is required");
		try {
			return repositoryService.getById(objectId);
		} catch (RepositoryItemNotFoundException e) {
			throw new IllegalArgumentException("No item with identifier " + objectId, e);
		}
	}

	/**
	 * Same rules as doGetById, but looked up by repository path.
	 */
	private RepositoryNode doGetByPath(String objectPath) {
		Assert.hasText(objectPath, "Object path is required");
		try {
			return repositoryService.getByPath(objectPath);
		} catch (RepositoryItemNotFoundException e) {
			throw new IllegalArgumentException("No item at " + objectPath, e);
		}
	}

	/**
	 * An unknown user id gives a placeholder user, which the acl validation rejects per item.
	 */
	private AclUser doGetAclUser(String ownerId) {
		// A blank id fails the Assert before the provider is asked.
		Assert.hasText(ownerId, "Owner identifier is required");
		AclUser owner = aclUserProvider.getAclUser(ownerId);
		return owner == null ? new AclUserUnknown(ownerId) : owner;
	}

	/**
	 * The node (with includeNode) and, with recursive, every node below it: files as securables,
	 * all others as acl containers.
	 */
	private List<AclSecurable> doGetTargets(RepositoryNode node, boolean includeNode, boolean recursive) {
		// Order is the node first (when included), then the descendants in the order getChildren
		// returns them. Unlike updateAclContainer, no object-type white list limits the expansion.
		// If the item disappears during collection, the failure is logged and the list keeps the
		// node alone. Example: includeNode false on a file gives an empty list.
		List<RepositoryNode> nodes = new ArrayList<RepositoryNode>();
		if (includeNode) {
			nodes.add(node);
		}
		if (recursive && !(node instanceof RepositoryFile)) {
			try {
				nodes.addAll(repositoryService.getChildren(node.getPath(), true));
			} catch (RepositoryItemNotFoundException e) {
				LOG.info("Item removed while collecting the items below it: " + node.getPath());
			}
		}
		List<AclSecurable> targets = new ArrayList<AclSecurable>(nodes.size());
		for (RepositoryNode rn : nodes) {
			if (rn instanceof RepositoryFile) {
				targets.add(new AclSecurableImpl(rn.getObjectType(), rn.getIdentifier(), rn.getPath(), rn.getName()));
			} else {
				targets.add(new AclContainerSecurableImpl(rn.getObjectType(), rn.getIdentifier(), rn.getPath(), rn.getName()));
			}
		}
		return targets;
	}

	/**
	 * Propagation: removes the aces of the removed principals and sets the updated aces on the items
	 * below the object, and on the object itself with includeParent; an updated ace is added to an
	 * acl that lacks its principal only with addToAcl.
	 */
	private ActionStatus doPropagate(RepositoryNode ri, AclPropagationOptions options, boolean defaultAcl) {
		Assert.notNull(options, "Propagation options are required");
		// The change lambda runs once per target on that target's current entries. doCopies runs
		// inside it, so no two targets share AclEntry objects.
		return doUpdateEntries(doGetTargets(ri, options.isIncludeParent(), true), defaultAcl, entries -> {
			List<AclEntry> result = new ArrayList<AclEntry>();
			for (AclEntry ae : entries) {
				// Removal matches principals through contains on the removal collection, so it
				// depends on the principals' equality.
				if (!options.getAceRemovals().contains(ae.getPrincipal())) {
					result.add(ae);
				}
			}
			for (AclEntry update : doCopies(options.getAceUpdates())) {
				// indexOf relies on AclEntry.equals to find the entry to replace. Example: entries
				// [A, B, C] with B removed and updates [A2, D], where A2 equals A. [A, C] becomes
				// [A2, C], and D is appended only with addToAcl, giving [A2, C, D].
				int i = result.indexOf(update);
				if (i > -1) {
					result.set(i, update);
				} else if (options.isAddToAcl()) {
					result.add(update);
				}
			}
			return result;
		}, options.isAddToMembership() ? options.getAceUpdates() : null);
	}

	/**
	 * Replacement: the acls of the items below the object, and of the object itself with
	 * includeParent, get the given aces, the owner and members aces kept pointing at each item's
	 * own owner and members (see doSetEntries).
	 */
	private ActionStatus doReplace(RepositoryNode ri, AclReplacementOptions options, boolean defaultAcl) {
		Assert.notNull(options, "Replacement options are required");
		// Each target gets a fresh copy of the options' aces, because doSetEntries changes owner
		// and members entries in place.
		return doUpdateEntries(doGetTargets(ri, options.isIncludeParent(), true), defaultAcl,
				entries -> doSetEntries(entries, doCopies(options.getAces())), options.isAddToMembership() ? options.getAces() : null);
	}

	/**
	 * Copies each entry field by field. The principal object itself is shared, which is enough
	 * because doSetEntries replaces principals rather than changing them.
	 */
	private static List<AclEntry> doCopies(List<AclEntry> aces) {
		List<AclEntry> copies = new ArrayList<AclEntry>(aces.size());
		for (AclEntry ae : aces) {
			copies.add(new AclEntry(ae.getPrincipal(), ae.getReadPermission(), ae.getWriteMetadataPermission(), ae.getWriteContentPermission(),
					ae.getDeletePermission(), ae.getAdminPermission(), ae.isProtected()));
		}
		return copies;
	}

	/**
	 * Changes the entries of the acl (or default acl) of each target, one status entry per target;
	 * files have no default acl and are passed over then. The users among membershipAces are made
	 * members of the contexts of a target first, where its acl has a members entry.
	 */
	private ActionStatus doUpdateEntries(List<AclSecurable> targets, boolean defaultAcl, UnaryOperator<List<AclEntry>> change,
			List<AclEntry> membershipAces) {
		// No RunAsContext is used, so every read and write here runs with the caller's own rights.
		ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("BatchAclService.updateAcl.status"));
		for (AclSecurable as : targets) {
			try {
				if (as instanceof AclContainerSecurable) {
					AclContainerSecurable acs = (AclContainerSecurable) as;
					AclContainer ac = aclService.getAclContainer(acs);
					// For the default acl the change is applied to the default acl. Membership
					// below is still checked against the container's current entries,
					// ac.getEntries().
					Acl acl = defaultAcl ? ac.getDefaultAcl() : ac;
					acl.setEntries(change.apply(acl.getEntries()));
					// Membership is ensured before the save, so a membership failure is recorded
					// for the item and its acl is not saved.
					doEnsureMembers(ac.getEntries(), membershipAces);
					if (defaultAcl) {
						aclLifecycleService.updateAclContainerDefaultAcl(acs, ac, true);
					} else {
						aclLifecycleService.updateAclContainerCurrentAcl(acs, ac, true);
					}
				} else if (!defaultAcl) {
					Acl a = aclService.getAcl(as);
					a.setEntries(change.apply(a.getEntries()));
					doEnsureMembers(a.getEntries(), membershipAces);
					aclService.updateAcl(as, a);
				} else {
					// Files in a default-acl run are skipped without a status entry.
					continue;
				}
				ash.addActionStatusEntry(as.getPath(), "info.ok");
			} catch (Throwable t) {
				// Any failure, unchecked ones included, becomes one status entry and the loop
				// continues.
				doAddErrorEntry(ash, as.getPath(), t);
			}
		}
		return ash.endAndGetActionStatus();
	}

	/**
	 * Does nothing when membershipAces is null or the acl has no members entry. This keeps
	 * doEnsureMembership from throwing its no-members IllegalStateException. Only AclUser
	 * principals among membershipAces are added; group and other principals are ignored.
	 */
	private void doEnsureMembers(List<AclEntry> aclEntries, List<AclEntry> membershipAces) throws MemberExistsException, InvalidMemberException {
		if (membershipAces == null) {
			return;
		}
		boolean hasMembers = false;
		for (AclEntry ae : aclEntries) {
			hasMembers |= ae.getPrincipal() instanceof AclMembers;
		}
		if (hasMembers) {
			for (AclEntry ae : membershipAces) {
				if (ae.getPrincipal() instanceof AclUser) {
					doEnsureMembership(aclEntries, (AclUser) ae.getPrincipal());
				}
			}
		}
	}

	/**
	 * Sets the owner (or default owner) of each target, as updateAclOwner and updateAclDefaultOwner
	 * do, with the target's current owner as the previous owner; files have no default owner.
	 */
	private ActionStatus doUpdateOwners(List<AclSecurable> targets, AclUser owner, boolean defaultOwner, boolean ensureMembership) {
		Assert.notNull(owner, "Acl owner is required");
		Object o = owner;
		// Only default-owner runs swap an AclCreatorUser for the shared constant. Owner runs pass
		// owner unchanged.
		if (defaultOwner && o instanceof AclCreatorUser) {
			o = AclCreatorUser.ACL_CREATOR_USER;
		}
		ActionStatusHelper ash = new ActionStatusHelper(messageSource,
				new ActionStatus(defaultOwner ? "BatchAclService.updateDefaultOwner.status" : "BatchAclService.updateOwner.status"));
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ.getIdentifier());
		try {
			rac.run();
			for (AclSecurable as : targets) {
				try {
					if (defaultOwner) {
						if (as instanceof AclContainerSecurable) {
							AclContainer ac = aclService.getAclContainer((AclContainerSecurable) as);
							AclUser previous = ac.getDefaultAcl().getOwner();
							doUpdateAclDefaultOwner(ash, (AclContainerSecurable) as, previous == null ? null : previous.getPrincipalId(), (AclUser) o,
									ensureMembership);
						}
					} else {
						Acl acl = as instanceof AclContainerSecurable ? aclService.getAclContainer((AclContainerSecurable) as) : aclService.getAcl(as);
						doUpdateAclOwner(ash, as, acl.getOwner().getPrincipalId(), owner, ensureMembership);
					}
				} catch (Throwable t) {
					doAddErrorEntry(ash, as.getPath(), t);
				}
			}
		} finally {
			// Reset unconditionally, since rac comes straight from the builder above.
			rac.reset();
		}
		return ash.endAndGetActionStatus();
	}

	/**
	 * The status entry of a failed item, as the other batch operations record them.
	 */
	private void doAddErrorEntry(ActionStatusHelper ash, String path, Throwable t) {
		if (t instanceof AclUpdateException && t.getCause() instanceof AclPrincipalValidationException) {
			AclPrincipalValidationException apve = (AclPrincipalValidationException) t.getCause();
			if (apve.getInvalidAclPrincipal() instanceof AclUser) {
				ash.addActionStatusEntry(path, "error.invalidUser", apve.getInvalidAclPrincipal().getPrincipalId());
			} else {
				ash.addActionStatusEntry(path, "error.invalidGroup", apve.getInvalidAclPrincipal().getPrincipalName() == null
						? apve.getInvalidAclPrincipal().getPrincipalId() : apve.getInvalidAclPrincipal().getPrincipalName());
			}
		} else if (t instanceof PermissionRequiredAccessDeniedException) {
			ash.addActionStatusEntry(path, "error.permissionRequired");
		} else if (t instanceof PrivilegeRequiredAccessDeniedException) {
			ash.addActionStatusEntry(path, "error.privilegeRequired");
		} else {
			LOG.error("An unexpected error occurred updating acl entries", t);
			ash.addActionStatusEntry(path, "error.unexpectedError", t.getMessage());
		}
	}

	/**
	 * Minimal securable built from a repository node's type, identifier, path and name. The type
	 * is fixed, while identifier, path and name can be reset through the setters. It is an inner
	 * class, so each instance holds a reference to the enclosing service.
	 */
	class AclSecurableImpl implements AclSecurable {

		private static final long serialVersionUID = 1L;

		private String identifier;
		private final String objectType;
		private String path;
		private String name;

		public AclSecurableImpl(String objectType, String identifier, String path, String name) {
			this.identifier = identifier;
			this.objectType = objectType;
			this.path = path;
			this.name = name;
		}

		@Override
		public String getIdentifier() {
			return identifier;
		}

		@Override
		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		@Override
		public String getObjectType() {
			return objectType;
		}

		@Override
		public String getPath() {
			return path;
		}

		@Override
		public void setPath(String path) {
			this.path = path;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Adds no state or methods. Implementing AclContainerSecurable is what sends such targets down
	 * the container paths of the instanceof checks in this class.
	 */
	class AclContainerSecurableImpl extends AclSecurableImpl implements AclContainerSecurable {

		private static final long serialVersionUID = 1L;

		public AclContainerSecurableImpl(String objectType, String identifier, String path, String name) {
			super(objectType, identifier, path, name);
		}
	}
}
