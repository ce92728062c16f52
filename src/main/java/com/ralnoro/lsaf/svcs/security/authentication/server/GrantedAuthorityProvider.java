package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

/**
 * Provides a list of Spring Security {@link GrantedAuthority} instances for a given principal.
 */
public interface GrantedAuthorityProvider
{
	/**
	 * Gets a list of Spring {@link GrantedAuthority} instances for a given principal.
	 * 
	 * @param principal The principal accessing the system.
	 * 
	 * @return A list of Spring {@link GrantedAuthority} instances for a given principal.
	 */
	public List<GrantedAuthority> getGrantedAuthorities(Principal principal);
}
