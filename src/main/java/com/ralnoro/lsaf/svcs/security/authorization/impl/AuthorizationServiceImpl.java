/*
 * Answers whether the current user, or a given principal, may act on a repository securable, and
 * which privileges they hold there. Permission checks go to the injected Spring Security
 * PermissionEvaluator, with either the session's authentication or one built from the principal's
 * granted authorities, and some authorities decide the answer before the evaluator is asked.
 * Privilege checks turn the securable's path into a privilege-context node, then walk up its
 * ancestors, collecting privileges granted to the principal, its reachable groups and its role
 * assignments. Yes/no answers are cached per principal id, and onEvent evicts or clears those
 * entries when group membership, privileges or roles change.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegePrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.server.event.PrivilegeEvent;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.role.server.InternalRoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.server.event.RoleEvent;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of Authorization service to enforce authorization checking
 * against repository nodes
 */
public class AuthorizationServiceImpl implements AuthorizationService,
		EventListener {

	private static final Log	LOG			= LogFactory.getLog(AuthorizationServiceImpl.class);

	private PrivilegeService privilegeService;
	private InternalRoleAssignmentService internalRoleAssignmentService;
	private PermissionEvaluator permissionEvaluator;
	private GrantedAuthorityProvider grantedAuthorityProvider;
	private RepositoryService repositoryService;
	private InternalGroupService internalGroupService;
	private RunAsManager runAsManager;
	private AclService aclService;

	/**
	 * Outer key is a principal id; inner key is "contextIdentifier-privilegeIdentifier" and the
	 * value is the cached answer. Writes and evictions synchronize on this object, while the read
	 * in doHasPrivilege does not.
	 */
	private Cache<String, ConcurrentHashMap<String, Boolean>> cache;

	public AuthorizationServiceImpl() {
		super();
	}

	/**
	 * Evaluates against the session's authentication, so a missing security context or
	 * authentication raises SecurityException before the evaluator runs.
	 */
	private boolean doHasPermission(Securable s, Permission p) {
		Assert.notNull(s, "Securable is required");
		Authentication a = doGetCurrentAuthentication();
		return permissionEvaluator.hasPermission(a, s, p);
	}

	/**
	 * Checks the securable's default permissions by asking the evaluator about a
	 * "DEFAULT_"-prefixed identifier, for example "42" becomes "DEFAULT_42". The identifier is
	 * changed on the caller's own object, so the finally block must restore it even if the
	 * evaluator throws.
	 */
	private boolean doHasDefaultPermission(Securable s, Permission p) {
		Assert.notNull(s, "Securable is required");
		Authentication a = doGetCurrentAuthentication();
		String id = s.getIdentifier();
		try {
			s.setIdentifier("DEFAULT_" + s.getIdentifier());
			return permissionEvaluator.hasPermission(a, s, p);
		} finally {
			s.setIdentifier(id);
		}
	}

	/**
	 * Adds to privs the privileges held on s and on each ancestor up to, but not including, the
	 * root. Privileges granted on the tenant are added separately by
	 * getEffectivePrivilegesByPrincipal.
	 */
	private void doLookupPrivileges(Securable s, Principal p,
			Set<Privilege> privs) {
		boolean debug = LOG.isDebugEnabled();

		if (s instanceof PrivilegeContext) {
			doAggregatePrivileges(privs,
					doGetPrivileges((PrivilegeContext) s, p));
		}
		
		// The cast requires every securable passed in to be a Referenceable; otherwise it throws
		// ClassCastException.
		Referenceable r = (Referenceable)s;
		if (r.getPath() != null && !r.getPath().equals("/")) {
			String parentPath = null;
			// An item in a trash can takes its privileges from the folder that owns that trash
			// can. For example, "/A/P/.trashcan/x" yields "/A/P" rather than "/A/P/.trashcan".
			int i = r.getPath().indexOf("/.trashcan");
			if (i > 0)
				parentPath = r.getPath().substring(0, i);
			else
				parentPath = PathUtils.getParentPath(r.getPath());
			// Stopping at the root means the root node is never asked for privileges.
			if (parentPath.equals("/"))
				return;
			if (debug) {
				LOG.debug("  asking parent for privileges " + parentPath);
			}

			try {
				RepositoryNode parent = repositoryService
						.getByPath(parentPath);
				PrivilegeContext parentPa = new InternalPrivilegeContext(
						parent.getObjectType(), parent.getIdentifier(),
						parentPath);
				doLookupPrivileges(parentPa, p, privs);
			} catch (RepositoryItemNotFoundException e) {
				if (debug) {
					LOG.debug("  asking deleted parent for privileges "
							+ parentPath);
				}
				try {
					RepositoryNode parent = repositoryService
							.getByDeletedPath(parentPath);
					PrivilegeContext parentPa = new InternalPrivilegeContext(
							parent.getObjectType(), parent.getIdentifier(),
							parentPath);
					doLookupPrivileges(parentPa, p, privs);
				} catch (RepositoryItemNotFoundException e1) {
					LOG.debug(
							"Parent was not deleted and was not found in repository",
							e1);
				}
			}
		}
	}

	/**
	 * Stores b under "contextId-privilegeId" in the principal's map and then puts the map back, as
	 * the cache (a Hazelcast map) hands out copies. The lock keeps an eviction from falling between
	 * the read and the put. Returns b so callers can return the stored value directly.
	 */
	private boolean doCacheHasPrivilege(Securable s, Principal p, Privilege priv, boolean b) {
		String key = s.getIdentifier() + "-" + priv.getIdentifier();
		if (LOG.isDebugEnabled()) {
			LOG.debug("caching " + b + " for " + p.getPrincipalId() + 
					" on " + key + " for " + s.getPath());
		}
		synchronized (cache) {
			ConcurrentHashMap<String, Boolean> map = cache.get(p.getPrincipalId());
			if (map == null)
				map = new ConcurrentHashMap<String, Boolean>();
			map.put(key, b);
			cache.put(p.getPrincipalId(), map);
		}
		return b;
	}

	/**
	 * Answers from the cache when it can. Otherwise it checks privileges granted directly on pc,
	 * then recurses to the parent context. Each level's answer is cached under that level's own
	 * key, so one miss fills the whole chain. Example: for "/A/B" with no grant at B, the call
	 * recurses to "/A"; that parent is "/", so the tenant's privileges decide, and the result is
	 * cached for both A and B.
	 */
	private boolean doHasPrivilege(PrivilegeContext pc, Principal p,
			Privilege priv) {
		String key = pc.getIdentifier() + "-" + priv.getIdentifier();
		ConcurrentHashMap<String, Boolean> map = cache.get(p.getPrincipalId());
		Boolean b = null;
		if(map != null) {
			b = map.get(key);
			if (b != null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("using cache value of " + b + " for " + p.getPrincipalId() + 
							" on " + key + " for " + pc.getPath());
				}
				return b;
			} 
		}
		if (doGetPrivileges(pc, p).contains(priv))
			return doCacheHasPrivilege(pc, p, priv, true);
		// A null or "/" path returns false without caching, so the next call does the same work
		// again.
		if (pc.getPath() != null && !pc.getPath().equals("/")) {
			String parentPath = PathUtils.getParentPath(pc.getPath());
			// When the parent would be the root, the tenant stands in for it as the top of the
			// chain.
			if (parentPath.equals("/"))
				return doCacheHasPrivilege(pc, p, priv, doGetPrivileges(ServerSecurityContext.getCurrentTenant(), p).contains(priv));
			if (LOG.isDebugEnabled()) {
				LOG.debug("  asking parent for privileges for " + p.getPrincipalId() + " for " + parentPath);
			}

			try {
				RepositoryNode parent = repositoryService
						.getByPath(parentPath);
				PrivilegeContext parentPc = new InternalPrivilegeContext(
						parent.getObjectType(), parent.getIdentifier(),
						parentPath);
				return doCacheHasPrivilege(pc, p, priv, doHasPrivilege(
						parentPc, p, priv));
			} catch (RepositoryItemNotFoundException e) {
				LOG.info("Parent was not deleted and was not found in repository",	e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Collects into one set the privileges on pa for the principal and for every group reachable
	 * from it. Each of these principals also contributes its role-assignment privileges when pa is
	 * a RoleContext, which is always true for InternalPrivilegeContext.
	 */
	private Set<Privilege> doGetPrivileges(PrivilegeContext pa, Principal p) {
		Set<Privilege> privs = new HashSet<Privilege>();
		// first we build up a list of principals, just ones specified, and all
		// it's groups
		Set<Principal> ps = new HashSet<Principal>();
		ps.add(p);

		long start = System.currentTimeMillis();
		ps.addAll(internalGroupService
				.internalGetAllReachableGroupDescriptorsByMember(p));
		if (LOG.isDebugEnabled()) {
			LOG.debug("looking up groups for " + pa.getPath() + " took "
					+ (System.currentTimeMillis() - start));
		}
		// for each principal, aggregate the privileges
		for (Principal principal : ps) {
			doAggregatePrivileges(privs,
					privilegeService.getGrantedPrivileges(pa, principal));
			// if we are a role context get privileges through role assignments
			if (RoleContext.class.isAssignableFrom(pa.getClass()))
				doAggregatePrivileges(
						privs,
						internalRoleAssignmentService
								.internalGetPrivilegesByRoleContextAndMember(
										(RoleContext) pa, principal));
		}
		return privs;
	}

	private Authentication doGetCurrentAuthentication() {
		SecurityContext context = SecurityContextHolder.getContext();
		if (null == context)
			throw new SecurityException("Invalid security context");
		if (null == context.getAuthentication())
			throw new SecurityException(
					"Security context does not contain a valid authentication object");
		return context.getAuthentication();
	}

	/**
	 * Builds a credential-less token from the principal's own granted authorities, so the
	 * evaluator judges that principal rather than the session user.
	 */
	private Authentication doGetAuthentication(Principal principal) {
		List<GrantedAuthority> gas = grantedAuthorityProvider
				.getGrantedAuthorities(principal);
		Authentication a = new UsernamePasswordAuthenticationToken(principal,
				null, gas);
		return a;
	}

	/**
	 * Unlike the session-based checks, this path applies no super-user or administrative-mode
	 * shortcut.
	 */
	private boolean doHasPermission(Securable s, Permission p, Principal principal) {
		Assert.notNull(s, "Securable is required");
		Assert.notNull(principal, "Principal is required");
		Authentication a = doGetAuthentication(principal);
		return permissionEvaluator.hasPermission(a, s, p);
	}

	/**
	 * Merges privsToAdd into privs in place and returns the same set, so results from several
	 * sources pile up in one collection.
	 */
	private Set<Privilege> doAggregatePrivileges(Set<Privilege> privs,
			Set<Privilege> privsToAdd) {
		for (Privilege p : privsToAdd) {
			if (!privs.contains(p))
				privs.add(p);
		}
		return privs;
	}

	private void doEvict(Collection<? extends Principal> ps) {
		for (Principal p : ps) {
			doEvict(p);
		}
	}

	/**
	 * Cache entries are keyed by the principal that was checked. For a group, this evicts every
	 * user that internalResolveGroupMembership returns for it. A group that no longer exists is
	 * logged and skipped, so its former members keep their entries.
	 */
	private void doEvict(Principal p) {
		if (p instanceof GroupDescriptor) {
			try {
				Set<UserDescriptor> uds = internalGroupService
						.internalResolveGroupMembership((GroupDescriptor) p);
				for (UserDescriptor ud : uds) {
					synchronized (cache) {
						cache.evict(ud.getUserId());
					}
				}
			} catch (GroupNotFoundException e) {
				LOG.info("Group was not found - ignoring");
			}
		} else {
			if (LOG.isDebugEnabled())
				LOG.debug("===> evicting " + p.getPrincipalId() + " from authorization cache");
			synchronized (cache) {
				cache.evict(p.getPrincipalId());
			}
		}
	}

	/**
	 * @param privilegeService
	 *            the privilegeService to set
	 */
	@Required
	public void setPrivilegeService(PrivilegeService privilegeService) {
		this.privilegeService = privilegeService;
	}

	/**
	 * @param internalRoleAssignmentService
	 *            the internalRoleAssignmentService to set
	 */
	@Required
	public void setInternalRoleAssignmentService(
			InternalRoleAssignmentService internalRoleAssignmentService) {
		this.internalRoleAssignmentService = internalRoleAssignmentService;
	}

	/**
	 * @param permissionEvaluator
	 *            the permissionEvaluator to set
	 */
	@Required
	public void setPermissionEvaluator(PermissionEvaluator permissionEvaluator) {
		this.permissionEvaluator = permissionEvaluator;
	}

	/**
	 * @param grantedAuthorityProvider
	 *            the grantedAuthorityProvider to set
	 */
	@Required
	public void setGrantedAuthorityProvider(
			GrantedAuthorityProvider grantedAuthorityProvider) {
		this.grantedAuthorityProvider = grantedAuthorityProvider;
	}

	/**
	 * @param internalGroupService
	 *            the internalGroupService to set
	 */
	@Required
	public void setInternalGroupService(
			InternalGroupService internalGroupService) {
		this.internalGroupService = internalGroupService;
	}

	/**
	 * @param runAsManager
	 *            the runAsManager to set
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	/**
	 * @param cache
	 *            the cache to set
	 */
	@Required
	public void setCache(Cache<String, ConcurrentHashMap<String, Boolean>> cache) {
		this.cache = cache;
	}

	/**
	 * @param repositoryService
	 *            the repositoryService to set
	 */
	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	/**
	 * Sets the acl service that holds the owners of securables.
	 */
	public void setAclService(AclService aclService) {
		this.aclService = aclService;
	}

	/**
	 * The owner is the owner of the securable's acl (the current acl for an acl container). Returns
	 * null when the securable has no acl.
	 */
	@Override
	@Transactional(readOnly = true)
	public String getOwner(Securable s) {
		Assert.notNull(s, "Securable is required");
		Acl acl = null;
		try {
			// The container check comes before the plain ACL check, so a securable that implements
			// both uses the container lookup. A securable that implements neither leaves acl null,
			// and the method returns null.
			if (s instanceof AclContainerSecurable) {
				acl = aclService.getAclContainer((AclContainerSecurable) s);
			} else if (s instanceof AclSecurable) {
				acl = aclService.getAcl((AclSecurable) s);
			}
		} catch (AclNotFoundException e) {
			return null;
		}
		if (acl == null || acl.getOwner() == null) {
			return null;
		}
		return acl.getOwner().getPrincipalId();
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasReadPermission(Securable s) {
		// Holding the ACL super-user read authority or the administrative-mode authority grants
		// read without asking the evaluator.
		if (ServerSecurityContext
				.hasAuthority(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ
						.getIdentifier())
				|| ServerSecurityContext
						.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
								.getIdentifier()))
			return true;

		return doHasPermission(s, BasePermission.READ);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasWriteMetadataPermission(Securable s) {
		return doHasPermission(s, BasePermission.WRITE);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasWriteContentPermission(Securable s) {
		// In administrative mode content writes are refused outright, even though that mode grants
		// read and admin permission.
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasPermission(s, BasePermission.CREATE);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasDeletePermission(Securable s) {
		// Administrative mode refuses deletes before the evaluator is consulted.
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasPermission(s, BasePermission.DELETE);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasAdminPermission(Securable s) {
		// Super-user admin or administrative mode grants admin without consulting the evaluator.
		if (ServerSecurityContext
				.hasAuthority(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_ADMIN
						.getIdentifier())
				|| ServerSecurityContext
						.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
								.getIdentifier()))
			return true;
		return doHasPermission(s, BasePermission.ADMINISTRATION);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasDefaultReadPermission(Securable s) {
		// Each hasDefault* check returns false under administrative mode. Otherwise it evaluates
		// against the "DEFAULT_" identifier through doHasDefaultPermission.
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasDefaultPermission(s, BasePermission.READ);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasDefaultWriteMetadataPermission(Securable s) {
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasDefaultPermission(s, BasePermission.WRITE);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasDefaultWriteContentPermission(Securable s) {
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasDefaultPermission(s, BasePermission.CREATE);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasDefaultDeletePermission(Securable s) {
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasDefaultPermission(s, BasePermission.DELETE);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasDefaultAdminPermission(Securable s) {
		if (ServerSecurityContext
				.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
						.getIdentifier()))
			return false;
		return doHasDefaultPermission(s, BasePermission.ADMINISTRATION);
	}

	/**
	 * The principalHas* checks mirror the session checks but evaluate against the given
	 * principal's authorities, with no authority shortcuts.
	 */
	@Override
	@Transactional(readOnly = true)
	public boolean principalHasReadPermission(Securable s, Principal p) {
		return doHasPermission(s, BasePermission.READ, p);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean principalHasWriteMetadataPermission(Securable s, Principal p) {
		return doHasPermission(s, BasePermission.WRITE, p);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean principalHasWriteContentPermission(Securable s, Principal p) {
		return doHasPermission(s, BasePermission.CREATE, p);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean principalHasDeletePermission(Securable s, Principal p) {
		return doHasPermission(s, BasePermission.DELETE, p);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean principalHasAdminPermission(Securable s, Principal p) {
		return doHasPermission(s, BasePermission.ADMINISTRATION, p);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean hasPrivilege(Securable s, Privilege priv) {
		// The privilege super-user authority, or holding the privilege's identifier directly as an
		// authority, answers true without any repository walk or cache use.
		if (ServerSecurityContext
				.hasAuthority(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER
						.getIdentifier()))
			return true;
		if (ServerSecurityContext.hasAuthority(priv.getIdentifier()))
			return true;
		return principalHasPrivilege(s,
				ServerSecurityContext.getCurrentUser(),	priv);
	}

	@Override
	@Transactional(readOnly = true)
	public boolean principalHasPrivilege(Securable s, Principal p,
			Privilege priv) {
		Assert.notNull(s, "Securable is required");
		Assert.notNull(p, "Principal is required");
		Assert.notNull(priv, "Privilege is required");
		// Repository lookups below run with temporary ACL super-user read authority, so a caller
		// who cannot read the ancestor nodes can still have privileges resolved from them. reset
		// in the finally block removes that authority on every exit path, including the early
		// return for a user's home.
		RunAsContext rac = runAsManager
				.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER_READ
						.getIdentifier());
		try {
			rac.run();
			PrivilegeContext pc = null;
			String privilegeContextPath = null;
			// are we in a trashcan
			int i = s.getPath().indexOf("/.trashcan");
			// Picks the node whose grants apply. Tenants, organizations, projects and analyses act
			// as their own context. Anything under "/Files/" uses the node that holds that folder,
			// for example "/O/P/Files/a/b.txt" uses "/O/P". Anything else uses its parent, unless
			// it lies in the principal's own home.
			if (i > 0) {
				privilegeContextPath = s.getPath().substring(0, i);
			} else if(!s.getObjectType().equals("sas:tenant") &&
					!s.getObjectType().equals("sas:organization") &&
					!s.getObjectType().equals("sas:project") &&
					!s.getObjectType().equals("sas:analysis")) {
				// are we a file in the Files folder (then project settings privilege)
				i = s.getPath().indexOf("/Files/");
				if(i > 0)
					privilegeContextPath = s.getPath().substring(0, i);
				else {
					// Everything inside the principal's own home folder holds every privilege, and
					// the answer is neither checked nor cached.
					if(isInUserHome(s.getPath(), p))
						return true;
					else
				// default is simply to use parent
					privilegeContextPath = PathUtils.getParentPath(s.getPath());
				}
			} else {
				pc = new InternalPrivilegeContext(s.getObjectType(),
						s.getIdentifier(), s.getPath());
				if (LOG.isDebugEnabled())
					LOG.debug("Privilege context " + pc);
			}
			if (privilegeContextPath != null) {
				if (LOG.isDebugEnabled())
					LOG.debug("Privilege context for " + s + " is "
							+ privilegeContextPath);
				RepositoryNode parent = repositoryService
						.getByPath(privilegeContextPath);
				pc = new InternalPrivilegeContext(parent.getObjectType(),
						parent.getIdentifier(), privilegeContextPath);
			}
			return doHasPrivilege(pc, p, priv);
		} catch (RepositoryItemNotFoundException e) {
			 LOG.info("Privilege context was not found in repository for " + s.getPath(), e);
			return false;
		} finally {
			if (rac != null)
				rac.reset();
		}
	}

	/**
	 * Matches the home folder itself and anything below it, but not a sibling whose name merely
	 * shares the prefix. For id "u1", "/Users/u1" and "/Users/u1/x" match, but "/Users/u1x" does
	 * not.
	 */
	private boolean isInUserHome(String path, Principal p) {
		String home = "/Users/" + p.getPrincipalId();
		return path.equals(home) || path.startsWith(home + "/");
	}

	@Transactional(readOnly = true)
	public List<Privilege> getEffectivePrivileges(Securable s) {
		Assert.notNull(s, "Securable is required");
		return getEffectivePrivilegesByPrincipal(s, ServerSecurityContext.getCurrentUser());
	}

	@Transactional(readOnly = true)
	public List<Privilege> getEffectivePrivilegesByPrincipal(Securable s,
			Principal p) {
		Assert.notNull(s, "Securable is required");
		Assert.notNull(p, "Principal is required");
		Set<Privilege> privs = new HashSet<Privilege>();

		// need to add any assigned to the tenant itself.
	
		doAggregatePrivileges(privs, privilegeService.getGrantedPrivileges(ServerSecurityContext.getCurrentTenant(), p));

		if(LOG.isDebugEnabled())
			LOG.debug("Looking up effective privileges " + s);
		doLookupPrivileges(s, p, privs);
		// The list is copied from a HashSet, so its order is not defined.
		return new ArrayList<Privilege>(privs);
	}

	/**
	 * Any failure to resolve the current user, such as no security context, yields null instead of
	 * an exception.
	 */
	public String getCurrentUserId() {
		try {
			return ServerSecurityContext.getCurrentUserId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null if there is no application session context or session, instead of propagating
	 * the exception.
	 */
	public String getCurrentSessionId() {
		try {
			String sessionId = ApplicationSessionContextHolder.getContext()
					.getSession().getIdentifier();
			return sessionId;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onEvent(Event<?> event) {
		if (event instanceof GroupEvent.GroupMemberAddedEvent) {
			if (LOG.isDebugEnabled())
				LOG.debug("Authorization service handling group member added event: " + event);
			doEvict(((GroupEvent.GroupMemberAddedEvent) event).getAdditions());
		} else if (event instanceof GroupEvent.GroupMemberRemovedEvent) {
			if (LOG.isDebugEnabled())
				LOG.debug("Authorization service handling group member removed event: " + event);
			doEvict(((GroupEvent.GroupMemberRemovedEvent) event).getRemovals());
		} else if (event instanceof PrivilegeEvent.PrivilegeAddedEvent) {
			if (LOG.isDebugEnabled())
				LOG.debug("Authorization service handling privilege added event: " + event);
			doEvict(((PrivilegeEvent.PrivilegeAddedEvent) event).getSource());
		} else if (event instanceof PrivilegeEvent.PrivilegeRemovedEvent) {
			if (LOG.isDebugEnabled())
				LOG.debug("Authorization service handling privilege removed event: " + event);
			doEvict(((PrivilegeEvent.PrivilegeRemovedEvent) event).getSource());
		} else if (event instanceof RoleEvent) {
			if (LOG.isDebugEnabled())
				LOG.debug("Authorization service handling role event: " + event);
			// clear the whole cache
			synchronized (cache) {
				cache.clear();
			}
		}
	}

	/**
	 * A lightweight privilege context built from a repository node's type, identifier and path.
	 * Its name is the last path segment. Because it implements RoleContext and GroupContext,
	 * role-assignment privileges are always consulted for it.
	 */
	static class InternalPrivilegeContext extends AbstractReferenceable
			implements GroupContext, RoleContext, PrivilegeContext {
		private static final long	serialVersionUID	= 1L;

		public InternalPrivilegeContext(String objectType, String identifier,
				String path) {
			super(objectType, PathUtils.getName(path), path, identifier);
		}
	}
}
