/*
 * Spring Security voter that only weighs attributes starting with the configured prefix. It
 * abstains when none apply, denies as soon as one has no equal granted authority, and grants only
 * when every such attribute is matched.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl.springframework;

import java.util.Collection;

import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * Checks if a user has been granted a privilege for a secured resource
 * 
 */
public class PrivilegeVoter implements AccessDecisionVoter {

	private String privilegePrefix = "PRIVILEGE_";

	public void setPrivilegePrefix(String privilegePrefix) {
		this.privilegePrefix = privilegePrefix;
	}

	@Override
	public boolean supports(ConfigAttribute attribute) {
		// Attributes with a null value are never supported, so they cannot affect the vote.
		if (attribute.getAttribute() != null && attribute.getAttribute().startsWith(privilegePrefix)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}

	@Override
	public int vote(Authentication authentication, Object object, Collection<ConfigAttribute> attributes) {

		int result = ACCESS_ABSTAIN;
		Collection<GrantedAuthority> authorities = extractAuthorities(authentication);

		for (ConfigAttribute attribute : attributes) {

			if (supports(attribute)) {

				result = ACCESS_DENIED;

				// Attempt to find a matching granted authority
				boolean granted = false;
				for (GrantedAuthority authority : authorities) {
					if (attribute.getAttribute().equals(authority.getAuthority())) {
						granted = true;
						break;
					}
				}

				if (!granted) {
					// Returns at the first unmatched attribute; for example, attributes
					// PRIVILEGE_A and PRIVILEGE_B checked against authorities {PRIVILEGE_A} are
					// denied at PRIVILEGE_B.
					return result;
				}
				else {
					result = ACCESS_GRANTED;
				}
			}
		}

		return result;
	}

	/**
	 * Package-private method and the only place the voter reads authorities from the
	 * authentication.
	 */
	Collection<GrantedAuthority> extractAuthorities(Authentication authentication) {
		return authentication.getAuthorities();
	}

}
