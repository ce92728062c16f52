/*
 * Authenticates a user id and an encrypted password against the lsaf internal authentication
 * service. The password is first decrypted through ServerUserService, and lsaf authentication
 * failures are rethrown as hls API exceptions through AuthenticationHelper. Both setters must be
 * called before authenticate is used.
 */
package com.ralnoro.hls.security.authentication.impl;

import com.ralnoro.hls.security.authentication.exception.AuthenticationException;
import com.ralnoro.hls.security.user.ServerUserService;
import com.ralnoro.hls.utils.impl.AssertionUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Required;

public class InternalAuthenticationServiceImpl implements InternalAuthenticationService {

	private com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService internalAuthenticationService;
	private ServerUserService serverUserService;

	@Required
	public void setInternalAuthenticationService(com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService internalAuthenticationService) {
		this.internalAuthenticationService = internalAuthenticationService;
	}

	@Required
	public void setServerUserService(ServerUserService serverUserService) {
		this.serverUserService = serverUserService;
	}

	@Override
	public String authenticate(String userId, String password) throws AuthenticationException {
		AssertionUtils.assertHasText(userId, "User id is required");
		AssertionUtils.assertHasText(password, "Password is required");

		String pwd = password;
		try {
			// Decryption runs inside the try block, so only lsaf authentication exceptions are
			// translated here.
			pwd = serverUserService.decrypt(pwd);
			internalAuthenticationService.internalAuthenticate(userId, pwd, false);
		} catch (com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException e) {
			throw AuthenticationHelper.toApiAuthenticationException(e);
		}
		return pwd;
	}

	@Override
	public Date getCurrentServerTimestamp() {
		return new Date();
	}

}
