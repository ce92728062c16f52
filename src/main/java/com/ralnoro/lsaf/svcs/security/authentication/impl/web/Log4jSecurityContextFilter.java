package com.ralnoro.lsaf.svcs.security.authentication.impl.web;

import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * <p>An extension of {@link OncePerRequestFilter} that will store the currently authenticated
 * user's identifier and session identifier in the Log4J Mapped Diagnostic Context (MDC).  This filter
 * cleans up the MDC by removing any values put in for the current request once processing for the request
 * has been completed.
 * 
 * <p>To change the values under which the credentials and session are stored, use the {@link #setUserIdKey(String)}
 * and {@link #setSessionIdKey(String)} methods.
 */
public class Log4jSecurityContextFilter extends OncePerRequestFilter
{
	
	private static final Log LOG = LogFactory.getLog(Log4jSecurityContextFilter.class);

	
	/**
	 * Defaults store both values, under "uid" and "sid". The user key matches the one
	 * ServerSecurityContext writes.
	 */
	private boolean storeUserId = true;	
	private boolean storeSessionId = true;
		
	private String userIdKey = "uid";
	private String sessionIdKey = "sid";
	
	
	@Override
	protected void initFilterBean() throws ServletException
	{
		super.initFilterBean();
		
		// Guarded so the string concatenation only happens with debug logging on.
		if(LOG.isDebugEnabled())
		{
			LOG.debug("Initializing Log4J MDC security filter");
			LOG.debug("User id storage (" + userIdKey + "): " + storeUserId);
			LOG.debug("Session id storage (" + sessionIdKey + "): " + storeSessionId);
		}
	}

	/* (non-Javadoc)
	 * @see org.springframework.web.filter.OncePerRequestFilter#doFilterInternal(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, javax.servlet.FilterChain)
	 */
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException
	{
		try
		{
			if(storeUserId)
			{
				// Yields null rather than failing when no one is authenticated, so anonymous
				// requests carry no user id.
				String uid = ServerSecurityContext.getCurrentUserIdQuietly();
				
				if(null != uid)
				{
					MDC.put(userIdKey, uid);
				}
			}
			
			if(storeSessionId)
			{
				//Careful, we do not want to create a new session if one does not already exist
				HttpSession s = request.getSession(false);
				
				if(s != null)
				{
					MDC.put(sessionIdKey, s.getId());
				}
			}
			
			filterChain.doFilter(request, response);
		}
		finally
		{
			// MDC values are per thread and servlet threads are reused. Both keys are removed even
			// when the chain throws or a value was never put, so the next request on this thread
			// does not log this user or session.
			MDC.remove(sessionIdKey);
			MDC.remove(userIdKey);
		}
	}
	
	public void setStoreUserId(boolean storeUserId)
	{
		this.storeUserId = storeUserId;
	}

	
	public void setStoreSessionId(boolean storeSessionId)
	{
		this.storeSessionId = storeSessionId;
	}

	
	public void setUserIdKey(String userIdKey)
	{
		this.userIdKey = userIdKey;
	}

	
	public void setSessionIdKey(String sessionIdKey)
	{
		this.sessionIdKey = sessionIdKey;
	}
}
