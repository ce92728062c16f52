package com.ralnoro.lsaf.svcs.security.authentication.impl.trusted;

import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextProvider;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AccountStatusUserDetailsChecker;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * Authenticates the logon of a trusted context (the Java API client's TrustedContextSessionStrategyImpl posts the
 * user id and the token that the session service put into the user's statistics session): the token must be a
 * trusted context of that user (TrustedContextProvider.isValidToken) and the account must be usable.
 */
public class TrustedContextAuthenticationProvider implements AuthenticationProvider {

	private TrustedContextProvider trustedContextProvider;

	private UserDetailsService userDetailsService;

	@Required
	public void setTrustedContextProvider(TrustedContextProvider trustedContextProvider) {
		this.trustedContextProvider = trustedContextProvider;
	}

	@Required
	public void setUserDetailsService(UserDetailsService userDetailsService) {
		this.userDetailsService = userDetailsService;
	}

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String userId = authentication.getName();
		String token = authentication.getCredentials() == null ? null : authentication.getCredentials().toString();
		if (!trustedContextProvider.isValidToken(token, userId)) {
			throw new BadCredentialsException("The trusted context token is not valid for the user " + userId);
		}
		UserDetails user = userDetailsService.loadUserByUsername(userId);
		new AccountStatusUserDetailsChecker().check(user);
		return new TrustedContextAuthenticationToken(user, token, user.getAuthorities());
	}

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}
}
