package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.crypto.server.Encryptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.UserDao;
import com.ralnoro.lsaf.svcs.security.user.server.AccountPasswordManager;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * The account password of a user is derived from the user ID with the server's encryptor, so the directory account that the
 * LDAP user service writes and the statistics server session that is started for the user agree on it without it
 * being stored. A translated lookup first finds the user the ID names, and derives the account password from the user's own
 * ID.
 */
public class AccountPasswordManagerImpl implements AccountPasswordManager {

	private UserDao userDao;

	private Encryptor encryptor;

	@Required
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	@Required
	public void setEncryptor(Encryptor encryptor) {
		this.encryptor = encryptor;
	}

	@Override
	public void get(String userId, AccountPasswordCallback callback) {
		Assert.hasText(userId, "User ID is required");
		Assert.notNull(callback, "Callback is required");
		callback.process(encryptor.encrypt(userId));
	}

	@Override
	public void get(String userId, boolean translated, AccountPasswordCallback callback) throws AuthenticationException {
		Assert.hasText(userId, "User ID is required");
		Assert.notNull(callback, "Callback is required");
		String id = userId;
		if (translated) {
			UserDescriptor ud = userDao.findDescriptorByUserId(userId);
			if (ud == null) {
				throw new AccountNotFoundException("User " + userId + " does not exist");
			}
			id = ud.getUserId();
		}
		callback.process(encryptor.encrypt(id));
	}
}
