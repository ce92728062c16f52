/*
 * Converts user account data in both directions between the server client classes and the API user
 * types. Composite conversions such as toApiUser and toServerUser build the nested account,
 * password, locking and login parts through the smaller methods here, each of which asserts its
 * input is non-null. Set conversions copy element by element into a new HashSet. A separate
 * toServerUser overload builds a fresh server user from creation info, leaving id, revision and
 * attributes unset.
 */
package com.ralnoro.lsaf.security.user.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.security.user.AccountInfo;
import com.ralnoro.lsaf.security.user.LicenseType;
import com.ralnoro.lsaf.security.user.LockedInfo;
import com.ralnoro.lsaf.security.user.LoginInfo;
import com.ralnoro.lsaf.security.user.PasswordInfo;
import com.ralnoro.lsaf.security.user.UserCreateInfo;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;
import com.ralnoro.lsaf.svcs.security.user.client.User;

import java.util.HashSet;
import java.util.Set;

public abstract class UserHelper {

	// ====================================================================
	// Methods
	// ====================================================================

	// Account Type
	//
	private static AccountInfo.AccountType toApiAccountType(com.ralnoro.lsaf.svcs.security.user.client.AccountInfo.AccountType serverItem) {
		// Switching on a null enum throws NullPointerException, so unlike toServerAccountType this
		// gives no null result; NON_INTERACTIVE maps to NON_INTERACTIVE, and any constant added to
		// the server enum reaches the default and throws SystemException.
		switch (serverItem) {
			case INTERACTIVE : return AccountInfo.AccountType.INTERACTIVE;
			case NON_INTERACTIVE : return AccountInfo.AccountType.NON_INTERACTIVE;
		  
			// Don't expect to get here. The mapping is not set up properly if we do.
			//
			default : throw new SystemException("Unmapped account type: " + serverItem.name());
		}
	  }

	private static com.ralnoro.lsaf.svcs.security.user.client.AccountInfo.AccountType toServerAccountType(AccountInfo.AccountType apiItem) {
		// A null API account type yields a null server type, so toServerAccountInfo can pass an
		// unset type straight through.
		if (apiItem == null) return null;
		switch (apiItem) {
			  case INTERACTIVE : return com.ralnoro.lsaf.svcs.security.user.client.AccountInfo.AccountType.INTERACTIVE;
			  case NON_INTERACTIVE : return com.ralnoro.lsaf.svcs.security.user.client.AccountInfo.AccountType.NON_INTERACTIVE;

			  // Don't expect to get here. The mapping is not set up properly if we do.
			  //
			  default : throw new SystemException("Unmapped account type: " + apiItem.name());
		}
	}

	// Account Information
	//
	public static AccountInfo toApiAccountInfo(com.ralnoro.lsaf.svcs.security.user.client.AccountInfo serverItem) {
		// Asserted first because toApiAccountType and every getter below dereference serverItem.
		Assert.notNull(serverItem, "Account information is required.");

		// The server SAML id becomes the API's single sign-on value; toServerAccountInfo maps it
		// back, but samlEnabled is only read here and is not set on the server side.
		return new AccountInfo(
				toApiAccountType(serverItem.getAccountType()),
				serverItem.getActivationDate(),
				serverItem.getDeactivationDate(),
				serverItem.isActive(),
				serverItem.getLicenseType(),
				serverItem.getAuthenticator(),
				serverItem.getAuthenticatorUsername(),
				serverItem.getSamlId(),
				serverItem.isSamlEnabled());
	}

	public static LockedInfo toApiLockedInfo(com.ralnoro.lsaf.svcs.security.user.client.LockedInfo serverItem) {
		Assert.notNull(serverItem, "Account locking information is required.");

		return new LockedInfo(
				serverItem.isLocked(),
				serverItem.getLockedBy(),
				serverItem.getLockedDate());
	}

	public static LoginInfo toApiLoginInfo(com.ralnoro.lsaf.svcs.security.user.client.LoginInfo serverItem) {
		Assert.notNull(serverItem, "Account login information is required.");

		return new LoginInfo(
				serverItem.getLastLogin(),
				serverItem.getLoginAttempts());
	}

	public static PasswordInfo toApiPasswordInfo(com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo serverItem) {
		Assert.notNull(serverItem, "Account password information is required.");

		return new PasswordInfo(
				serverItem.getCreated(),
				serverItem.getExpiration(),
				serverItem.isExpired());
	}

	// User accounts
	//
	public static Set<com.ralnoro.lsaf.security.user.User> toApiUsers(Set<User> serverItems) {
		// The set is sized to the input, and converted users that are equal under the API type's
		// equals collapse into one entry; a null input set throws NullPointerException at size().
		Set<com.ralnoro.lsaf.security.user.User> apiItems = new HashSet<com.ralnoro.lsaf.security.user.User>(serverItems.size());
		for (User serverItem : serverItems) {
			apiItems.add(toApiUser(serverItem));
		}
		return apiItems;
	}

	public static com.ralnoro.lsaf.security.user.User toApiUser(User serverItem) {
		// Every nested part (account, password, locked and login information) must be present,
		// since each nested converter asserts non-null.
		Assert.notNull(serverItem, "User account is required.");

		// Create the user account object
		//
		return new com.ralnoro.lsaf.security.user.User(  	serverItem.getId(),
				serverItem.getUserId(),
				serverItem.getDisplayName(),
				serverItem.getCreatedBy(),
				serverItem.getCreated(),
				serverItem.getLastModifiedBy(),
				serverItem.getLastModified(),
				serverItem.getFirstName(),
				serverItem.getLastName(),
				serverItem.getDepartment(),
				serverItem.getPhone(),
				serverItem.getEmail(),
				CoreHelper.toApiAttributes(serverItem.getAttributes()),
				toApiAccountInfo(serverItem.getAccountInfo()),
				toApiPasswordInfo(serverItem.getPasswordInfo()),
				toApiLockedInfo(serverItem.getLockedInfo()),
				toApiLoginInfo(serverItem.getLoginInfo()),
				serverItem.getRevision());
	}

	public static UserDescriptor toApiUserDescriptor(com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor serverItem) {
		Assert.notNull(serverItem, "User account descriptor is required.");

		// Create the user account descriptor object
		//
		return new UserDescriptor(  serverItem.getId(),
				serverItem.getUserId(),
				serverItem.getDisplayName(),
				serverItem.getCreatedBy(),
				serverItem.getCreated(),
				serverItem.getLastModifiedBy(),
				serverItem.getLastModified());
	}

	public static Set<UserDescriptor> toApiUserDescriptors(Set<com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor> serverItems) {
		// Same element-by-element copy as toApiUsers, applied to descriptors.
		Set<UserDescriptor> apiItems = new HashSet<UserDescriptor>(serverItems.size());
		for (com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor serverItem : serverItems) {
			apiItems.add(toApiUserDescriptor(serverItem));
		}
		return apiItems;
	}
	
	/**
	 * A null item fails with NullPointerException on its first getter, as no assertion guards it.
	 */
	public static LicenseType toApiLicenseType(com.ralnoro.lsaf.svcs.security.user.client.LicenseType serverItem) {
		return new LicenseType(
				serverItem.getId(),
				serverItem.getName(),
				serverItem.getDescription());
	}

	public static Set<LicenseType> toApiLicenseTypes(Set<com.ralnoro.lsaf.svcs.security.user.client.LicenseType> serverItems) {
		Set<LicenseType> apiItems = new HashSet<LicenseType>(serverItems.size());
		for (com.ralnoro.lsaf.svcs.security.user.client.LicenseType serverItem : serverItems) {
			apiItems.add(toApiLicenseType(serverItem));
		}
		return apiItems;
	}

	/**
	 * Only the display name, id and user id are copied; the created and modified fields read by
	 * toApiUserDescriptor are left unset.
	 */
	public static com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor toServerUserDescriptor(UserDescriptor apiItem) {
		Assert.notNull(apiItem, "User descriptor is required.");

		// Create the server-side user account descriptor object
		//
		com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor serverItem = new com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor();
		serverItem.setDisplayName(apiItem.getDisplayName());
		serverItem.setId(apiItem.getId());
		serverItem.setUserId(apiItem.getUserId());

		return serverItem;
	}

	/**
	 * The account, locking, login and password parts must all be non-null, because each nested
	 * converter asserts on its input; id and revision are copied from the API user, while audit
	 * fields such as createdBy and lastModified are not.
	 */
	public static User toServerUser(com.ralnoro.lsaf.security.user.User apiItem) {
		Assert.notNull(apiItem, "User account is required.");

		// Create the server-side user account object
		//
		User serverItem = new User();
		serverItem.setDisplayName(apiItem.getDisplayName());
		serverItem.setEmail(apiItem.getEmail());
		serverItem.setId(apiItem.getId());
		serverItem.setUserId(apiItem.getUserId());
		serverItem.setAccountInfo(toServerAccountInfo(apiItem.getAccountInfo()));
		serverItem.setDepartment(apiItem.getDepartment());
		serverItem.setFirstName(apiItem.getFirstName());
		serverItem.setLastName(apiItem.getLastName());
		serverItem.setLockedInfo(toServerLockedInfo(apiItem.getLockedInfo()));
		serverItem.setLoginInfo(toServerLoginInfo(apiItem.getLoginInfo()));
		serverItem.setPasswordInfo(toServerPasswordInfo(apiItem.getPasswordInfo()));
		serverItem.setRevision(apiItem.getRevision());
		serverItem.setPhone(apiItem.getPhone());
		serverItem.setAttributes(CoreHelper.toServerAttributes(apiItem.getAttributes()));

		return serverItem;
	}

	public static com.ralnoro.lsaf.svcs.security.user.client.AccountInfo toServerAccountInfo(AccountInfo apiItem) {
		Assert.notNull(apiItem, "Account information is required.");

		com.ralnoro.lsaf.svcs.security.user.client.AccountInfo serverItem = new com.ralnoro.lsaf.svcs.security.user.client.AccountInfo();
		// A null account type stays null through toServerAccountType instead of failing.
		serverItem.setAccountType(toServerAccountType(apiItem.getAccountType()));
		serverItem.setAuthenticator(apiItem.getAuthenticator());
		serverItem.setAuthenticatorUsername(apiItem.getAuthenticatorUsername());
		serverItem.setActivationDate(apiItem.getActivationDate());
		serverItem.setActive(apiItem.isActive());
		serverItem.setDeactivationDate(apiItem.getDeactivationDate());
		// The API license type id is stored as the server license type, which toApiAccountInfo
		// passes back unchanged.
		serverItem.setLicenseType(apiItem.getLicenseTypeId());
		serverItem.setSamlId(apiItem.getSingleSignOnId());
		
		return serverItem;
	}

	public static com.ralnoro.lsaf.svcs.security.user.client.LockedInfo toServerLockedInfo(LockedInfo apiItem) {
		Assert.notNull(apiItem, "Account locking information is required.");

		com.ralnoro.lsaf.svcs.security.user.client.LockedInfo serverItem = new com.ralnoro.lsaf.svcs.security.user.client.LockedInfo();
		serverItem.setLocked(apiItem.isLocked());
		serverItem.setLockedBy(apiItem.getLockedBy());
		serverItem.setLockedDate(apiItem.getLockedDate());

		return serverItem;
	}

	/**
	 * Created, expiration and expired are copied as given; nothing is recomputed from the dates.
	 */
	public static com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo toServerPasswordInfo(PasswordInfo apiItem) {
		Assert.notNull(apiItem, "Account password information is required.");

		com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo serverItem = new com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo();
		serverItem.setCreated(apiItem.getCreated());
		serverItem.setExpiration(apiItem.getExpiration());
		serverItem.setExpired(apiItem.isExpired());

		return serverItem;
	}

	/**
	 * Login attempts and last login are copied as given, so the server sees the same counter the
	 * API user carried.
	 */
	public static com.ralnoro.lsaf.svcs.security.user.client.LoginInfo toServerLoginInfo(LoginInfo apiItem) {
		Assert.notNull(apiItem, "Account login information is required.");

		com.ralnoro.lsaf.svcs.security.user.client.LoginInfo serverItem = new com.ralnoro.lsaf.svcs.security.user.client.LoginInfo();
		serverItem.setLastLogin(apiItem.getLastLogin());
		serverItem.setLoginAttempts(apiItem.getLoginAttempts());

		return serverItem;
	}	

	/**
	 * Builds a new server user from creation info: no id, revision, attributes, locking or login
	 * information is set, and account information is set only when an account type is given.
	 */
	public static User toServerUser(UserCreateInfo apiItem) {
		Assert.notNull(apiItem, "User creation information is required.");

		// Create the server-side user account object
		//
		User serverItem = new User();
		
		serverItem.setDisplayName(apiItem.getDisplayName());
		serverItem.setEmail(apiItem.getEmail());
		serverItem.setUserId(apiItem.getUserId());
		serverItem.setDepartment(apiItem.getDepartment());
		serverItem.setFirstName(apiItem.getFirstName());
		serverItem.setLastName(apiItem.getLastName());
		serverItem.setPhone(apiItem.getPhone());

		// Populate the account information if available
			if (apiItem.getAccountType() != null) {
				com.ralnoro.lsaf.svcs.security.user.client.AccountInfo ai = new com.ralnoro.lsaf.svcs.security.user.client.AccountInfo();
				// A newly created account with a type is marked active from the start.
				ai.setActive(true);
				// The type is matched by constant name, so the API and server enums must share
				// names; INTERACTIVE maps to INTERACTIVE, while a name missing on the server side
				// makes valueOf throw IllegalArgumentException.
				ai.setAccountType(com.ralnoro.lsaf.svcs.security.user.client.AccountInfo.AccountType.valueOf(apiItem.getAccountType().name()));
				serverItem.setAccountInfo(ai);
			}

			// Password
			com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo pi = new com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo(apiItem.getPassword());
			// Password information is always set, built from the given password through the server
			// PasswordInfo constructor, even when no account information was set.
			serverItem.setPasswordInfo(pi);

			return serverItem;
	}

}
