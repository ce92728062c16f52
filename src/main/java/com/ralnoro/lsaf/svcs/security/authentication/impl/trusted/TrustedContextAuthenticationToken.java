package com.ralnoro.lsaf.svcs.security.authentication.impl.trusted;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * An authentication made with the token of a trusted context rather than a password: the principal is the
 * user, the credentials are the trusted context's token.
 */
public class TrustedContextAuthenticationToken extends AbstractAuthenticationToken {

	private static final long serialVersionUID = 1L;

	private final Object principal;
	private final String token;

	/**
	 * Creates an authenticated token.
	 *
	 * @param principal the user
	 * @param token the token of the trusted context
	 * @param authorities the authorities granted to the user
	 */
	public TrustedContextAuthenticationToken(Object principal, String token, Collection<GrantedAuthority> authorities) {
		super(authorities);
		this.principal = principal;
		this.token = token;
		setAuthenticated(true);
	}

	@Override
	public Object getCredentials() {
		return token;
	}

	@Override
	public Object getPrincipal() {
		return principal;
	}
}
