package com.ralnoro.lsaf.svcs.security.authentication.impl.trusted;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextProvider;

import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of the TrustedContextProvider interface.
 */
public class TrustedContextProviderImpl implements TrustedContextProvider
{
	private static final Log LOG = LogFactory.getLog(TrustedContextProviderImpl.class);
	
	/**
	 * Holds trusted contexts keyed by context identifier. It must be set before any method runs,
	 * since no method checks it for null.
	 */
	private Cache<String, TrustedContext> contextCache;
	
	/**
	 * Default constructor.
	 */
	public TrustedContextProviderImpl()
	{}
	
	/**
	 * <p>
	 * Returns the trusted context that corresponds to a specified token value.
	 * </p>
	 * 
	 * @param token
	 *            A valid token value.
	 * @return A TrustedContext instance.
	 */
	protected TrustedContext getTrustedContextByToken(String token)
	{
		TrustedContext tc = null;
		
		// A null token returns null without consulting the cache.
		if (token != null)
		{
			tc = contextCache.get("token", token);
		}
		
		return tc;
	}
	
	/**
	 * <p>
	 * Sets the trusted context cache. A trusted context cache is a map of trusted context objects keyed by trusted
	 * context identifier.
	 * </p>
	 * 
	 * @param contextCache
	 *            A set of trusted context objects.
	 */
	@Required
	public void setContextCache(Cache<String, TrustedContext> contextCache)
	{
		this.contextCache = contextCache;
	}
	
	/**
	 * Bind a userId to a context, generate and return that context.
	 * 
	 * @param contextId
	 *            Identifier of the trusted context to be established.
	 * @param userId
	 *            User identifier of the user for which the trusted context will be established.
	 * @return The trusted context that was created.
	 */
	@Override
	public TrustedContext createTrustedContext(String contextId, String userId)
	{		
		// Both identifiers must contain non-whitespace text, or IllegalArgumentException is thrown
		// before anything is cached.
		Assert.hasText(userId, "User Identifier is required to establish a trusted context");
		Assert.hasText(contextId, "Context Identifier is required to establish a trusted context");
		
		TrustedContext context = new TrustedContext(contextId, userId);
						
		// The context identifier must parse as a UUID, or IllegalArgumentException is thrown and
		// nothing is cached. The token is the canonical lowercase form, so an uppercase identifier
		// yields a token that differs from it in case.
		UUID token = UUID.fromString(context.getContextIdentifier());
		context.setToken( token.toString());		
				
		// Stored under the identifier, not the token, which is the same key deleteTrustedContext
		// evicts.
		contextCache.put(context.getContextIdentifier(), context);
		
		return context;
	}
	
	/**
	 * Removes the trusted context for which the given identifier was provided.
	 * 
	 * @param contextId
	 *            The trusted context to be deleted.
	 */
	@Override
	public void deleteTrustedContext(String contextId)
	{
		Assert.hasText(contextId, "Context is required to delete a trusted context");
		
		contextCache.evict(contextId);
	}
	
	/**
	 * <p>
	 * Returns <code>true</code> if the specified token value is valid for the specified user identifier.
	 * </p>
	 * 
	 * @param token
	 *            A token value.
	 * @param userId
	 *            A user identifier.
	 */
	@Override
	public boolean isValidToken(String token, String userId)
	{
		boolean rval = false;
		
		// Any failure, including one from the cache lookup, is logged and reported as an invalid
		// token rather than thrown.
		try
		{
			if ((token != null) && (userId != null))
			{
				TrustedContext tc = getTrustedContextByToken(token);
				
				// A context without a user id is treated like an unknown token.
				if (tc != null && tc.getUserId() !=null )
				{
					if (userId.equals(tc.getUserId()))
					{
						rval = true;
					}
					else
					{
						LOG.error("Specified userid is invalid for token, userId ="+userId);
					}
				}
				else
				{
					LOG.error("Invalid token was provided, userId= " + userId );
				}
			}
			else
			{
				LOG.error("Null token or userId was provided for token validation");
			}
		}
		catch (Exception e)
		{
			LOG.error("An error was encountered while attempting to validate token, message=" + e.getMessage() );
		}
		
		return rval;
	}
}
