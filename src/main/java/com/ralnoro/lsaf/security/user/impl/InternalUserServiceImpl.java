/*
 * Links a user account to a single sign-on id through the server user service. It loads the user,
 * switches the authenticator to saml if needed, stores the given id as the SAML id when it
 * differs, and returns an API user. Server exceptions are translated into API exceptions; anything
 * else goes through CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.security.user.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.security.user.InternalUserService;
import com.ralnoro.lsaf.security.user.User;
import com.ralnoro.lsaf.security.user.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class InternalUserServiceImpl implements InternalUserService {

	private UserService userService;


	@Required
	public void setUserService(UserService service) {
		this.userService = service;
	}

	@Override
	@Transactional
	public User updateUserForSingleSignOn(String userId, String singleSignOnId) throws UserNotFoundException {
		// Spring's Assert.hasText rejects null, empty and whitespace-only values with
		// IllegalArgumentException; these checks sit outside the try, so they bypass the exception
		// mapping below.
		Assert.hasText(userId, "User ID is required.");
		Assert.hasText(singleSignOnId, "Single sign-on id is required for signle sign-on authenticator.");

		try {
			com.ralnoro.lsaf.svcs.security.user.client.User user =
					 userService.getUserByUserId(userId);

			// If the user not already set up to authenticate with SAML, set it
			//
			if (!user.getAccountInfo().getAuthenticator().equals("saml"))
				user =
						userService.setExternalAuthenticatorByUserId(userId, "saml", null);
						
			// If the saved SAML id is different than the specified, set it
			//
			if (!singleSignOnId.equals(user.getAccountInfo().getSamlId())) {
				user.getAccountInfo().setSamlId(singleSignOnId);
				// Each service call's result replaces user, so this update starts from the state
				// returned after any authenticator change; if the id already matches, no update is
				// made.
				user = userService.updateUser(user);
			}

			// Return the updated user
			//
			return UserHelper.toApiUser(user);
		} catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException ex) {
			// Re-throw
			//
			throw new UserNotFoundException(ex.getLocalizedMessage());
		} catch (UserPasswordException ex) {
			// Re-throw
			//
			throw new ValidationException(ex.getLocalizedMessage());
		} catch (Throwable t) {
			// Handle the rest
			//
			throw CoreHelper.handleThrowable(t);
		}
	}

}
