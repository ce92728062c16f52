/*
 * Runs once per request and checks whether the security context holds an authentication and the
 * administrative mode service reports the current user in administrative mode. If both hold, it
 * builds a run-as context from the run-as manager and runs it before the rest of the filter chain
 * executes. The finally block then calls reset on that context after the chain returns or throws.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl.web;

import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Filter that checks if the current user is in administrative mode and if so sets their run-as context
 * 
 */
public class AdministrativeModeFilter extends OncePerRequestFilter {

	private static final Log LOG = LogFactory.getLog(AdministrativeModeFilter.class);

	private AdministrativeModeService administrativeModeService;
	private RunAsManager runAsManager;

	@Required
	public void setAdministrativeModeService(AdministrativeModeService administrativeModeService) {
		this.administrativeModeService = administrativeModeService;
	}

	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException,
			IOException {
		
		// Stays null unless a run-as context was started, which tells the finally block whether a
		// reset is needed.
		RunAsContext rac = null;

		try {
			// Administrative mode is only checked for authenticated users
			if ((null != SecurityContextHolder.getContext()) && (null != SecurityContextHolder.getContext().getAuthentication())) {

				if (administrativeModeService.isInAdministrativeMode()) {

					if (LOG.isDebugEnabled()) {
						LOG.debug("Administrative mode filter - user is currently in administrative mode, setting run as context");
					}
					rac = runAsManager.buildRunAsAdministrativeModeContext();
					// Must run before filterChain.doFilter so downstream filters and the servlet
					// see the run-as context.
					rac.run();
				}
				else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Administrative mode filter - user is not in administrative mode");
					}
				}
			}
			
			filterChain.doFilter(request, response);
		} finally {
			// Reset rac, if it's still set
			if ((rac != null) && (SecurityContextHolder.getContext().getAuthentication() != null)) {
				// Skipped when the chain has cleared the authentication, so reset is only called
				// while an authentication is present.
				rac.reset();
			}
		}
	}
}
