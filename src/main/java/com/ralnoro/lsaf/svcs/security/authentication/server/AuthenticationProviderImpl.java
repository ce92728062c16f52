/*
 * Pairs an AuthenticationProviderInfo with the Authenticator for it. Both are set either by the
 * two-argument constructor or by the two setters. Equality and hash code depend only on the info,
 * so two instances with equal info but different authenticators are equal and collide in sets or
 * map keys.
 */
package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo;

import org.springframework.beans.factory.annotation.Required;

/**
 * A basic implementation of {@link AuthenticationProvider}.
 */
public class AuthenticationProviderImpl implements AuthenticationProvider
{
	private AuthenticationProviderInfo authenticationProviderInfo;
	private Authenticator authenticator;
	
	/**
	 * Minimal constructor for AuthenticationProviderImpl.
	 */
	public AuthenticationProviderImpl()
	{}
	
	/**
	 * Constructor for AuthenticationProviderImpl.
	 * @param authenticationProviderInfo The information about the backing authentication provider.
	 * @param authenticator The authenticator for the backing authentication provider.
	 */
	public AuthenticationProviderImpl(AuthenticationProviderInfo authenticationProviderInfo, Authenticator authenticator)
	{
		this.authenticationProviderInfo = authenticationProviderInfo;
		this.authenticator = authenticator;
	}

	
	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public AuthenticationProviderInfo getAuthenticationProviderInfo()
	{
		return authenticationProviderInfo;
	}

	
	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public Authenticator getAuthenticator()
	{
		return authenticator;
	}

	
	/**
	 * The no-argument constructor leaves both fields null, so these setters must supply them when
	 * it is used.
	 */
	@Required
	public void setAuthenticationProviderInfo(AuthenticationProviderInfo authenticationProviderInfo)
	{
		this.authenticationProviderInfo = authenticationProviderInfo;
	}

	
	@Required
	public void setAuthenticator(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For example, with null info the result is 31 * 1 + 0 = 31; otherwise it is 31 plus the
		// info's hash code.
		result = prime * result
				+ ((authenticationProviderInfo == null) ? 0 : authenticationProviderInfo.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes instead of using instanceof means a subclass instance is never
		// equal to a plain instance, even with equal info.
		if (getClass() != obj.getClass())
			return false;
		AuthenticationProviderImpl other = (AuthenticationProviderImpl) obj;
		// Two null infos count as equal.
		if (authenticationProviderInfo == null)
		{
			if (other.authenticationProviderInfo != null)
				return false;
		}
		else if (!authenticationProviderInfo.equals(other.authenticationProviderInfo))
			return false;
		return true;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Includes the authenticator even though equals ignores it.
		return "AuthenticationProviderImpl [authenticationProviderInfo=" + authenticationProviderInfo
				+ ", authenticator=" + authenticator + "]";
	}
	
}
