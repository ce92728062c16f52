/*
 * Manages memberships, which are member sets of principals attached to a membership context, where
 * an optional parent membership limits who may be added. Public operations resolve the context
 * through the lookup service and check the manage-membership privilege before changing anything
 * through the DAO. The internal* variants skip that resolution and some checks. Every change is
 * audited and published as a pair of transactional events. A removal also cascades down child
 * memberships under a system run-as context, then works out which users and groups lost effective
 * membership in each affected context and publishes explicit or implicit membership-removed
 * events.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclMembers;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.membership.client.Membership;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipPrivileges;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberAdditionException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberRemovalException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MemberNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipContextNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.ParentMembershipNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.impl.dao.MembershipDao;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * @see MembershipService
 */
public class MembershipServiceImpl implements MembershipService, InternalMembershipService {

	private static final Log    LOG = LogFactory.getLog(MembershipServiceImpl.class.getName());

	/**
	 * Returned by getPotentialMembers for a membership with no parent; it is unmodifiable, so no
	 * caller can add to this one shared instance.
	 */
	private static final Set<Principal> emptySet = Collections.unmodifiableSet(new HashSet<Principal>(0));

	private MembershipDao membershipDao;
	private LookupService lookupService;
	private RepositoryService repositoryService;
	private RunAsManager runAsManager;
	private EventSender eventSender;
	private TypeService typeService;

	private AclService aclService;

	private InternalGroupService internalGroupService;

	private AccessDecisionManager accessDecisionManager;

	@Required
	public void setMembershipDao(MembershipDao membershipDao) {
		this.membershipDao = membershipDao;
	}

	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Required
	public void setLookupService(LookupService lookupService) {
		this.lookupService = lookupService;
	}

	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	@Required
	public void setAclService(AclService aclService) {
		this.aclService = aclService;
	}

	@Required
	public void setInternalGroupService(InternalGroupService internalGroupService) {
		this.internalGroupService = internalGroupService;
	}

	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	@Override
	@Transactional
	public void addMember(MembershipContext mc, Principal p) throws MemberExistsException, InvalidMemberException {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Member is required");

		// Wrapping the principal in a one-element set puts it through every check in addMembers.
		addMembers(mc, CollectionUtils.asSet(p));
	}

	@Override
	@Transactional
	public void addMembers(MembershipContext mc, Set<Principal> ps) throws MemberExistsException,
															InvalidMemberException {
		Assert.notNull(mc, "Membership context is required");
		Assert.notEmpty(ps, "Members are required");

		// Resolving the context first makes an unknown context fail with
		// MembershipContextNotFoundException before the privilege check or any membership read.
		MembershipContext realMc = doLookupContext(mc);
		doPrivilegeCheck(realMc);
		Membership mb = doLookupMembership(mc);

		Set<Principal> existingMembers = new HashSet<Principal>();

		// All duplicates are collected before throwing, so the exception lists every one: stored
		// {a,b} with ps {b,c} throws with {b}.
		for(Principal p : ps) {
			if( CollectionUtils.contains(mb.getMembers(), p) ) {
				existingMembers.add(p);
			}
		}

		if( !existingMembers.isEmpty() ) {
			throw new MemberExistsException(existingMembers, "Membership(s) already exist");
		}

		// With a parent membership, each new principal must already be a member of the parent;
		// otherwise InvalidMemberAdditionException names the offenders.
		doVerifyAdditions(mb.getParentIdentifier(), ps);

		// The expanded set goes through updateMembership, which diffs it against the stored
		// members and produces the DAO update, the audit and the events for the additions.
		mb.getMembers().addAll(ps);
		updateMembership(mb);
	}

	@Transactional
	public void removeMember(MembershipContext mc, Principal p) throws MemberNotFoundException, InvalidMemberRemovalException {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Member is required");

		removeMembers(mc, CollectionUtils.asSet(p));
	}

	@Transactional
	public void removeMembers(MembershipContext mc, Set<Principal> ps) throws MemberNotFoundException,
																	InvalidMemberRemovalException {
		Assert.notNull(mc, "Membership context is required");
		Assert.notEmpty(ps, "Members are required");

		MembershipContext realMc = doLookupContext(mc);
		doPrivilegeCheck(realMc);
		// The current members are read directly by the resolved context's identifier rather than
		// through doLookupMembership.
		Membership mb = membershipDao.findByIdentifier(realMc.getIdentifier(), true);

		// Check for non-membership
		Set<Principal> nonMembers = new HashSet<Principal>();

		for(Principal p : ps) {
			if( !CollectionUtils.contains(mb.getMembers(), p) ) {
				nonMembers.add(p);
			}
		}

		if( !nonMembers.isEmpty() ) {
			throw new MemberNotFoundException(nonMembers, "Membership(s) do not exist");
		}

		// The flag is false, so naming any defined member in ps throws
		// InvalidMemberRemovalException instead of dropping that member.
		doVerifyRemovals(realMc, ps, false);

		// Null additions and ps as removals; the audit and the cascade to child memberships only
		// run after this write.
		membershipDao.update(mb, null, ps);
		doAuditMemberRemoved(realMc, ps, true);
		doRecursiveMemberRemoval(mb, ps);
	}

	@Transactional(readOnly = true)
	public Membership getMembership(MembershipContext mc) {
		Assert.notNull(mc, "Membership context is required");

		MembershipContext realMc = doLookupContext(mc);

		// The true flag is the only thing that separates this from getAssignedMembership, which
		// passes false to the same DAO call.
		return membershipDao.findByIdentifier(realMc.getIdentifier(), true);
	}

	@Transactional(readOnly = true)
	public Membership getMembershipByDescriptor(MembershipDescriptor md) {
		Assert.notNull(md, "Membership descriptor is required");
		Assert.notNull(md.getContext(), "Membership descriptor context is required");
		Assert.hasText(md.getContext().getIdentifier(), "Membership descriptor context identifier is required");

		// The descriptor's context is resolved through the lookup service, so a missing context
		// throws here as well.
		MembershipContext realMc = doLookupContext(md.getContext(), true);

		return membershipDao.findByIdentifier(realMc.getIdentifier(), true);
	}

	@Transactional(readOnly = true)
	public Membership getAssignedMembership(MembershipContext mc) {
		Assert.notNull(mc, "Membership context is required");

		MembershipContext realMc = doLookupContext(mc);

		return membershipDao.findByIdentifier(realMc.getIdentifier(), false);
	}

	@Transactional(readOnly = true)
	public Set<Principal> getAssignedMembers(MembershipContext mc) {
		Assert.notNull(mc, "Membership context is required");

		MembershipContext realMc = doLookupContext(mc);

		return membershipDao.findAssignedMembers(realMc);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean isMember(MembershipContext mc, Principal p, boolean includeImplicit) {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Principal is required");

		return doIsMember(mc, p, includeImplicit, true);
	}

	/**
	 * With checkRead true the context is resolved through the lookup service first; internal
	 * callers pass false and query the DAO with the identity they were given. An implicit check
	 * scans the group members of the full membership and asks the group service whether p belongs
	 * to each one. It returns true at the first match, and a group that no longer exists is logged
	 * and skipped.
	 */
	private boolean doIsMember(Identifiable mc, Principal p, boolean includeImplicit, boolean checkRead) {
		Identifiable mcToUse = mc;
		if( checkRead ) {
			mcToUse = doLookupContext(mc);
		}

		// The direct DAO check comes first, so the group scan runs only when it fails and
		// includeImplicit is set.
		boolean ret = membershipDao.isMember(mcToUse, p);

		if( !ret && includeImplicit ) {
			Membership m = membershipDao.findByIdentifier(mcToUse.getIdentifier(), true);
			for(Principal member : m.getMembers()) {
				if( member instanceof GroupDescriptor ) {
					try {
						if( internalGroupService.internalIsMember((GroupDescriptor)member, p, true) ) {
							return true;
						}
					} catch(GroupNotFoundException e) {
						LOG.error("Group does not exist.", e);
					}
				}
			}
		}

		return ret;
	}

	private MembershipContext doLookupContext(Identifiable i) {
		return doLookupContext(new ObjectIdentity(i), true);
	}

	/**
	 * Any object that is found but is not a MembershipContext raises IllegalArgumentException
	 * whatever the flag says. Only a lookup miss honours throwExceptionIfNotFound, which the
	 * cascade and lost-membership code set to false so that deleted contexts come back as null and
	 * get skipped.
	 */
	private MembershipContext doLookupContext(ObjectIdentity oi, boolean throwExceptionIfNotFound) {
		try {
			Identifiable obj = lookupService.lookupObjectDescriptor(oi);

			if( !(obj instanceof MembershipContext) ) {
				throw new IllegalArgumentException(
						"Object must be of type '" + MembershipContext.class.getName() + "' but was '" + obj.getClass().getName() + "'");
			}

			return (MembershipContext)obj;
		} catch(ObjectNotFoundException e) {
			if( throwExceptionIfNotFound ) {
				throw new MembershipContextNotFoundException("Membership context does not exist.", e);
			} else {
				return null;
			}
		}
	}

	@Transactional
	public Membership updateMembership(Membership mb) throws InvalidMemberException {
		Assert.notNull(mb, "Membership is required");
		Assert.notNull(mb.getMembers(), "Members are required");
		Assert.notNull(mb.getContext(), "Membership context is required");

		MembershipContext realMc = doLookupContext(mb.getContext(), true);
		doPrivilegeCheck(realMc);
		Membership realMembership = doLookupMembership(mb.getContext());

		// Defined members are stripped from both the stored and the requested sets before diffing,
		// so they never count as additions or removals. For example, defined {d}, stored {a,d} and
		// requested {b} become {a} and {b}, which gives add b and remove a. The caller's member
		// set is changed in place.
		Set<Principal> definedMembers = membershipDao.findDefinedMembers(realMc);
		realMembership.getMembers().removeAll(definedMembers);
		mb.getMembers().removeAll(definedMembers);

		return doUpdateMembership(realMc, realMembership, mb, true);
	}

	@Override
	@Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
	public Set<MembershipDescriptor> getMembershipsByMember(Principal p) {
		Assert.notNull(p, "Principal is required");

		Set<MembershipDescriptor> mds = membershipDao.findMembershipsByMember(p);
		Set<MembershipDescriptor> safe = new HashSet<MembershipDescriptor>();

		// Each descriptor is kept only if its context still resolves for the caller; a missing
		// context or a refused read just leaves it out.
		for(MembershipDescriptor md : mds) {
			try {
				doLookupContext(md.getContext(), true);

				safe.add(md);
			} catch(MembershipContextNotFoundException e) {
				// noop
			} catch(ReadPermissionRequiredAccessDeniedException e) {
				// noop
			}
		}

		return safe;
	}

	@Transactional(readOnly = true)
	public Set<Principal> getPotentialMembers(MembershipContext mc) {
		Assert.notNull(mc, "Membership context is required");

		MembershipContext realMc = doLookupContext(mc);

		Membership m = membershipDao.findByIdentifier(realMc.getIdentifier(), true);

		// The potential members are the parent's full member set as returned by the DAO; a root
		// membership yields the shared empty set.
		if( m.getParentIdentifier() != null ) {
			Membership parent = membershipDao.findByIdentifier(m.getParentIdentifier(), true);
			return parent.getMembers();
		} else {
			return emptySet;
		}
	}

	// Context forms: a context that is not typed as a membership context is looked up.

	@Override
	@Transactional
	public void addMember(Context context, Principal p) throws MemberExistsException, InvalidMemberException {
		Assert.notNull(context, "Membership context is required");
		// The Context overloads turn the argument into a MembershipContext and delegate, so the
		// same checks apply as in the typed forms.
		addMember(doGetMembershipContext(context), p);
	}

	@Override
	@Transactional
	public void addMembers(Context context, Set<Principal> ps) throws MemberExistsException, InvalidMemberException {
		Assert.notNull(context, "Membership context is required");
		addMembers(doGetMembershipContext(context), ps);
	}

	@Override
	@Transactional
	public void removeMember(Context context, Principal p) throws MemberNotFoundException, InvalidMemberRemovalException {
		Assert.notNull(context, "Membership context is required");
		removeMember(doGetMembershipContext(context), p);
	}

	@Override
	@Transactional
	public void removeMembers(Context context, Set<Principal> ps) throws MemberNotFoundException, InvalidMemberRemovalException {
		Assert.notNull(context, "Membership context is required");
		removeMembers(doGetMembershipContext(context), ps);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean isMember(Context context, Principal p, boolean includeImplicit) {
		Assert.notNull(context, "Membership context is required");
		return isMember(doGetMembershipContext(context), p, includeImplicit);
	}

	@Override
	@Transactional(readOnly = true)
	public Membership getMembership(Context context) {
		Assert.notNull(context, "Membership context is required");
		return getMembership(doGetMembershipContext(context));
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Principal> getAssignedMembers(Context context) {
		Assert.notNull(context, "Membership context is required");
		return getAssignedMembers(doGetMembershipContext(context));
	}

	/**
	 * A membership has the identifier of its context.
	 */
	@Override
	@Transactional(readOnly = true)
	public Membership getMembershipById(String id) {
		Assert.hasText(id, "Membership identifier is required");

		MembershipDescriptor md = membershipDao.findDescriptorByIdentifier(id);
		if( md == null ) {
			// A null descriptor becomes MembershipIdentifierNotFoundException rather than a null
			// result.
			throw new MembershipIdentifierNotFoundException(id, "Membership does not exist");
		}
		return getMembershipByDescriptor(md);
	}

	/**
	 * The membership of the item at the path: its own for a context, else the one of the members
	 * entry of its acl. Returns null when the item has none.
	 */
	@Override
	@Transactional(readOnly = true)
	public Membership getMembershipByPath(String path) {
		MembershipDescriptor md = getMembershipDescriptorByPath(path);
		return md == null ? null : getMembershipByDescriptor(md);
	}

	@Override
	@Transactional(readOnly = true)
	public MembershipDescriptor getMembershipDescriptorByPath(String path) {
		Assert.hasText(path, "Path is required");

		try {
			// A repository miss becomes MembershipContextNotFoundException, but an item with
			// neither a membership nor a members ACL entry returns null.
			return internalGetMembershipDescriptorByReferenceable(repositoryService.getByPath(path));
		} catch(RepositoryItemNotFoundException e) {
			throw new MembershipContextNotFoundException("Membership context does not exist.", e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Principal> getPotentialMembers(Context context, boolean allGroupMembers) {
		Assert.notNull(context, "Membership context is required");
		return doGetPotentialMembers(doGetMembershipContext(context), allGroupMembers);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Principal> getPotentialMembersById(String id, boolean allGroupMembers) {
		Assert.hasText(id, "Membership context identifier is required");

		MembershipDescriptor md = membershipDao.findDescriptorByIdentifier(id);
		if( md == null ) {
			throw new MembershipIdentifierNotFoundException(id, "Membership does not exist");
		}
		// The descriptor's context is resolved with the not-found exception enabled before the
		// potential members are gathered.
		return doGetPotentialMembers(doLookupContext(md.getContext(), true), allGroupMembers);
	}

	/**
	 * The potential members; with allGroupMembers, the users of the groups among them are added.
	 */
	private Set<Principal> doGetPotentialMembers(MembershipContext mc, boolean allGroupMembers) {
		Set<Principal> ps = getPotentialMembers(mc);
		if( !allGroupMembers ) {
			return ps;
		}
		// A copy is built so that the set returned by the DAO for the parent is not changed.
		// Potential members {g1,u1}, where g1 resolves to {u2}, give {g1,u1,u2}.
		Set<Principal> all = new HashSet<Principal>(ps);
		for(Principal p : ps) {
			if( p instanceof GroupDescriptor ) {
				try {
					all.addAll(internalGroupService.internalResolveGroupMembership((GroupDescriptor)p));
				} catch(GroupNotFoundException e) {
					LOG.error("Group does not exist.", e);
				}
			}
		}
		return all;
	}

	/**
	 * A context that already is a MembershipContext skips the lookup here; the delegated method
	 * still resolves it again itself.
	 */
	private MembershipContext doGetMembershipContext(Context context) {
		if( context instanceof MembershipContext ) {
			return (MembershipContext)context;
		}
		return doLookupContext(context);
	}

	@Override
	@Transactional
	public void internalAddMember(MembershipContext mc, Principal p, boolean addToParents) throws MemberExistsException,
																					InvalidMemberException {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Member is required");

		// This method does no context lookup of its own; the final write in doEnsureMembership
		// goes through updateMembership, which resolves the context and checks the privilege.
		if( membershipDao.isMember(mc, p) ) {
			throw new MemberExistsException(CollectionUtils.asSet(p), "Membership already exist");
		} else {
			Membership m = membershipDao.findByIdentifier(mc.getIdentifier(), true);

			doEnsureMembership(m, p, addToParents);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public boolean internalIsMember(MembershipContext mc, Principal p, boolean includeImplicit) {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Principal is required");

		return doIsMember(mc, p, includeImplicit, false);
	}

	@Override
	@Transactional
	public Membership internalCreateMembership(MembershipContext parent, MembershipContext mc, Set<Principal> ps)
														throws InvalidMemberException {
		Assert.notNull(mc, "Membership context is required");

		// The membership is built before the existence check, but nothing is stored unless both
		// the existence and the parent checks pass.
		Membership m = new Membership();
		m.setContext(new ObjectIdentity(mc));
		m.setMembers(ps);

		if(membershipDao.exists(mc)) {
			throw new MembershipExistsException(mc, "Membership exists");
		}

		if(parent != null) {
			try {
				Membership pm = membershipDao.findByIdentifier(parent.getIdentifier(), true);
				// The parent identifier is taken from the stored parent membership's context. A
				// missing parent membership from the DAO becomes
				// ParentMembershipNotFoundException.
				m.setParentIdentifier(pm.getContext().getIdentifier());
			} catch (MembershipNotFoundException e) {
				throw new ParentMembershipNotFoundException(parent, "Membership does not exist", e);
			}
		}

		// The initial members must be a subset of the parent's members; a null or empty ps passes
		// and later produces no audit.
		doVerifyAdditions(m.getParentIdentifier(), ps);

		m = membershipDao.create(m);
		// The audit uses the members of the membership returned by create, not the argument set.
		doAuditMemberAdded(mc, m.getMembers());

		return m;
	}

	@Override
	@Transactional(noRollbackFor = MembershipNotFoundException.class)
	public void internalDeleteMembership(MembershipContext mc) {
		Assert.notNull(mc, "Membership context is required");

		Membership mb = membershipDao.findByIdentifier(mc.getIdentifier(), true);

		if(mb != null) {
			// Removal is audited only when the DAO reports that the delete happened.
			if(membershipDao.delete(mb.getContext().getIdentifier())) {

				doAuditMemberRemoved(mc, mb.getMembers(), true);
			}
		}
	}

	@Override
	@Transactional(readOnly = true)
	public boolean internalMembershipExists(MembershipContext mc) {
		Assert.notNull(mc, "Membership context is required");

		return membershipDao.exists(mc);
	}

	@Override
	@Transactional
	public void internalAddDefinedMember(MembershipContext mc, Principal p) {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Member is required");

		internalAddDefinedMembers(mc, CollectionUtils.asSet(p));
	}

	@Override
	@Transactional
	public void internalAddDefinedMembers(MembershipContext mc, Set<Principal> ps) {
		Assert.notNull(mc, "Membership context is required");
		Assert.notEmpty(ps, "Members are required");

		MembershipDescriptor md = membershipDao.findDescriptorByIdentifier(mc.getIdentifier());

		Set<Principal> newMembers = new HashSet<Principal>();
		// The public isMember is used here, so each check resolves the context through the lookup
		// service; principals that are already members are left out of the addition and the audit.
		for(Principal p : ps) {
			if ( !isMember(mc, p, false) ) {
				newMembers.add(p);
			}
		}

		membershipDao.addDefinedMembers(md, newMembers);
		doAuditMemberAdded(mc, newMembers);
	}

	@Override
	@Transactional
	public void internalRemoveDefinedMember(MembershipContext mc, Principal p) {
		Assert.notNull(mc, "Membership context is required");
		Assert.notNull(p, "Member is required");

		internalRemoveDefinedMembers(mc, CollectionUtils.asSet(p));
	}

	@Override
	@Transactional
	public void internalRemoveDefinedMembers(MembershipContext mc, Set<Principal> ps) {
		Assert.notNull(mc, "Membership context is required");
		Assert.notEmpty(ps, "Members are required");

		Membership mb = membershipDao.findByIdentifier(mc.getIdentifier(), true);

		// Check for non-membership
		Set<Principal> nonMembers = new HashSet<Principal>();

		for(Principal p : ps) {
			if( !CollectionUtils.contains(mb.getMembers(), p) ) {
				nonMembers.add(p);
			}
		}

		// Unlike removeMembers, a single non-member makes the whole call return silently, so
		// nothing is removed, and there is no privilege or defined-member check.
		if( !nonMembers.isEmpty() ) {
			return;
		}

		membershipDao.update(mb, null, ps);
		doAuditMemberRemoved(mc, ps, true);
		doRecursiveMemberRemoval(mb, ps);
	}

	@Override
	@Transactional(readOnly = true)
	public Membership internalGetMembershipByMembershipContextIdentifier(String oid) {
		Assert.hasText(oid, "Membership context identifier is required");

		return membershipDao.findByIdentifier(oid, true);
	}

	@Override
	@Transactional(readOnly = true)
	public MembershipDescriptor internalGetMembershipDescriptorByReferenceable(Referenceable r) {
		Assert.notNull(r, "Referenceable is required");
		Assert.hasText(r.getPath(), "Path is required");

		// A membership context has its own membership under its identifier, and a missing
		// descriptor throws rather than returning null.
		if( r instanceof MembershipContext ) {
			MembershipDescriptor md = membershipDao.findDescriptorByIdentifier(r.getIdentifier());

			if( md == null ) {
				throw new MembershipIdentifierNotFoundException(r.getIdentifier(), "Membership does not exist");
			}

			return md;
		}

		if( r instanceof AclSecurable ) {
			Acl acl = null;

			// Container securables get their container ACL. Other securables fall back to their
			// item ACL, where AclNotFoundException simply leaves acl null.
			if( r instanceof AclContainerSecurable ) {
				acl = aclService.getAclContainer((AclContainerSecurable)r);
			} else {
				try {
					acl = aclService.getAcl((AclSecurable)r);
				} catch(AclNotFoundException e) {
					// no acl, so no members entry
				}
			}

			if( acl != null ) {
				// use the first members entry that resolves to a membership
				for(AclEntry ae : acl.getEntries()) {
					if( ae.getPrincipal() instanceof AclMembers ) {
						MembershipDescriptor md = membershipDao.findDescriptorByIdentifier(ae.getPrincipal().getPrincipalId());

						if( md != null ) {
							return md;
						}
					}
				}
			}
		}

		return null;
	}

	private Membership doLookupMembership(MembershipContext mc) {
		return doLookupMembership(new ObjectIdentity(mc));
	}

	/**
	 * Turns a null from the DAO into MembershipIdentifierNotFoundException, so callers always get
	 * a membership back.
	 */
	private Membership doLookupMembership(ObjectIdentity oi) {
		Membership mb = membershipDao.findByIdentifier(oi.getIdentifier(), true);

		if(mb == null) {
			throw new MembershipIdentifierNotFoundException(oi.getIdentifier(), "Membership does not exist");
		}

		return mb;
	}

	/**
	 * Nothing is verified when there are no additions or no parent. Otherwise every addition must
	 * be in the parent's members, and all failures are reported together: parent {a,b} with
	 * additions {b,c} throws with {c}.
	 */
	private void doVerifyAdditions(String parentIdentifier, Collection<Principal> additions)
																		throws InvalidMemberAdditionException {
		if( additions != null && !additions.isEmpty() ) {
			Membership parent = null;

			if(parentIdentifier == null) {
				// no parent membership to verify against
				return;
			} else {
				parent = membershipDao.findByIdentifier(parentIdentifier, true);
			}

			Set<Principal> invalidAdditions = new HashSet<Principal>();
			for(Principal p : additions) {
				if( !CollectionUtils.contains(parent.getMembers(), p) ) {
					invalidAdditions.add(p);
				}
			}

			if( !invalidAdditions.isEmpty() ) {
				throw new InvalidMemberAdditionException(invalidAdditions, "Invalid members specified");
			}
		}
	}

	/**
	 * Defined members may never be removed. With ignoreDefinedMemberRemovals set, they are first
	 * taken out of the passed collection itself, so they are dropped silently instead of causing
	 * InvalidMemberRemovalException.
	 */
	private void doVerifyRemovals(MembershipContext mc, Collection<Principal> removals, boolean ignoreDefinedMemberRemovals)
																		throws InvalidMemberRemovalException {
		if(removals != null && !removals.isEmpty()) {
			Set<Principal> definedMembers = membershipDao.findDefinedMembers(mc);

			if(ignoreDefinedMemberRemovals) {
				removals.removeAll(definedMembers);
			}

			// do defined check
			Set<Principal> invalidRemovals = new HashSet<Principal>();
			for(Principal p : removals) {
				if(CollectionUtils.contains(definedMembers, p)) {
					invalidRemovals.add(p);
				}
			}

			if(!invalidRemovals.isEmpty()) {
				throw new InvalidMemberRemovalException(invalidRemovals, "Invalid members specified");
			}
		}
	}

	private Membership doUpdateMembership(MembershipContext mc, Membership existing, Membership updated,
																	boolean ignoreDefinedMemberRemovals)
																	throws InvalidMemberException {
		// The diff compares the stored members with the requested ones; both verifications run
		// before any write, so a rejected change stores nothing.
		CollectionDiff<Principal> diff = new CollectionDiff<Principal>(existing.getMembers(), updated.getMembers());

		if( diff.hasChanges() ) {
			doVerifyAdditions(existing.getParentIdentifier(), diff.getAdditions());
			doVerifyRemovals(mc, diff.getRemovals(), ignoreDefinedMemberRemovals);

			// Copies of the diff's additions and removals are what the DAO receives and what the
			// audit reports.
			Set<Principal> toAdd = new HashSet<Principal>(diff.getAdditions());
			Set<Principal> toRemove = new HashSet<Principal>(diff.getRemovals());

			Membership m = membershipDao.update(updated, toAdd, toRemove);

			if( !toAdd.isEmpty() ) {
				doAuditMemberAdded(mc, toAdd);
			}

			if( !toRemove.isEmpty() ) {
				doAuditMemberRemoved(mc, toRemove, true);
				// The cascade is driven by the existing membership's descriptor, so children of
				// this context lose the removed principals too.
				doRecursiveMemberRemoval(existing, toRemove);
			}

			return m;
		} else {
			// When nothing changed, the stored membership is read back and returned without a
			// write, an audit or an event.
			return membershipDao.findByIdentifier(mc.getIdentifier(), true);
		}
	}

	/**
	 * Walks up the parent chain before adding p. For a chain A (root) > B > C where p is in none
	 * and addToParents is true, C recurses to B and B recurses to A. A adds p first, then B, then
	 * C, so each addition passes the parent check in updateMembership. With addToParents false,
	 * the first parent that lacks p throws InvalidMemberAdditionException.
	 */
	private void doEnsureMembership(Membership m, Principal p, boolean addToParents) throws InvalidMemberException {
		if( m.getParentIdentifier() == null ) {
			LOG.info("Reached root context");
		} else {
			Membership parent = membershipDao.findByIdentifier(m.getParentIdentifier(), true);

			parent.getMembers().contains(p);

			if( parent.getMembers().contains(p) ) {
				LOG.info("User " + p + " is a member at the parent context " + parent);
			} else {
				LOG.info("User " + p + " is not a member at the parent context " + parent);

				if( !addToParents ) {
					throw new InvalidMemberAdditionException(CollectionUtils.asSet(p),
																					"Invalid members specified");
				}

				doEnsureMembership(parent, p, addToParents);
			}
		}

		LOG.info("Adding user " + p + " as a member to the context " + m);

		// Every level writes through updateMembership, so each addition is privilege-checked,
		// verified against its parent and audited.
		m.getMembers().add(p);
		updateMembership(m);
	}

	private Set<GroupDescriptor> doLookupParents(GroupContext gc, GroupDescriptor gd) {
		Set<GroupDescriptor> parents = new HashSet<GroupDescriptor>();

		doLookupParents(parents, gc, gd);

		return parents;
	}

	/**
	 * Collects every group that contains gd, directly or through other groups, within gc; a parent
	 * that has already been collected is not expanded again.
	 */
	private void doLookupParents(Set<GroupDescriptor> parents, GroupContext gc, GroupDescriptor gd) {
		for(GroupDescriptor parent : internalGroupService.internalGetGroupDescriptorsByMember(gc, gd)) {
			if( !parents.contains(parent) ) {
				doLookupParents(parents, gc, parent);

				parents.add(parent);
			}
		}
	}

	private void doRecursiveMemberRemoval(MembershipDescriptor parent, Set<Principal> ps) {
		// The cascade runs under a system run-as context so child contexts the caller cannot read
		// can still be resolved; reset in finally restores the caller's context even when the
		// cascade throws.
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		try {
			rac.run();

			doRecursiveMemberRemovalInternal(parent, ps);
		} finally {
			rac.reset();
		}
	}

	/**
	 * Only children that hold some of ps are returned by the DAO. Each child loses just the
	 * intersection: parent removals {a,b} and a child with {a,c} give toRemove {a}, and the
	 * grandchildren are then checked for a only.
	 */
	private void doRecursiveMemberRemovalInternal(MembershipDescriptor parent, Set<Principal> ps) {
		// lookup a list of children who use this parents member in their membership
		Set<Membership> children = membershipDao.findByParentIdentifierAndMembers(
													parent.getContext().getIdentifier(), ps);
		for(Membership child : children) {
			if( LOG.isDebugEnabled() ) {
				LOG.debug("  removing members from child " + child);
			}

			Set<Principal> toRemove = new HashSet<Principal>();
			for(Principal p : ps) {
				if( CollectionUtils.contains(child.getMembers(), p) ) {
					toRemove.add(p);
				}
			}

			if( !toRemove.isEmpty() ) {
				// child membership could have been deleted - check and swallow
				MembershipContext realMc = doLookupContext(child.getContext(), false);

				if( realMc == null ) {
					if( LOG.isDebugEnabled() ) {
						LOG.debug("  membership context could not be found - continuing to process membership removals " + child.getContext());
					}

					continue;
				}

				membershipDao.update(child, null, toRemove);
				// Cascaded removals are audited as explicit only when the child context's object
				// type is "sas:organization".
				doAuditMemberRemoved(realMc, toRemove, realMc.getObjectType().equals("sas:organization"));

				// recurse down and do the same for the child
				doRecursiveMemberRemovalInternal(child, toRemove);
			}
		}
	}

	private void doAuditMemberAdded(MembershipContext mc, Set<Principal> ps) {
		// Null or empty sets and contexts of type "sas:tenant" produce no audit and no event. One
		// AuditInfo carries a detail per added principal, with the member name as the last detail
		// argument.
		if(ps != null && !ps.isEmpty() && !mc.getObjectType().equals("sas:tenant")) {
			AuditInfo ai = AuditUtils.generateAuditInfo(mc, "memberAdded");

			for(Principal p : ps) {
				ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member", null, 
																PrincipalUtils.getMemberNameWithContext(typeService, p));
			}

			eventSender.send(new TransactionalEvent(
					new MembershipEvent.MemberAddedEvent(mc, ps, Arrays.asList(ai)),
					new MembershipEvent.MemberAddedPostEvent(mc, ps, Arrays.asList(ai)))
			);
		}
	}

	/**
	 * ps must be non-null here. Besides the audit and the event pair, each call hands ps to
	 * internalGroupMembersRemoved with no group, so every audited removal also computes lost
	 * memberships; tenant contexts skip both steps.
	 */
	private void doAuditMemberRemoved(MembershipContext mc, Set<Principal> ps, boolean isExplicit) {
		if(!ps.isEmpty() && !mc.getObjectType().equals("sas:tenant")) {
			AuditInfo ai = AuditUtils.generateAuditInfo(mc, "memberRemoved");

			for(Principal p : ps) {
				// The member name goes in the fourth detail argument here, while
				// doAuditMemberAdded passes it as the last one.
				ai.addDetail(p.getObjectType(), p.getIdentifier(), "Member",
											PrincipalUtils.getMemberNameWithContext(typeService, p), null);
			}

			MembershipEvent.MemberRemovedEvent removedEvent = new MembershipEvent.MemberRemovedEvent(mc, ps,
																	Arrays.asList(ai), isExplicit);
			MembershipEvent.MemberRemovedPostEvent removedPostEvent = new MembershipEvent.MemberRemovedPostEvent(mc, ps,
																	Arrays.asList(ai), isExplicit);
			eventSender.send(new TransactionalEvent(removedEvent, removedPostEvent));

			internalGroupMembersRemoved(mc, null, ps);
		}
	}

	/**
	 * Finds the memberships a removal can affect, and for each one reports which affected users
	 * and groups no longer hold membership, explicitly or through a group. With a group g, mc must
	 * be a GroupContext. The candidates are then the memberships of g's ancestor groups, of g
	 * itself and of every group reachable from the removals. Without a group, the only candidate
	 * is mc's own membership, when it exists.
	 */
	@Override
	@Transactional(readOnly = true)
	public void internalGroupMembersRemoved(MembershipContext mc, Group g, Set<Principal> removals) {
		Set<MembershipDescriptor> membershipsSet = new HashSet<MembershipDescriptor>();

		GroupResolver resolver = new GroupResolver(internalGroupService, removals);

		if( g != null ) {
			LOG.info("Handling group " + g + " member removed " + removals);

			// lookup any groups these were previously members of and add their memberships
			for(GroupDescriptor gd : doLookupParents((GroupContext)mc, g)) {
				LOG.info("Handling parent group " + gd);

				membershipsSet.addAll(membershipDao.findMembershipsByMember(gd));
			}

			// lookup the removed group
			membershipsSet.addAll(membershipDao.findMembershipsByMember(g));

			// lookup explicit and implicit groups
			for(GroupDescriptor gd : resolver.getAffectedGroups()) {
				LOG.info("Handling group " + gd);

				// add the memberships for the affected group
				membershipsSet.addAll(membershipDao.findMembershipsByMember(gd));
			}
		} else {
			for(Principal p : removals) {
				LOG.info("Handling principal membership removal " + p);

				MembershipDescriptor md = membershipDao.findDescriptorByIdentifier(mc.getIdentifier());
				if( md != null ) {
					membershipsSet.add(md);
				}
			}
		}

		// Caches each resolved context, so a descriptor seen again reuses the lookup.
		Map<ObjectIdentity, MembershipContext> contexts = new HashMap<ObjectIdentity, MembershipContext>();
		List<MembershipDescriptor> memberships = new ArrayList<MembershipDescriptor>(membershipsSet);

		// The keys are compared as strings, and "100" sorts before "2". The resulting order is
		// organization contexts, then projects, then descriptors without a context type, then all
		// others. Handling higher-level contexts first lets the path check below treat later
		// contexts beneath them as implicit losses.
		Collections.sort(memberships, new Comparator<MembershipDescriptor>() {
			private String doStringify(MembershipDescriptor md) {
				if( md != null && md.getContext() != null && md.getContext().getObjectType() != null ) {
					if( md.getContext().getObjectType().equals("sas:organization") ) {
						return "0";
					} else if ( md.getContext().getObjectType().equals("sas:project") ) {
						return "1";
					} else {
						return "2";
					}
				} else {
					return "100";
				}
			}

			@Override
			public int compare(MembershipDescriptor o1, MembershipDescriptor o2) {
				return doStringify(o1).compareTo(doStringify(o2));
			}
		});

		Map<Principal, List<String>> explicitRemovalsProcessed = new HashMap<Principal, List<String>>();

		for(MembershipDescriptor md : memberships) {
			LOG.info("Handling context " + md.getContext());

			Set<Principal> principalsWithoutMembership = new HashSet<Principal>();
			MembershipContext context = contexts.get(md.getContext());

			if( context == null ) {
				// The lookup runs as system so every affected context resolves; a context that no
				// longer exists is skipped, and the continue still passes through finally to
				// reset.
				RunAsContext rac = runAsManager.buildRunAsSystemContext();
				try {
					rac.run();

					LOG.info("  looking up context " + md.getContext());
					context = doLookupContext(md.getContext(), false);

					if( context == null ) {
						LOG.info("  context no longer exists " + md.getContext());
						continue;
					}

					contexts.put(md.getContext(), context);
				} finally {
					rac.reset();
				}
			}

			// A principal is counted as losing membership when it is no longer a member even
			// through a group, checked without a read-permission lookup.
			for(UserDescriptor ud : resolver.getAffectedUsers()) {
				if( !doIsMember(md.getContext(), ud, true, false) ) {
					principalsWithoutMembership.add(ud);
				}
			}

			for(GroupDescriptor gd : resolver.getAffectedGroups()) {
				if( !doIsMember(md.getContext(), gd, true, false) ) {
					principalsWithoutMembership.add(gd);
				}
			}

			if( !principalsWithoutMembership.isEmpty() ) {
				Set<Principal> explicitRemovals = new HashSet<Principal>();
				Set<Principal> implicitRemovals = new HashSet<Principal>();

				for(Principal p : principalsWithoutMembership) {
					boolean found = false;

					// if we have processed an explicit removal for this user
					if( explicitRemovalsProcessed.containsKey(p) ) {
						for(String path : explicitRemovalsProcessed.get(p)) {
							if( context.getPath().equals(path)
									|| context.getPath().startsWith(path.endsWith("/") ? path : path + "/") ) {
								LOG.info("  principal lost implicit membership " + p);
								implicitRemovals.add(p);
								found = true;
								break;
							}
						}
					}

					if( !found ) {
						if( !explicitRemovalsProcessed.containsKey(p) ) {
							explicitRemovalsProcessed.put(p, new ArrayList<String>());
						}

						LOG.info("  principal lost explicit membership " + p);
						explicitRemovals.add(p);

						explicitRemovalsProcessed.get(p).add(context.getPath());
					}

				}

				// Explicit and implicit losses go out as separate event pairs, with true and false
				// as their flag.
				if( !explicitRemovals.isEmpty() ) {
					eventSender.send(new TransactionalEvent(
							new MembershipEvent.MembershipRemovedEvent(context, explicitRemovals, true),
							new MembershipEvent.MembershipRemovedPostEvent(context, explicitRemovals, true))
					);
				}

				if( !implicitRemovals.isEmpty() ) {
					eventSender.send(new TransactionalEvent(
							new MembershipEvent.MembershipRemovedEvent(context, implicitRemovals, false),
							new MembershipEvent.MembershipRemovedPostEvent(context, implicitRemovals, false))
					);
				}
			} else {
				LOG.info("  no users lost membership");
			}
		}
	}

	/**
	 * Only Securable contexts are checked, and administrative mode skips the check entirely;
	 * otherwise the decision is left to checkPrivilege with the manage-membership privilege.
	 */
	private void doPrivilegeCheck(MembershipContext mc) {
		if(mc instanceof Securable && !accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE)) {
			accessDecisionManager.checkPrivilege((Securable)mc, MembershipPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP);
		}
	}

	/**
	 * Expands a set of removed principals into every group and user reachable through group
	 * membership, only on first demand and only once per instance.
	 */
	private static class GroupResolver {

		private static final Log LOG = LogFactory.getLog(GroupResolver.class);

		private final InternalGroupService internalGroupService;
		private final Set<Principal> principals;

		private List<UserDescriptor> affectedUsers   = new ArrayList<UserDescriptor>();
		private List<GroupDescriptor> affectedGroups = new ArrayList<GroupDescriptor>();

		/**
		 * Set at the start of the first resolution, so later getter calls return the lists already
		 * built instead of walking the groups again.
		 */
		private boolean initialized = false;

		public GroupResolver(InternalGroupService internalGroupService, Set<Principal> principals) {
			this.internalGroupService = internalGroupService;
			this.principals = principals;
		}

		/**
		 * Groups are recorded and then expanded through their current members, recursively. A
		 * group that can no longer be found is logged and its members are left out. Every
		 * non-group principal is cast to UserDescriptor and recorded as a user.
		 */
		private void doResolvePrincipals(Set<Principal> ps) {
			initialized = true;

			for(Principal p : ps) {
				if( p instanceof GroupDescriptor ) {
					affectedGroups.add((GroupDescriptor)p);

					try {
						Group g = internalGroupService.internalGetGroupByIdentifier(p.getIdentifier());
						doResolvePrincipals(g.getMembers());
					} catch(GroupNotFoundException e) {
						LOG.error("Group deleted while hydrating - skipping " + p);
					}
				} else {
					affectedUsers.add((UserDescriptor)p);
				}
			}
		}

		/**
		 * Each getter triggers resolution on first use, so callers may call either getter first.
		 */
		public List<UserDescriptor> getAffectedUsers() {
			if( !initialized ) {
				doResolvePrincipals(principals);
			}

			return affectedUsers;
		}

		public List<GroupDescriptor> getAffectedGroups() {
			if( !initialized ) {
				doResolvePrincipals(principals);
			}

			return affectedGroups;
		}

	}

}
