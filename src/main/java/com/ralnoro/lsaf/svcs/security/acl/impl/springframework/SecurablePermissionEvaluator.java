package com.ralnoro.lsaf.svcs.security.acl.impl.springframework;

import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.acls.AclPermissionEvaluator;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.AclService;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.acls.model.SidRetrievalStrategy;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * The permission evaluator of the authorization service. The ACL super user (the authority PRIVILEGE_ACL_SUPER_USER,
 * which the system context holds) has every permission, as it counts as the owner of every repository entry. For
 * anyone else the access control entries decide: the ACL service names their principals as principal sids ("OWNER_"
 * + owner, "MEMBERS_" + context, "GROUP_" + group, a principal id), and an authentication holds the same names as its
 * authorities (the granted authority providers), so each authority is matched as a principal sid.
 */
public class SecurablePermissionEvaluator extends AclPermissionEvaluator {

	public SecurablePermissionEvaluator(AclService aclService) {
		super(aclService);
		setSidRetrievalStrategy(new SidRetrievalStrategy() {
			@Override
			public List<Sid> getSids(Authentication authentication) {
				List<Sid> sids = new ArrayList<Sid>();
				sids.add(new PrincipalSid(authentication));
				for (GrantedAuthority ga : authentication.getAuthorities()) {
					sids.add(new PrincipalSid(ga.getAuthority()));
				}
				return sids;
			}
		});
	}

	@Override
	public boolean hasPermission(Authentication authentication, Object domainObject, Object permission) {
		for (GrantedAuthority ga : authentication.getAuthorities()) {
			if (AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier().equals(ga.getAuthority())) {
				return true;
			}
		}
		return super.hasPermission(authentication, domainObject, permission);
	}
}
