/*
 * Loads the session-stored security context and returns a new context object that holds the same
 * authentication.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.web;

import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.web.context.HttpRequestResponseHolder;

public class HttpSessionSecurityContextRepository extends
		org.springframework.security.web.context.HttpSessionSecurityContextRepository {

	@Override
	public SecurityContext loadContext(HttpRequestResponseHolder requestResponseHolder)
	{
	    SecurityContext ctx = super.loadContext(requestResponseHolder);
	    // Setting a different authentication on the returned context leaves the one loaded from
	    // the session untouched.
	    SecurityContext cloneCtx = new SecurityContextImpl();
	    cloneCtx.setAuthentication(ctx.getAuthentication());
	    return cloneCtx;
	}
}
