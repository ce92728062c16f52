package com.ralnoro.lsaf.svcs.security.authentication.impl.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

/**
 * Answers a completed logout with 200 OK and no redirect: the Java API client (ClientSessionImpl, SessionImpl)
 * counts any status of 300 or above on its logout URL as a failed logout.
 */
public class StatusLogoutSuccessHandler implements LogoutSuccessHandler {

	@Override
	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentLength(0);
	}
}
