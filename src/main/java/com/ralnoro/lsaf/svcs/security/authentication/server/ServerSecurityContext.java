package com.ralnoro.lsaf.svcs.security.authentication.server;

import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.server.GroupGrantedAuthority;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.MDC;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;

/**
 * The server-side security context object. Provides current user information and loading/setting of security
 * context information from the Spring SecurityContextHolder.
 * 
 */
public final class ServerSecurityContext 
{
	/**
	 * Same key as the Log4jSecurityContextFilter default, so both write the user id to one MDC
	 * entry. Changing either key breaks that pairing.
	 */
	private static final String userIdKey= "uid"; 

	
	/**
	 * No public constructor
	 */
	private ServerSecurityContext()
	{}
	
	

	
	/**
	 * Clear the security context.
	 */
	public static void logout()
	{
		// Unlike clearSecurityContext, this leaves the user id in the MDC.
		SecurityContextHolder.clearContext();
	}

	/**
	 * @return the current user's ID.
	 */
	public static String getCurrentUserId()
	{
		return ClientSecurityContext.getCurrentUserId();
	}
	
	/**
	 * Returns the current user's ID, if the security context exists and there is a currently
	 * authenticated user and <code>null</code> otherwise.
	 * 
	 * @return The identifier of the currently authenticated user if the security context exists and there is
	 * a currently authenticated user and <code>null</code> otherwise.
	 */
	public static String getCurrentUserIdQuietly()
	{
		String uid = null;
		
		// Returns null instead of throwing when there is no authentication. The id comes from
		// Authentication.getName, not from the principal object.
		if(null != SecurityContextHolder.getContext() && null != SecurityContextHolder.getContext().getAuthentication())
		{
			uid = SecurityContextHolder.getContext().getAuthentication().getName();
		}
		
		return uid;
	}

	/**
	 * @return The current user.
	 */
	public static User getCurrentUser()
	{
		return getUserDetailsImpl().getUser();
	}

	/**
	 * @return the current user's tenant.
	 */
	public static Tenant getCurrentTenant()
	{
		return getUserDetailsImpl().getTenant();
	}


	/**
	 * @return the list of groups this user is a part of
	 */
	public static List<GroupDescriptor> getCurrentGroupMemberships()
	{
		SecurityContext ctx = ClientSecurityContext.getSecurityContext();
		List<GroupDescriptor> gds = new ArrayList<GroupDescriptor>();
		// Only group authorities are collected, so an authentication with none yields an empty
		// list.
		for(GrantedAuthority ga : ctx.getAuthentication().getAuthorities())
		{
			if(ga instanceof GroupGrantedAuthority)
			{
				gds.add( ((GroupGrantedAuthority)ga).getGroupDescriptor() );
			}
		}

		return gds;
	}
	

	/**
	 * Whether or not the user has the specified authority.
	 * @param authority The name of the authority to search for.
	 * @return whether or not the user has the specified authority.
	 */
	public static boolean hasAuthority(String authority)
	{
		SecurityContext ctx = ClientSecurityContext.getSecurityContext();
		for(GrantedAuthority ga : ctx.getAuthentication().getAuthorities())
		{
			// Exact, case-sensitive match on the authority name.
			if(ga.getAuthority().equals(authority))
			{
				return true;
			}
		}
		return false;
	}

	
	/*
	 * Gets the UserDetailsImpl object from the security context.
	 */
	private static UserDetailsImpl getUserDetailsImpl()
	{
		// A missing or wrongly typed principal throws SecurityException, so the current user and
		// tenant are never returned as null from this path.
		Object o = ClientSecurityContext.getSecurityContext().getAuthentication().getPrincipal();
		
		if(null == o)
		{
			throw new SecurityException("Security context does not contain a valid principal object");
		}
		else if(!(o instanceof UserDetailsImpl))
		{
			throw new SecurityException("Principal object is of wrong type " + o.getClass().getName());
		}
		
		return (UserDetailsImpl)o;
	}

	/**
	 * Sets the security context in the security context holder.
	 * @param ctx The security context used to set into the container's security context holder.
	 * @param clone Indicates if the security context should be cloned.
	 */
	public static void setSecurityContext(SecurityContext ctx, boolean clone)
	{
		if (clone )
		{
			// Cloning gives the thread its own context object, so replacing its authentication
			// leaves the passed-in context unchanged.
			setSecurityContext(cloneSecurityContext(ctx));
		}
		else
		{
			setSecurityContext(ctx);
		}
	}
	

	/**
	 * Sets the security context in the security context holder.
	 * @param ctx The security context.
	 */
	public static void setSecurityContext(SecurityContext ctx)
	{
		// The holder is set first so the lookup below reads the new context's user. A context
		// without authentication removes any stale MDC user id.
		SecurityContextHolder.setContext(ctx);
		String userId = getCurrentUserIdQuietly();
		if(userId==null) MDC.remove(userIdKey);
		else MDC.put(userIdKey, userId);
	}

	/**
	 * Clears the security context from the thread.
	 */
	public static void clearSecurityContext()
	{
		SecurityContextHolder.clearContext();
		MDC.remove(userIdKey);
	}

	/**
	 * Clones the authentication to set another security context object in the holder.
	 * @param ctx The security context used to extract its Authentication.
	 * @return A new security context.
	 */
	public static SecurityContext cloneSecurityContext(SecurityContext ctx)
	{
		SecurityContext cloneCtx = new SecurityContextImpl();
		// Both contexts share one Authentication object, but setting a different authentication on
		// either one afterward does not affect the other.
		cloneCtx.setAuthentication(ctx.getAuthentication());
		return cloneCtx;
	}

	/**
	 * Is the current security context a system context?
	 * @return <code>true</code> if the current security context is a system context, else <code>false</code>.
	 */
	public static boolean isSystemContext()
	{
		// Checks the literal authority string RUN_AS_SYSTEM.
		return hasAuthority("RUN_AS_SYSTEM");
	}
	
	/**
	 * Is the current security context an administrative context?
	 * @return <code>true</code> if the current security context is an administrative context, else <code>false</code>.
	 */
	public static boolean isAdminContext()
	{
		return hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE.getIdentifier());
		
	}
	
}
