/*
 * Once per request, checks whether the authenticated user's session needs reauthorization and, if
 * so, reauthorizes it through the injected Reauthorizer. If reauthorization fails, it redirects to
 * the configured logout URL. Requests with no authentication or a null principal pass straight
 * through. Both setters must be called before the filter is used.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.web;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.Reauthorizer;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

public class ReauthorizerFilter extends OncePerRequestFilter
{
	private Reauthorizer reauthorizer;
	private String logoutUrl;
	
	
	@Required
	public void setReauthorizer(Reauthorizer reauthorizer)
	{
		this.reauthorizer = reauthorizer;
	}
	
	
	@Required
	public void setLogoutUrl(String logoutUrl)
	{
		this.logoutUrl = logoutUrl;
	}
	
	
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException
	{
		// Both the holder's context and its authentication are checked for null before the
		// principal is read.
		if(null != SecurityContextHolder.getContext() && null != SecurityContextHolder.getContext().getAuthentication())
		{
			//Get the currently authenticated user from the principal
			Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			
			if(null != o)
			{
				if(o instanceof UserDetailsImpl)
				{		
					UserDetailsImpl ud = (UserDetailsImpl)o;
					User u = ud.getUser();
					// getSession() with no argument creates a session when none exists, so a
					// session id is always available here.
					String sessionId = request.getSession().getId();
				
					if(reauthorizer.isReauthorizationRequired(u, sessionId))
					{
						try
						{
							reauthorizer.reauthorize(u, sessionId);
						}
						catch(AuthenticationException ae)
						{
							//Redirect the user
							response.sendRedirect(logoutUrl);
							// On failure the response is already a redirect, so returning here
							// skips the rest of the filter chain.
							return;
						}
					}
				}
				else
				{
					// Other principal types are only logged, and the request still continues down
					// the chain.
					logger.error("Filter only supports authentication token principals of type " + UserDetailsImpl.class
							+ " but received a principal of type " + o.getClass());
				}
			}
		}
		
		filterChain.doFilter(request, response);
	}
	
}
