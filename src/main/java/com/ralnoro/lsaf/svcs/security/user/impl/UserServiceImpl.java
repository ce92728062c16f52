/*
 * Manages user accounts for the user, internal user, authentication and import services: it
 * creates, updates, deletes, locks and activates users, changes and resets passwords, and records
 * logon events. Most operations read users through the user DAO and then fill their attributes
 * from the attribute DAO against the 'sas:user' type. They write the change and then send a
 * transactional event pair carrying audit information. Password changes and resets share one step
 * that checks the new hash against the current password and the stored history, trims the history
 * to the configured cycle and stores the new hash. Privileges are checked through the access
 * decision manager, and some operations switch identity with a run-as context that is reset in a
 * finally block. The active flag is derived from activation and deactivation dates both on update
 * and in a batch activation check.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.impl.TypeAuditor;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotInteractiveException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsInvalidException;
import com.ralnoro.lsaf.svcs.security.authentication.impl.springframework.SpringSecurityUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.AuthenticationMessages;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegePrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LicenseType;
import com.ralnoro.lsaf.svcs.security.user.client.LockedInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LoginInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PosixInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserImportBean;
import com.ralnoro.lsaf.svcs.security.user.client.UserImportService;
import com.ralnoro.lsaf.svcs.security.user.client.UserPrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserDeleteException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserExistsException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserIdNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserImportException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserInvalidLoginStateDeleteException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserMembershipExistsDeleteException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordChangeUnsupportedException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordCycleException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.AttributeDao;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.PasswordHistoryDao;
import com.ralnoro.lsaf.svcs.security.user.impl.dao.UserDao;
import com.ralnoro.lsaf.svcs.security.user.server.InternalUserService;
import com.ralnoro.lsaf.svcs.security.user.server.PasswordValidator;
import com.ralnoro.lsaf.svcs.security.user.server.UserAuthenticationService;
import com.ralnoro.lsaf.svcs.security.user.server.UserServiceConfiguration;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;
import com.ralnoro.lsaf.svcs.security.user.server.spring.UserDetailsImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.core.Authentication;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the user, internal user, user authentication and user import services.
 * <p/>
 * Changes are sent as a {@link TransactionalEvent} which pairs a normal event with a PostEvent.
 * The normal event contains the benign data and the PostEvent contains those items which require
 * special privileges. Other sub-systems should register with these PostEvents.
 */
public class UserServiceImpl implements UserService, InternalUserService, UserAuthenticationService, UserImportService {
	/**
	 * Logger
	 */
	private static final Log log = LogFactory.getLog(UserServiceImpl.class);
	/**
	 * The arbitrary date in the past which is used to expire a password.
	 */
	private static final Date EXPIRED = new Date(1000872000000L);
	/**
	 * Labels for account fields, used as the display names of audit details when users are
	 * created, updated or switched between authenticators.
	 */
	private static final String ATTRIBUTE_ACCOUNT_TYPE = "Account type";
	private static final String ATTRIBUTE_ACCOUNT_AUTHENTICATOR = "Account authentication type";
	private static final String ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME = "Account external user name";
	private static final String ATTRIBUTE_ACCOUNT_LICENSE = "Account license";
	private static final String ATTRIBUTE_ACCOUNT_ACTIVATION_DATE = "Account activation";
	private static final String ATTRIBUTE_ACCOUNT_DEACTIVATION_DATE = "Account deactivation";
	private static final String ATTRIBUTE_ACCOUNT_ACTIVE = "Account active";
	/*
	 * Define available tokens (user types)
	 */
	private static Map<String, LicenseType> licenseTypesByName;
	/**
	 * Built once in the static block and wrapped unmodifiable; getLicenseTypes hands out this same
	 * set, while getUserLicenseTypes returns a fresh copy of the name map's keys.
	 */
	private static Set<LicenseType> licenseTypes;

	static {
		// create immutable set of license types
		licenseTypes = new HashSet<LicenseType>();
		// Each entry is keyed below by its getName(); account license types must equal one of
		// those names, so creation and a license change in updateUser reject anything else with a
		// ValidationException.
		licenseTypes.add(new LicenseType("power", "Power user", "This user is a power user"));
		licenseTypes.add(new LicenseType("business", "Business user", "This user is a business user"));
		licenseTypes.add(new LicenseType("dataconsumer", "Data consumer", "This user is a data consumer"));
		licenseTypes.add(new LicenseType("administrator", "Administrator", "This user is an administrator"));
		// The wrap comes after all adds; the name map is then filled from this wrapped set, so
		// both views hold the same LicenseType instances.
		licenseTypes = Collections.unmodifiableSet(licenseTypes);
		// create immutable map by license type name
		licenseTypesByName = new HashMap<String, LicenseType>();
		for (LicenseType lt : licenseTypes) {
			licenseTypesByName.put(lt.getName(), lt);
		}
		licenseTypesByName = Collections.unmodifiableMap(licenseTypesByName);
	}

	/*
	 * dependencies
	 */
	private UserDao userDao;
	private AttributeDao attributeDao;
	private PasswordHistoryDao passwordHistoryDao;
	private EventSender eventSender;
	private Auditor auditor;
	private TypeService typeService;
	private ValidationService validationService;
	private PasswordValidator passwordValidator;
	private AuthenticationManager authenticationManager;
	/**
	 * Used as is for created users whose account gives no license type, including users without
	 * any account information and imported users; the setter does not check it against
	 * licenseTypesByName.
	 */
	private String defaultLicenseType = "dataconsumer";
	private RunAsManager runAsManager;
	/**
	 * Hashes raw passwords with a null salt. The unchanged-password check and the history check
	 * compare these hashes with String.equals, so they only match when the same raw password gives
	 * the same hash each time.
	 */
	private PasswordEncoder passwordEncoder;
	private AccessDecisionManager accessDecisionManager;
	private UserServiceConfiguration userServiceConfiguration;
	private AuthenticationService authenticationService;
	/**
	 * <ul>
	 * <li>{scheme-name}-encoded-password</li>
	 * </ul>
	 */
	private static final Pattern passwordPattern = Pattern.compile("\\{.+\\}.+");
	/**
	 * These properties are "virtual", the values are derived from database tables or user entries
	 * and not from type extended attributes. The values of these type extended attributes
	 * are ignored during creates and updates.
	 *
	 * @see User
	 */
	private static List<String> properties = new ArrayList<String>();

	static {
		// These names are user fields kept in the user record; doMergeAttributes skips them on
		// writes and doLoadAttributes leaves them out on reads, so the type attributes never carry
		// a second copy.
		properties.add("revision");
		properties.add("department");
		properties.add("displayName");
		properties.add("email");
		properties.add("firstName");
		properties.add("lastName");
		properties.add("phone");
		properties.add("userId");
	}

	/**
	 * Check user privilege
	 */
	private void doCheckCanViewUser() {
		// Passes when the caller holds any one of the three privileges. The full-user getters call
		// it, while the descriptor getters and the internal methods make no such check.
		accessDecisionManager.checkAnyPrivileges(UserPrivileges.PRIVILEGE_VIEW_USERS,
				UserPrivileges.PRIVILEGE_MANAGE_USERS, UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
	}

	/**
	 * Shared lookup used by most public methods; it makes no privilege check of its own, so each
	 * public caller that needs one runs it first.
	 */
	private User doGetUserByUserId(String userId) throws UserNotFoundException {
		User u = userDao.findByUserId(userId);
		if (u == null) {
			// The user-ID specific subtype is thrown, so callers catching UserNotFoundException
			// also receive it.
			throw new UserIdNotFoundException(userId, "User " + userId + " does not exist");
		} else {
			// Every hit gets its attributes loaded, so a returned user carries one attribute per
			// non-property definition of the current type, with null values where nothing is
			// stored.
			doLoadAttributes(doLoadType(), u);
		}
		return u;
	}

	/**
	 * Check password is correct, hash new password, enforce password cycle, performs
	 * user updates.
	 *
	 * @param u           The user
	 * @param oldPassword The old raw password in plain text
	 * @param newPassword The new raw password in plain text
	 */
	private void doChangePassword(User u, String oldPassword, String newPassword)
			throws AuthenticationException, UserPasswordException {
		// external user accounts cannot change password
		if (!u.getAccountInfo().getAuthenticator().equals("default")) {
			// Only accounts on the built-in 'default' authenticator have a password here; external
			// ones fail before any hashing or authentication.
			throw new UserPasswordChangeUnsupportedException(u.getUserId(),
					"External authenticators do not support password change.");
		}
		// The new password is hashed before the old one is checked, but the hash is only used
		// after authentication and the validator have both passed.
		String newHash = passwordEncoder.encodePassword(newPassword, null);
		// change requires the user to be able to authenticate
		// actual exception is ignored (i.e. any exception thrown is
		// sufficient to prevent the password change, the error information
		// is not used)
		try {
			// Any failure from doAuthenticate other than an expired password aborts the change.
			// The interactive check is off so non-interactive accounts can change passwords, and
			// the last argument marks this as a password-change call.
			doAuthenticate(u.getUserId(), oldPassword, false, true);
		} catch (CredentialsExpiredException e) {
			// ignore this case since a password changed request is valid even
			// if the
			// account's current password is expired
		}
		// password validation
		passwordValidator.validate(u, newPassword);
		// isReset is false, so the new password's set date is the current time and the password is
		// not forced to expire, unlike an administrator reset.
		doResetPassword(u, newHash, false);
		// Besides the password-update event sent inside doResetPassword, an account-change event
		// pair is sent; its password detail is given only a name and label, no values.
		AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user", u.getIdentifier(),
				u.getUserId(), null);
		AuditUtils.addEmptyAuditDetail(accountAi, "string", "password", "Password");
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserAccountUpdateEvent(u, u, Arrays.asList(accountAi)),
				new UserEvent.UserAccountUpdatePostEvent(u, u, Arrays.asList(accountAi))));
	}

	/**
	 * Authenticates a user.
	 *
	 * @param userId               The user identifier
	 * @param password             The password
	 * @param verifyInteractive    Verify the account is interactive
	 * @param changingPasswordCall The authenticate is being performed as part of a change password
	 *                             operation. This can be used to determine what to return in the case of
	 *                             a failure.
	 * @throws AuthenticationException The credentials could not be authenticated or the account is not
	 *                                 interactive.
	 */
	private void doAuthenticate(String userId, String password, boolean verifyInteractive, boolean changingPasswordCall)
			throws AuthenticationException {
		// Spring's Assert.hasText throws IllegalArgumentException for null, empty or
		// whitespace-only input, so both checks fail before any trimming.
		Assert.hasText(userId, "User ID is required");
		Assert.hasText(password, "Password is required");
		// trim surrounding whitespace from user ID and password
		String cleanUserId = userId.trim();
		// Surrounding whitespace is dropped from both values, so ' u1 ' with ' pw ' is checked as
		// 'u1' and 'pw'.
		String cleanPassword = password.trim();
		try {
			// The Spring authentication manager performs the actual credential check and returns
			// the authenticated token on success.
			Authentication a = authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(
					cleanUserId, cleanPassword));
			// The interactive check only applies when the principal is a UserDetailsImpl; any
			// other principal passes without it.
			if (verifyInteractive && null != a.getPrincipal() && a.getPrincipal() instanceof UserDetailsImpl) {
				UserDetailsImpl ud = (UserDetailsImpl) a.getPrincipal();
				if (ud.getUser().getAccountInfo().getAccountType() != AccountInfo.AccountType.INTERACTIVE) {
					throw new AccountNotInteractiveException(
							AuthenticationMessages.getAccessor().getMessage("accountNotInteractiveException.txt"));
				}
			}
		} catch (org.springframework.security.core.AuthenticationException e) {
			// Spring Security failures go to the shared translator together with the
			// password-change flag, which it uses in deciding what to throw to the caller.
			SpringSecurityUtils.handleException(e, changingPasswordCall);
		}
	}

	/**
	 * Converts an {@link AccountInfo.AccountType} enum value to a display value
	 *
	 * @param at The enum value
	 * @return Returns the display value
	 */
	private String doGetAccountTypeDisplayValue(AccountInfo.AccountType at) {
		// A null account type throws NullPointerException at the switch; any constant without a
		// case falls through to '<Unknown>'.
		switch (at) {
			case INTERACTIVE:
				return "Interactive";
			case NON_INTERACTIVE:
				return "Non-interactive";
		}
		return "<Unknown>";
	}

	/**
	 * Converts an authentication type a display value
	 *
	 * @param authenticator The authentication type
	 * @return Returns the display value
	 */
	private String doGetAuthenticatorDisplayValue(String authenticator) {
		// Linear search over the configured providers; an identifier no provider matches is
		// returned unchanged as its own display value.
		for (AuthenticationProviderInfo api : authenticationService.getAuthenticationProviderInfos()) {
			if (api.getIdentifier().equals(authenticator)) {
				return api.getName();
			}
		}
		return authenticator;
	}

	/**
	 * Converts a license type name to a display value
	 *
	 * @param licenseTypeName The license type name (i.e. key)
	 * @return Returns the display value
	 */
	private String doGetLicenseTypeDisplayValue(String licenseTypeName) {
		// Names outside the four built-in license types, and null, map to '<Unknown>'.
		LicenseType l = licenseTypesByName.get(licenseTypeName);
		if (l == null) {
			return "<Unknown>";
		}
		return l.getDisplayName();
	}

	private Type doLoadType() {
		try {
			// The type is fetched from the type service on every call; a missing 'sas:user' type
			// is treated as a configuration problem and becomes the unchecked
			// ConfigurationException rather than a not-found result.
			return typeService.getTypeByName("sas:user");
		} catch (ObjectNotFoundException e) {
			throw new ConfigurationException("Type is not defined 'sas:user'", e);
		}
	}

	private void doSetCreationAttributes(User u, Type type, String who, Date when) {
		// Each value is written only when the type defines that attribute, so a type without these
		// attributes records no creation or modification data.
		if (type.hasAttribute("createdBy")) {
			u.setAttribute("createdBy", who);
		}
		if (type.hasAttribute("created")) {
			u.setAttribute("created", when);
		}
	}

	private void doSetModificationAttributes(User u, Type type, String who, Date when) {
		if (type.hasAttribute("lastModifiedBy")) {
			u.setAttribute("lastModifiedBy", who);
		}
		if (type.hasAttribute("lastModified")) {
			u.setAttribute("lastModified", when);
		}
	}

	/**
	 * Resets a users password.
	 *
	 * @param u       The user to operation on
	 * @param hash    The hashed password
	 * @param isReset The password is reset by an administrator; an interactive account then gets an
	 *                expired password
	 * @throws UserPasswordException The password does not meet the validation rules
	 */
	private void doResetPassword(User u, String hash, boolean isReset) throws UserPasswordException {
		// The authenticator check is repeated here because resetPassword and
		// setDefaultAuthenticatorByUserId call this method directly;
		// setDefaultAuthenticatorByUserId switches its copy to 'default' first so that a
		// previously external account can pass.
		if (!u.getAccountInfo().getAuthenticator().equals("default")) {
			throw new UserPasswordChangeUnsupportedException(u.getUserId(),
					"External authenticators do not support password change.");
		}
		boolean debug = log.isDebugEnabled();
		if (debug) {
			log.debug("Changing password for account '" + u.getUserId() + "'");
		}
		// check for same password (i.e. unchanged, see below)
		if (hash.equals(u.getPasswordInfo().getPassword())) {
			// Reusing the current hash is refused as a cycle violation before the history is even
			// read.
			String message = "Failed to change password for '" + u.getUserId() + "' because password matches " +
					"current password";
			log.debug(message);
			throw new UserPasswordCycleException(u.getUserId(), message);
		}
		// load password history from data store
		List<Password> usedPasswords = passwordHistoryDao.get(u.getUserId());
		// Sorting puts the oldest entry at index 0, which the trimming loop removes first; entries
		// without a date sort ahead of all dated ones.
		Collections.sort(usedPasswords);
		// check against history
		for (Password usedPassword : usedPasswords) {
			// Any stored hash still in the history blocks the new password, whatever its age.
			if (usedPassword.getPassword().equals(hash)) {
				String message = "Failed to change password for '" + u.getUserId() + "' because the password " +
						"has already been" +
						" used";
				log.debug(message);
				throw new UserPasswordCycleException(u.getUserId(), message);
			}
		}
		// remove old password history according to password cycle rules
		int cycle = userServiceConfiguration.getPasswordCycle() - 1;
		// cycle is the number of earlier passwords kept in the history besides the current one; a
		// configured cycle of 1 or less gives 0 or less, and then no entries are removed below.
		if (debug) {
			log.debug("Inspecting password history");
			log.debug("  Password cycle limit -> " + cycle);
			log.debug("  Password history size  -> " + usedPasswords.size());
		}
		// remove enough old passwords so we can cache the young-one
		if (cycle > 0 && usedPasswords.size() >= cycle) {
			if (debug) {
				log.debug("  Password cache is over the limit");
			}
			// Removes from the oldest end until there is room for one more entry. Example: cycle 4
			// with 5 stored entries removes two, leaving 3, and appending the outgoing password
			// brings the history back to 4.
			while (usedPasswords.size() >= cycle) {
				if (debug) {
					log.debug("  Removing oldest cached password for account '" + u.getUserId() + "' " +
							usedPasswords.get(usedPasswords.size() - 1));
				}
				// Index 0 is the oldest entry because of the earlier sort.
				usedPasswords.remove(0);
			}
		}
		// cache old password
		String oldpassword = u.getPasswordInfo().getPassword();
		// A user with no stored hash adds nothing to the history, and the trimmed list is then not
		// saved either.
		if (oldpassword != null) {
			// The entry is dated with the time of this change, the moment the old password was
			// retired.
			usedPasswords.add(new Password(oldpassword, new Date()));
			// store updated password history in data store
			passwordHistoryDao.set(u.getUserId(), usedPasswords);
		}
		// update password
		userDao.updatePassword(u.getUserId(), hash, (isReset && u.getAccountInfo()
				.getAccountType() == AccountInfo.AccountType.INTERACTIVE) ?
				EXPIRED :
				new Date());
		// send password change events and audit events
		Type t = doLoadType();
		// The password set date written just above is the fixed EXPIRED date only for an
		// administrator reset of an interactive account, so that user must change it; every other
		// change records the current time. The modifier recorded here is the client caller when a
		// client security context is valid, otherwise the user whose password changed.
		String currentUserId = u.getUserId();
		if (ClientSecurityContext.isValid()) {
			currentUserId = ClientSecurityContext.getCurrentUserId();
		}
		doSetModificationAttributes(u, t, currentUserId, new Date());
		// Only the modification attributes changed, but the user's whole attribute list is written
		// back.
		attributeDao.update(u, u.getAttributes());
		AuditInfo ai = new AuditInfo("passwordUpdated", "sas:user",
				u.getIdentifier(), u.getUserId(), null);
		// Every successful change or reset sends the password-update event pair with one audit
		// entry that carries no password values.
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserPasswordUpdateEvent(u, Arrays.asList(ai)),
				new UserEvent.UserPasswordUpdatePostEvent(u, Arrays.asList(ai))));
		if (debug) {
			log.debug("New cache size -> " + usedPasswords.size());
			for (Password usedPassword : usedPasswords) {
				log.debug("  Cached password -> " + usedPassword);
			}
		}
	}

	/**
	 * Locking an already locked user does nothing: no write and no events. Otherwise the lock is
	 * stored with who and when, the modification attributes are saved, and two event pairs follow,
	 * a lock event and an account change showing locked going from false to true.
	 */
	private void doLockUser(Type t, String uid, String who, Date when) throws UserNotFoundException {
		User u = doGetUserByUserId(uid);
		if (!u.getLockedInfo().isLocked()) {
			userDao.lock(uid, who, when);
			doSetModificationAttributes(u, t, who, when);
			attributeDao.update(u, u.getAttributes());
			AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "accountLocked");
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserLockEvent(u, Arrays.asList(ai)),
					new UserEvent.UserLockPostEvent(u, Arrays.asList(ai))));
			AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
					u.getIdentifier(), u.getUserId(), null);
			AuditUtils.addAuditDetail(accountAi, "boolean", "locked", "Locked", "false", "true");
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserAccountUpdateEvent(u, u, Arrays.asList(accountAi)),
					new UserEvent.UserAccountUpdatePostEvent(u, u, Arrays.asList(accountAi))));
		}
	}

	/**
	 * Mirror of doLockUser: only a locked user is changed, and its account-change audit shows
	 * locked going from true to false.
	 */
	private void doUnlockUser(Type t, String uid, String who, Date when) throws UserNotFoundException {
		User u = doGetUserByUserId(uid);
		if (u.getLockedInfo().isLocked()) {
			userDao.unlock(uid);
			doSetModificationAttributes(u, t, who, when);
			attributeDao.update(u, u.getAttributes());
			AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "accountUnlocked");
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserUnlockEvent(u, Arrays.asList(ai)),
					new UserEvent.UserUnlockPostEvent(u, Arrays.asList(ai))));
			AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
					u.getIdentifier(), u.getUserId(), null);
			AuditUtils.addAuditDetail(accountAi, "boolean", "locked", "Locked", "true", "false");
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserAccountUpdateEvent(u, u, Arrays.asList(accountAi)),
					new UserEvent.UserAccountUpdatePostEvent(u, u, Arrays.asList(accountAi))));
		}
	}

	/**
	 * With duplicate names the later attribute in the list wins; a null list throws
	 * NullPointerException at size().
	 */
	private Map<String, Serializable> doAttributesByName(List<Attribute> attributes) {
		Map<String, Serializable> map = new HashMap<String, Serializable>(attributes.size());
		for (Attribute a : attributes) {
			map.put(a.getName(), a.getValue());
		}
		return map;
	}

	/**
	 * Builds the list from the type's definitions rather than from the input, so attributes the
	 * type does not define are dropped, properties and read-only ones are skipped, and each
	 * remaining definition appears once, with null when the input has no value for it.
	 */
	private List<Attribute> doMergeAttributes(Type type, List<Attribute> as) {
		Map<String, Serializable> attributesByName = doAttributesByName(as);
		List<Attribute> ret = new ArrayList<Attribute>();
		for (AttributeDefinition ad : type.getAttributeDefinitions()) {
			if (properties.contains(ad.getName()) || !ad.isEditable()) {
				// this is a property because the value is persisted outside the type
				// mechanism or is read-only
				if (log.isDebugEnabled()) {
					log.debug("Ignoring update to non-editable property " + ad.getName());
				}
			} else {
				Serializable value = attributesByName.get(ad.getName());
				// clean date values
				if (ad.isExtended() && value != null) {
					// Only extended attributes with a value are cleaned; a DATE attribute whose
					// value is not a Date passes through unchanged.
					if (ad.getAttributeType() == AttributeDefinition.AttributeType.DATE) {
						if (value instanceof Date) {
							// The date is validated first, then stored with its seconds reset, so
							// two dates in the same minute compare equal later.
							ValidationUtils.validateDateAttributeValue(ad.getDisplayName(), (Date) value);
							value = DateUtils.getDateWithSecondsReset((Date) value);
						}
					} else if (ad.getAttributeType() == AttributeDefinition.AttributeType.LONG) {
						// LONG attributes keep whatever the validator returns instead of the raw
						// input value.
						value = ValidationUtils.getValidNumericAttributeValue(ad.getDisplayName(), value);
					}
				}
				ret.add(new Attribute(ad.getName(), value));
			}
		}
		return ret;
	}

	/**
	 * Loads a user with its attributes.
	 *
	 * @param u The user to operate on
	 */
	private void doLoadAttributes(Type t, User u) {
		// Stored values are matched to the type's current definitions, so stored attributes whose
		// names the type no longer defines are left out of the result.
		List<Attribute> as = attributeDao.findByIdentifiable(u);
		// INDEX BY NAME
		Map<String, Serializable> attributesByName = doAttributesByName(as);
		List<Attribute> current = new ArrayList<Attribute>();
		for (AttributeDefinition ad : t.getAttributeDefinitions()) {
			// ignore properties
			if (properties.contains(ad.getName())) {
				// type property attribute is ignored
				continue;
			}
			Serializable value = attributesByName.get(ad.getName());
			// normalize value
			if (ad.isExtended() && ad.getAttributeType() == AttributeDefinition.AttributeType.DATE && value != null &&
					value instanceof Date) {
				// Stored dates come back with seconds reset, the same form doMergeAttributes
				// writes.
				value = DateUtils.getDateWithSecondsReset((Date) value);
			}
			current.add(new Attribute(ad.getName(), value));
		}
		// Replaces any attribute list the user object already held.
		u.setAttributes(current);
	}

	/**
	 * Loads a user with its attributes.
	 *
	 * @param us The users to operate on
	 */
	private void doLoadAttributes(Type t, Set<User> us) {
		// One attribute query is made per user.
		for (User u : us) {
			doLoadAttributes(t, u);
		}
	}

	/**
	 * Creates a new {@link User}.
	 *
	 * @param u The user
	 * @return Returns the user with all database managed attributes initialized (e.g. unique
	 *         identifier, creation timestamps).
	 * @throws UserExistsException   The user-id is already registered to another user
	 * @throws UserPasswordException The password does not meet the validation rules
	 * @throws ValidationException   Validation failed on one of the fields
	 */
	private User doCreateUser(User u, Map<String, String> auditInfo)
			throws UserExistsException, UserPasswordException {
		// security
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		// The privilege check comes first, before the input user is touched; from here on the
		// passed object is changed in place and is also what userDao.create receives.
		Type type = doLoadType();
		// who and now are shared by the status, lock, creation and modification fields, so they
		// all carry the same caller and timestamp.
		String who = ServerSecurityContext.getCurrentUserId();
		Date now = new Date();
		// PRE-EVENT INITIALIZATION
		// set IDENTIFIER
		u.setIdentifier(UUID.randomUUID().toString());
		// set REVISION
		u.setRevision(1L);
		// initialize PASSWORD information
		u.getPasswordInfo().setCreated(EXPIRED);
		// initialize ACCOUNT information
		if (u.getAccountInfo() == null) {
			// Before this point the user got a new random UUID identifier, revision 1 and the
			// EXPIRED password set date; getPasswordInfo must be non-null, which createUser
			// asserts and importUser guarantees. A user without account information gets all
			// defaults here: interactive, the 'default' authenticator, the default license,
			// active, and no dates.
			u.setAccountInfo(new AccountInfo());
			u.getAccountInfo().setAccountType(AccountInfo.AccountType.INTERACTIVE);
			u.getAccountInfo().setActivationDate(null);
			u.getAccountInfo().setAuthenticator("default");
			u.getAccountInfo().setAuthenticatorUsername(null);
			u.getAccountInfo().setDeactivationDate(null);
			u.getAccountInfo().setLicenseType(defaultLicenseType);
			u.getAccountInfo().setActive(true);
		} else {
			// clean date values so that they are not accidentally used without clean
			u.getAccountInfo().setActivationDate(
					DateUtils.getDateWithSecondsReset(u.getAccountInfo().getActivationDate()));
			// Both dates are cleaned first, so the checks below compare values with seconds reset.
			u.getAccountInfo().setDeactivationDate(
					DateUtils.getDateWithSecondsReset(u.getAccountInfo().getDeactivationDate()));
			// account type
			if (u.getAccountInfo().getAccountType() == null) {
				// A missing account type defaults to interactive.
				u.getAccountInfo().setAccountType(AccountInfo.AccountType.INTERACTIVE);
			}
			// authentication type
			doValidateAuthenticator(u);
			// license type
			if (u.getAccountInfo().getLicenseType() == null) {
				// A missing license falls back to defaultLicenseType; a supplied one must be one
				// of the built-in names.
				u.getAccountInfo().setLicenseType(defaultLicenseType);
			} else {
				if (!licenseTypesByName.containsKey(u.getAccountInfo().getLicenseType())) {
					throw new ValidationException("License type is invalid: " + u.getAccountInfo().getLicenseType());
				}
			}
			// Account active flag
			// valid create date is expected
			if (u.getAccountInfo().getDeactivationDate() != null &&
					u.getAccountInfo().getDeactivationDate().getTime() <= now.getTime()) {
				// New users must not be created already deactivated. Example: a deactivation date
				// equal to now in milliseconds is refused because the check uses <=.
				throw new ValidationException("Deactivation date must be in the future for newly created users: " +
						u.getAccountInfo().getDeactivationDate().getTime() + " now: " + now.getTime());
			}
			if (u.getAccountInfo().getActivationDate() != null) {
				if (u.getAccountInfo().getDeactivationDate() != null &&
						u.getAccountInfo().getDeactivationDate().getTime() <=
								u.getAccountInfo().getActivationDate().getTime()) {
					// Equal activation and deactivation dates are refused as well.
					throw new ValidationException("Activation date must be before deactivation date");
				}
				// With an activation date the active flag is derived: a date before now gives
				// active, a later one inactive. Without one, the flag supplied by the caller is
				// kept.
				u.getAccountInfo().setActive(u.getAccountInfo().getActivationDate().before(now));
			}
		}
		// account status information
		u.getAccountInfo().setStatusBy(who);
		// Status is stamped for every created account, whichever branch set it up.
		u.getAccountInfo().setStatusDate(now);
		// initialize LOCKED information
		if (u.getLockedInfo() == null) {
			// A missing lock record means not locked; a locked user records the caller and time of
			// this create as the locker.
			u.setLockedInfo(new LockedInfo());
		}
		if (u.getLockedInfo().isLocked()) {
			u.getLockedInfo().setLockedBy(who);
			u.getLockedInfo().setLockedDate(now);
		}
		// initialize LOGIN information
		u.setLoginInfo(new LoginInfo());
		// Login data is always reset, so counts supplied by the caller are discarded; deleteUser
		// only allows deletion while this count stays 0.
		u.getLoginInfo().setLastLogin(null);
		u.getLoginInfo().setLoginAttempts(0L);
		u.getLoginInfo().setLoginCount(0L);
		// initialize POSIX information
		u.setPosixInfo(new PosixInfo());
		// initialize ATTRIBUTES
		u.setAttributes(doMergeAttributes(type, u.getAttributes()));
		// initialize creation-by, created, modified-by, modified
		doSetCreationAttributes(u, type, who, now);
		doSetModificationAttributes(u, type, who, now);
		// pre-emptive validation
		ValidationUtils.validate(validationService, u);
		// ensure user is unique
		if (userExists(u.getUserId())) {
			// Uniqueness is checked only after bean validation has passed, and before any hashing
			// or writing.
			throw new UserExistsException(u.getUserId(), "User exists with user ID " + u.getUserId() + ".");
		}
		// encode password
		if (u.getAccountInfo().getAuthenticator().equals("default")) {
			// A 'default' account must come with a password; the assert throws
			// IllegalArgumentException otherwise.
			Assert.hasText(u.getPasswordInfo().getPassword(), "User password is required");
			Matcher m = passwordPattern.matcher(u.getPasswordInfo().getPassword());
			// Input shaped like '{scheme}rest', such as '{SHA}abc', is taken as already encoded:
			// it skips the password validator and is stored unchanged. Anything else is validated
			// and then hashed.
			if (!m.matches()) { // wasn't already encoded
				passwordValidator.validate(u, u.getPasswordInfo().getPassword());
				u.getPasswordInfo().setPassword(
						passwordEncoder.encodePassword(u.getPasswordInfo().getPassword(), null));
			}
		} else {
			// External accounts never store a password hash.
			u.getPasswordInfo().setPassword(null);
		}
		// UPDATE DATABASE
		// the attributes are persisted after the user record
		User created = userDao.create(u);
		// The user row is created first and the attributes after it; they are saved against the
		// input user and set on the returned one.
		created.setAttributes(attributeDao.create(u, u.getAttributes()));
		// GROUP - AUDIT + PRE-EVENTS
		AuditInfo ai = auditor.generateAuditInfoWithDetails("created", null, created.getUserId(), null,
				created);
		// The creation audit gets one detail per account field with null as the old value; type,
		// authenticator and license are recorded as display values.
		ai.addDetail("string", "accountType", ATTRIBUTE_ACCOUNT_TYPE, null,
				doGetAccountTypeDisplayValue(u.getAccountInfo().getAccountType()));
		ai.addDetail("string", "accountAuthenticator", ATTRIBUTE_ACCOUNT_AUTHENTICATOR, null,
				doGetAuthenticatorDisplayValue(u.getAccountInfo().getAuthenticator()));
		// The external user name is audited only when it has non-blank text.
		if (u.getAccountInfo().getAuthenticatorUsername() != null &&
				!u.getAccountInfo().getAuthenticatorUsername().trim().isEmpty()) {
			ai.addDetail("string", "accountAuthenticatorUsername",
					ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME, null,
					u.getAccountInfo().getAuthenticatorUsername());
		}
		ai.addDetail("string", "accountLicense", ATTRIBUTE_ACCOUNT_LICENSE, null,
				doGetLicenseTypeDisplayValue(u.getAccountInfo().getLicenseType()));
		AuditUtils.addAuditDetail(ai, "date", "accountActivation",
				ATTRIBUTE_ACCOUNT_ACTIVATION_DATE, null, u.getAccountInfo().getActivationDate());
		AuditUtils.addAuditDetail(ai, "date", "accountDeactivation",
				ATTRIBUTE_ACCOUNT_DEACTIVATION_DATE, null, u.getAccountInfo().getDeactivationDate());
		ai.addDetail("boolean", "accountActive", ATTRIBUTE_ACCOUNT_ACTIVE, null,
				Boolean.toString(u.getAccountInfo().getActive()));
		ai.addDetail("boolean", "locked", "Locked", null,
				Boolean.toString(u.getLockedInfo().isLocked()));
		// Extra audit details supplied by an import are added as strings, with the key used as
		// both name and label; a null or empty map adds nothing.
		if (auditInfo != null && !auditInfo.isEmpty()) {
			for (Map.Entry<String, String> e : auditInfo.entrySet()) {
				AuditUtils.addAuditDetail(ai, "string", e.getKey(), e.getKey(), null, e.getValue());
			}
		}
		// The create event pair is sent after the rows are written, inside the same transaction.
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserCreateEvent(created, Arrays.asList(ai)),
				new UserEvent.UserCreatePostEvent(created, Arrays.asList(ai))));
		// GROUP - AUDIT + PRE-EVENTS
		// activate user event will be triggered here if the user was initialized
		// with
		// an active state
		if (created.getAccountInfo().isActive()) {
			// An account that starts active also sends an activation event pair after the create
			// pair.
			AuditInfo activeAi = new AuditInfo("accountActivated", "sas:user",
					created.getIdentifier(), created.getUserId(), null);
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserActivateEvent(created, Arrays.asList(activeAi)),
					new UserEvent.UserActivatePostEvent(created, Arrays.asList(activeAi))));
		}
		// GROUP - AUDIT + PRE-EVENTS
		// lock user event will be triggered here if the user was initialized
		// with
		// a locked state
		if (created.getLockedInfo().isLocked()) {
			// A user created locked also sends a lock event pair, last of all.
			AuditInfo lockAi = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "accountLocked");
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserLockEvent(created, Arrays.asList(lockAi)),
					new UserEvent.UserLockPostEvent(created, Arrays.asList(lockAi))));
		}
		return created;
	}

	/**
	 * Normalises the authenticator in place: null becomes 'default' with no external user name,
	 * 'default' clears the external user name, and any other value must match a provider
	 * identifier. A match clears the password and checks the external user name against a length
	 * range of 0 to 256; no match throws ValidationException.
	 */
	private void doValidateAuthenticator(User u) {
		if (u.getAccountInfo().getAuthenticator() == null) {
			u.getAccountInfo().setAuthenticator("default");
			u.getAccountInfo().setAuthenticatorUsername(null);
		} else {
			if (!u.getAccountInfo().getAuthenticator().equals("default")) {
				// set operation
				boolean found = false;
				for (AuthenticationProviderInfo api : authenticationService.getAuthenticationProviderInfos()) {
					if (api.getIdentifier().equals(u.getAccountInfo().getAuthenticator())) {
						u.getPasswordInfo().setPassword(null);
						ValidationUtils.validateString(ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME,
								u.getAccountInfo().getAuthenticatorUsername(), 0, 256, false);
						found = true;
						break;
					}
				}
				if (!found) {
					throw new ValidationException(
							"Authentication type is invalid: " + u.getAccountInfo().getAuthenticator());
				}
			} else {
				u.getAccountInfo().setAuthenticatorUsername(null);
			}
		}
	}

	/**
	 * Sets the user data access object instance.
	 *
	 * @param userDao The user data access object instance.
	 */
	@Required
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 * Sets the attribute data access object instance.
	 *
	 * @param attributeDao The attribute data access object instance.
	 */
	@Required
	public void setAttributeDao(AttributeDao attributeDao) {
		this.attributeDao = attributeDao;
	}

	/**
	 * Sets the password history data access object instance.
	 *
	 * @param passwordHistoryDao The password history data access object instance.
	 */
	@Required
	public void setPasswordHistoryDao(PasswordHistoryDao passwordHistoryDao) {
		this.passwordHistoryDao = passwordHistoryDao;
	}

	/**
	 * Sets the authentication manager instance.
	 *
	 * @param authenticationManager The authentication manager instance.
	 */
	@Required
	public void setAuthenticationManager(AuthenticationManager authenticationManager) {
		this.authenticationManager = authenticationManager;
	}

	/**
	 * Sets the event sender instance.
	 *
	 * @param eventSender The event sender instance.
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	/**
	 * Sets the type service instance.
	 *
	 * @param typeService The type service instance.
	 */
	@Required
	public void setTypeService(TypeService typeService) {
		this.typeService = typeService;
	}

	/**
	 * Sets the auditor instance.
	 *
	 * @param auditor The auditor instance.
	 */
	@Required
	public void setAuditor(Auditor auditor) {
		this.auditor = auditor;
	}

	/**
	 * Sets the validation service instance.
	 *
	 * @param validationService The validation service instance.
	 */
	@Required
	public void setValidationService(ValidationService validationService) {
		this.validationService = validationService;
	}

	/**
	 * Sets the password validator instance.
	 *
	 * @param passwordValidator The password validator instance.
	 */
	@Required
	public void setPasswordValidator(PasswordValidator passwordValidator) {
		this.passwordValidator = passwordValidator;
	}

	/**
	 * Sets the password encoder instance.
	 *
	 * @param passwordEncoder The password encoder instance.
	 */
	@Required
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}

	/**
	 * Sets the default license type.
	 *
	 * @param defaultLicenseType The default license type.
	 */
	public void setDefaultLicenseType(String defaultLicenseType) {
		this.defaultLicenseType = defaultLicenseType;
	}

	/**
	 * Sets the access decision manager instance.
	 *
	 * @param accessDecisionManager The access decision manager instance.
	 */
	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	/**
	 * Sets the run as manager instance.
	 *
	 * @param runAsManager The run as manager instance.
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	/**
	 * Sets the user service configuration instance.
	 *
	 * @param userServiceConfiguration The user service configuration instance.
	 */
	@Required
	public void setUserServiceConfiguration(UserServiceConfiguration userServiceConfiguration) {
		this.userServiceConfiguration = userServiceConfiguration;
	}

	/**
	 * Sets the authentication service instance.
	 *
	 * @param authenticationService The authentication service instance.
	 */
	@Required
	public void setAuthenticationService(AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	@Override
	@Transactional
	public User createUser(User u) throws UserExistsException, UserPasswordException {
		// Input checks run before any privilege check, which doCreateUser makes itself; the passed
		// user is changed in place and should not be reused as input.
		Assert.notNull(u, "User required");
		Assert.hasText(u.getUserId(), "User ID is required");
		Assert.hasText(u.getDisplayName(), "User display name is required");
		Assert.hasText(u.getEmail(), "User email is required");
		Assert.notNull(u.getPasswordInfo(), "User password info is required");
		// delegate to internal create user
		User created = doCreateUser(u, null);
		return created;
	}

	@Override
	@Transactional
	public Set<User> createUsers(Set<User> us) throws UserExistsException, UserPasswordException {
		// Users are created one at a time in iteration order; the first failure throws, and later
		// users are not attempted.
		Assert.notEmpty(us, "Users required");
		Set<User> ret = new HashSet<User>(us.size());
		for (User u : us) {
			ret.add(createUser(u));
		}
		return ret;
	}

	@Override
	@Transactional
	public User updateUser(User u) throws UserNotFoundException {
		// The caller passes a whole user; its account, lock and posix parts must all be present
		// because each field is compared against the stored user.
		Assert.notNull(u, "User is required");
		Assert.hasText(u.getUserId(), "User ID is required");
		Assert.hasText(u.getDisplayName(), "User display name is required");
		Assert.hasText(u.getEmail(), "User email is required");
		Assert.notNull(u.getAccountInfo(), "User account information is required");
		Assert.notNull(u.getLockedInfo(), "User lock information is required");
		Assert.notNull(u.getPosixInfo(), "User posix information is required");
		// These flags record what changed: account fields, the active flag, the lock, and personal
		// fields or attributes. Together they decide whether anything is written, which events are
		// sent and which privileges are checked.
		boolean accountUpdated = false;
		boolean accountActivationUpdated = false;
		boolean accountLockedUpdated = false;
		boolean userUpdated = false;
		// fetch existing user
		User existing = doGetUserByUserId(u.getUserId());
		Type type = doLoadType();
		// All changes go onto a copy of the stored user, so existing keeps the old values for the
		// audit details and the events.
		User toUpdate = new User(existing);
		// userAi collects attribute differences for the user-update event; accountAi collects
		// account differences for the account-update event.
		AuditInfo userAi = new AuditInfo("updated", "sas:user", existing.getIdentifier(),
				existing.getUserId(), null);
		AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user", existing.getIdentifier
				(), existing.getUserId(), null);
		String who = ServerSecurityContext.getCurrentUserId();
		Date now = new Date();
		// pre-event initialization
		toUpdate.setRevision(u.getRevision());
		// clean date values so that they are not accidentally used without clean
		u.getAccountInfo().setActivationDate(
				DateUtils.getDateWithSecondsReset(u.getAccountInfo().getActivationDate()));
		// The input's dates are cleaned in place before comparison, so dates that differ only in
		// their seconds count as unchanged. The revision was taken from the input just above, not
		// from the stored user.
		u.getAccountInfo().setDeactivationDate(
				DateUtils.getDateWithSecondsReset(u.getAccountInfo().getDeactivationDate()));
		// account type
		if (!EqualsUtils.equals(toUpdate.getAccountInfo().getAccountType(), u.getAccountInfo().getAccountType())) {
			// Each account field follows one pattern: compare with EqualsUtils, add an audit
			// detail with old and new values, copy the new value onto the copy and mark the
			// account as updated.
			accountAi.addDetail("string", "accountType", ATTRIBUTE_ACCOUNT_TYPE,
					doGetAccountTypeDisplayValue(toUpdate.getAccountInfo().getAccountType()),
					doGetAccountTypeDisplayValue(u.getAccountInfo().getAccountType()));
			toUpdate.getAccountInfo().setAccountType(u.getAccountInfo().getAccountType());
			accountUpdated = true;
		}
		// license type
		if (!EqualsUtils.equals(toUpdate.getAccountInfo().getLicenseType(), u.getAccountInfo().getLicenseType())) {
			// validate
			if (!licenseTypesByName.containsKey(u.getAccountInfo().getLicenseType())) {
				// Only a changed license is validated; an unchanged stored value is accepted as it
				// is.
				throw new ValidationException("License type is invalid: " + u.getAccountInfo().getLicenseType());
			}
			accountAi.addDetail("string", "accountLicense", ATTRIBUTE_ACCOUNT_LICENSE,
					doGetLicenseTypeDisplayValue(toUpdate.getAccountInfo().getLicenseType()),
					doGetLicenseTypeDisplayValue(u.getAccountInfo().getLicenseType()));
			toUpdate.getAccountInfo().setLicenseType(u.getAccountInfo().getLicenseType());
			accountUpdated = true;
		}
		// activation
		// note that complex logic occurs here...the event that is triggered differs
		// depending on how the activated flag, activation date and deactivation date
		// are set
		// activation date
		if (!EqualsUtils.equals(toUpdate.getAccountInfo().getActivationDate(), u.getAccountInfo().getActivationDate())) {
			AuditUtils.addAuditDetail(accountAi, "date",
					"accountActivation", ATTRIBUTE_ACCOUNT_ACTIVATION_DATE,
					toUpdate.getAccountInfo().getActivationDate(), u.getAccountInfo().getActivationDate());
			toUpdate.getAccountInfo().setActivationDate(u.getAccountInfo().getActivationDate());
			accountUpdated = true;
		}
		// deactivation date
		if (!EqualsUtils.equals(toUpdate.getAccountInfo().getDeactivationDate(), u.getAccountInfo().getDeactivationDate())) {
			AuditUtils.addAuditDetail(accountAi, "date",
					"accountDeactivation", ATTRIBUTE_ACCOUNT_DEACTIVATION_DATE,
					toUpdate.getAccountInfo().getDeactivationDate(), u.getAccountInfo().getDeactivationDate());
			toUpdate.getAccountInfo().setDeactivationDate(u.getAccountInfo().getDeactivationDate());
			accountUpdated = true;
		}
		// calculate active
		if (toUpdate.getAccountInfo().getActivationDate() != null) {
			// With an activation date, equal or reversed dates are refused, and active is derived
			// from whether the activation date has passed.
			if (toUpdate.getAccountInfo().getDeactivationDate() != null &&
					toUpdate.getAccountInfo().getDeactivationDate().getTime() <=
							toUpdate.getAccountInfo().getActivationDate().getTime()) {
				throw new ValidationException("Activation date must be before deactivation date");
			}
			toUpdate.getAccountInfo().setActive(u.getAccountInfo().getActivationDate().before(now));
		}
		if (toUpdate.getAccountInfo().getActivationDate() == null && toUpdate.getAccountInfo().getDeactivationDate() !=
				null) {
			// With only a deactivation date the account is first set active, and the next step
			// decides by that date alone.
			toUpdate.getAccountInfo().setActive(true);
		}
		if (toUpdate.getAccountInfo().isActive() && toUpdate.getAccountInfo().getDeactivationDate() != null) {
			// An active account with a deactivation date stays active only while that date lies in
			// the future. Example: activation yesterday and deactivation tomorrow give true, then
			// true; activation yesterday and deactivation an hour ago give true, then false.
			toUpdate.getAccountInfo().setActive(u.getAccountInfo().getDeactivationDate().after(now));
		}

		// The requested flag is compared with the derived one. Only when neither date is set does
		// the request win; otherwise the dates decide and the difference just records a status
		// change. Example: no dates, stored active, request inactive: the flags differ, active
		// becomes false, and a deactivation event pair is sent below.
		if (!EqualsUtils.equals(u.getAccountInfo().getActive(), toUpdate.getAccountInfo().getActive())) {
			if (toUpdate.getAccountInfo().getActivationDate() == null &&
					toUpdate.getAccountInfo().getDeactivationDate() == null) {
				// without activation or deactivation dates the active flag is taken as given
				toUpdate.getAccountInfo().setActive(u.getAccountInfo().isActive());
			}
			// The detail shows the stored flag against the resulting one, which can be equal when
			// dates override the request.
			accountAi.addDetail("boolean", "accountActive", ATTRIBUTE_ACCOUNT_ACTIVE,
					Boolean.toString(existing.getAccountInfo().getActive()),
					Boolean.toString(toUpdate.getAccountInfo().getActive()));
			toUpdate.getAccountInfo().setStatusBy(who);
			toUpdate.getAccountInfo().setStatusDate(now);
			accountActivationUpdated = true;
			accountUpdated = true;
		}
		// locked
		if (!EqualsUtils.equals(toUpdate.getLockedInfo().isLocked(), u.getLockedInfo().isLocked())) {
			// A lock change in either direction resets failed login attempts to 0; locking records
			// who and when, unlocking clears both.
			toUpdate.getLockedInfo().setLocked(u.getLockedInfo().isLocked());
			toUpdate.getLoginInfo().setLoginAttempts(0L);
			// locked it by
			if (toUpdate.getLockedInfo().isLocked()) {
				toUpdate.getLockedInfo().setLockedBy(who);
				toUpdate.getLockedInfo().setLockedDate(now);
			} else {
				toUpdate.getLockedInfo().setLockedBy(null);
				toUpdate.getLockedInfo().setLockedDate(null);
			}
			accountLockedUpdated = true;
			accountUpdated = true;
		}
		// validate bean
		ValidationUtils.validate(validationService, u);
		// department
		if (!EqualsUtils.equals(toUpdate.getDepartment(), u.getDepartment())) {
			// Personal fields follow the account pattern but only set userUpdated and add no audit
			// details; attribute differences are audited below instead. The input bean was
			// validated just above, after the account part.
			toUpdate.setDepartment(u.getDepartment());
			userUpdated = true;
		}
		// display name
		if (!EqualsUtils.equals(toUpdate.getDisplayName(), u.getDisplayName())) {
			toUpdate.setDisplayName(u.getDisplayName());
			userUpdated = true;
		}
		// email
		if (!EqualsUtils.equals(toUpdate.getEmail(), u.getEmail())) {
			toUpdate.setEmail(u.getEmail());
			userUpdated = true;
		}
		// first name
		if (!EqualsUtils.equals(toUpdate.getFirstName(), u.getFirstName())) {
			toUpdate.setFirstName(u.getFirstName());
			userUpdated = true;
		}
		// last name
		if (!EqualsUtils.equals(toUpdate.getLastName(), u.getLastName())) {
			toUpdate.setLastName(u.getLastName());
			userUpdated = true;
		}
		// phone
		if (!EqualsUtils.equals(toUpdate.getPhone(), u.getPhone())) {
			toUpdate.setPhone(u.getPhone());
			userUpdated = true;
		}
		// attributes
		u.setAttributes(doMergeAttributes(type, u.getAttributes()));
		// check for changes
		if (TypeAuditor.generateAuditDetails(userAi, type, existing, u)) {
			// The audit helper compares the stored and merged attributes, writing details into
			// userAi; only when it returns true are the merged attributes copied onto the update.
			toUpdate.setAttributes(u.getAttributes());
			userUpdated = true;
		}
		User updated = u; // updated is initialized to user for those cases which do not cause an update
		if (!accountUpdated && !userUpdated) {
			// security check
			if (!ClientSecurityContext.getCurrentUserId().equals(updated.getUserId())) {
				// With nothing changed no write happens; users may fetch themselves this way,
				// anyone else needs a view or manage privilege, and the stored user is returned.
				accessDecisionManager.checkAnyPrivileges(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS,
						UserPrivileges.PRIVILEGE_MANAGE_USERS, UserPrivileges.PRIVILEGE_VIEW_USERS);
			}
			// return user as we perform no updates
			return existing;
		} else {
			// set modification attributes
			doSetModificationAttributes(toUpdate, type, who, now);
			// get new version back
			updated = userDao.update(toUpdate, true);
			// persist attributes
			attributeDao.set(updated, toUpdate.getAttributes());
			// update identifiable
			updated = doGetUserByUserId(updated.getUserId());
		}
		// PROCESS RESULTS
		// invoke events for parts of the merge that were applied
		if (accountActivationUpdated) {
			// By now the modification attributes, the user row and all attributes have been
			// written and the user reloaded, so the result reflects what was stored. An activation
			// change sends either an activation or a deactivation pair depending on the resulting
			// flag.
			if (toUpdate.getAccountInfo().isActive()) {
				AuditInfo ai = new AuditInfo("accountActivated", "sas:user",
						toUpdate.getIdentifier(), toUpdate.getUserId(), null);
				eventSender.send(new TransactionalEvent(
						new UserEvent.UserActivateEvent(toUpdate, Arrays.asList(ai)),
						new UserEvent.UserActivatePostEvent(toUpdate, Arrays.asList(ai))));
			} else {
				AuditInfo ai = new AuditInfo("accountDeactivated", "sas:user",
						toUpdate.getIdentifier(), toUpdate.getUserId(), null);
				eventSender.send(new TransactionalEvent(
						new UserEvent.UserDeactivateEvent(toUpdate, Arrays.asList(ai)),
						new UserEvent.UserDeactivatePostEvent(toUpdate, Arrays.asList(ai))));
			}
		}
		if (accountLockedUpdated) {
			if (toUpdate.getLockedInfo().isLocked()) {
				// Lock events here carry the input user; the lock change is also appended to the
				// account audit sent further below.
				AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "accountLocked");
				eventSender.send(new TransactionalEvent(
						new UserEvent.UserLockEvent(u, Arrays.asList(ai)),
						new UserEvent.UserLockPostEvent(u, Arrays.asList(ai))));
				accountAi.addDetail("boolean", "locked", "Locked", "false", "true");
			} else {
				AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "accountUnlocked");
				eventSender.send(new TransactionalEvent(
						new UserEvent.UserUnlockEvent(u, Arrays.asList(ai)),
						new UserEvent.UserUnlockPostEvent(u, Arrays.asList(ai))));
				accountAi.addDetail("boolean", "locked", "Locked", "true", "false");
			}
		}
		if (userUpdated) {
			// security check
			if (!ClientSecurityContext.getCurrentUserId().equals(updated.getUserId())) {
				// Personal changes to one's own user need no privilege; changes to anyone else
				// need manage-accounts or manage-users. These checks follow the writes within the
				// same transaction.
				accessDecisionManager.checkAnyPrivileges(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS,
						UserPrivileges.PRIVILEGE_MANAGE_USERS);
			}
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserUpdateEvent(toUpdate, existing, Arrays.asList(userAi)),
					new UserEvent.UserUpdatePostEvent(toUpdate, existing, Arrays.asList(userAi))));
		}
		if (accountUpdated) {
			// security check
			accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
			// Any account change needs the manage-accounts privilege, with no exception for one's
			// own account.
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserAccountUpdateEvent(toUpdate, existing, Arrays.asList(accountAi)),
					new UserEvent.UserAccountUpdatePostEvent(toUpdate, existing, Arrays.asList(accountAi))));
		}
		// The reloaded user is returned, not the copy used for the events.
		return updated;
	}

	@Transactional
	public Set<User> updateUsers(Set<User> us) throws UserNotFoundException {
		// Same one-by-one pattern as createUsers; each update runs every check and event of
		// updateUser, and the first failure stops the loop.
		Assert.notEmpty(us, "Users required");
		Set<User> ret = new HashSet<User>(us.size());
		for (User u : us) {
			ret.add(updateUser(u));
		}
		return ret;
	}

	@Override
	@Transactional(rollbackFor = { UserDeleteException.class })
	public void deleteUser(String userId) throws UserNotFoundException, UserDeleteException {
		// rollbackFor adds the checked UserDeleteException to the exceptions that roll the
		// transaction back.
		Assert.hasText(userId, "User ID is required");
		// security check
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		// assume super-user role
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER
				.getIdentifier());
		// After the caller's manage-accounts check, the work runs with super-user authority; run()
		// applies it and reset() in finally removes it even when the delete fails.
		try {
			rac.run();
			User u = doGetUserByUserId(userId);
			// Users who have logged in at least once cannot be deleted.
			if (u.getLoginInfo().getLoginCount() > 0) {
				throw new UserInvalidLoginStateDeleteException(userId,
						"User cannot be be deleted once they have logged into the system");
			}
			AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "deleted");
			// pre-event
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserDeleteEvent(u, Arrays.asList(ai)),
					new UserEvent.UserDeletePostEvent(u, Arrays.asList(ai))));
			// with all the pre-event checked out we can persist our deletion now
			// delete user record
			userDao.delete(u.getUserId());
			// delete associated attributes
			attributeDao.deleteByIdentifiable(u);
		} catch (EventListenerException e) {
			// The delete event is sent before the rows are removed, so a listener can stop the
			// deletion by throwing. An EventListenerException caused by remaining memberships is
			// unwrapped into that specific delete exception; any other is rethrown as it is.
			if (e.getCause() instanceof UserMembershipExistsDeleteException) {
				throw (UserMembershipExistsDeleteException) e.getCause();
			}
			throw e;
		} finally {
			rac.reset();
		}
	}

	@Transactional
	public void deleteUsers(Set<String> userIds) throws UserNotFoundException, UserDeleteException {
		Assert.notEmpty(userIds, "User IDs are required");
		// Each call repeats the privilege check and the run-as switch; the first failing user
		// stops the loop.
		for (String uid : userIds) {
			// will perform valid access checks and handle delete exceptions
			deleteUser(uid);
		}
	}

	@Transactional
	public User changePassword(String oldPassword, String newPassword)
			throws AuthenticationException, UserPasswordException {
		Assert.hasText(oldPassword, "Old password is required");
		Assert.hasText(newPassword, "New password is required");
		// delegate to internal change password
		doChangePassword(getCurrentUser(), oldPassword, newPassword);
		// The refreshed user is looked up by the server context's current user ID; if it cannot be
		// found the caller gets AccountNotFoundException, keeping the method within the
		// authentication exceptions.
		try {
			// return refreshed user
			return doGetUserByUserId(ServerSecurityContext.getCurrentUserId());
		} catch (UserNotFoundException e) {
			// we are authenticated yet cannot view ourselves
			throw new AccountNotFoundException(
					AuthenticationMessages.getAccessor().getMessage("accountNotFoundException.txt"));
		}
	}

	@Override
	@Transactional
	public User changePasswordByUserId(String userId, String oldPassword, String newPassword)
			throws AuthenticationException, UserPasswordException {
		Assert.hasText(userId, "User ID is required");
		Assert.hasText(oldPassword, "Old password is required");
		Assert.hasText(newPassword, "New password is required");
		// No privilege check is made; the gate is authentication with the old password inside
		// doChangePassword. A missing user surfaces as AccountNotFoundException instead of
		// UserNotFoundException.
		try {
			// delegate to internal change password
			doChangePassword(doGetUserByUserId(userId), oldPassword, newPassword);
			// return refreshed user
			return doGetUserByUserId(userId);
		} catch (UserNotFoundException e) {
			// the user does not exist
			throw new AccountNotFoundException(
					AuthenticationMessages.getAccessor().getMessage("accountNotFoundException.txt"));
		}
	}

	@Transactional
	public User setDefaultAuthenticatorByUserId(String userId, String newPassword)
			throws UserNotFoundException, UserPasswordException {
		Assert.hasText(userId, "User ID is required");
		Assert.hasText(newPassword, "New password is required");
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		boolean accountUpdated = false;
		// no need to check if user exists, this will take care of that
		User existing = doGetUserByUserId(userId);
		// assign values for authentication both field and password
		User toUpdate = new User(existing);
		// The copy is switched to 'default' before the reset because doResetPassword refuses other
		// authenticators; the stored authenticator is only written further below.
		toUpdate.getAccountInfo().setAuthenticator("default");
		toUpdate.getAccountInfo().setAuthenticatorUsername(null);
		// password
		passwordValidator.validate(existing, newPassword);
		// The password is validated against the stored user, then passed as an administrator
		// reset, so an interactive account ends with an expired password and the hash is still
		// checked against the history.
		String hash = passwordEncoder.encodePassword(newPassword, null);
		doResetPassword(toUpdate, hash, true);
		// build account audits
		AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
				existing.getIdentifier(), existing.getUserId(), null);
		AuditUtils.addEmptyAuditDetail(accountAi, "string", "password", "Password");
		// including externalAuthenticator audits
		// authentication type
		doValidateAuthenticator(toUpdate);
		// On the copy, doValidateAuthenticator only clears the external user name since the
		// authenticator is already 'default'; differences from the stored values are audited and
		// lead to one write of authenticator and user name.
		if (!EqualsUtils.equals(existing.getAccountInfo().getAuthenticator(), toUpdate.getAccountInfo()
				.getAuthenticator())) {
			accountAi.addDetail("string", "accountAuthenticator",
					ATTRIBUTE_ACCOUNT_AUTHENTICATOR,
					doGetAuthenticatorDisplayValue(existing.getAccountInfo().getAuthenticator()),
					doGetAuthenticatorDisplayValue(toUpdate.getAccountInfo().getAuthenticator()));
			accountUpdated = true;
		}
		// authentication username
		if (!EqualsUtils.equals(existing.getAccountInfo().getAuthenticatorUsername(),
				toUpdate.getAccountInfo().getAuthenticatorUsername())) {
			accountAi.addDetail("string", "accountAuthenticatorUsername",
					ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME,
					existing.getAccountInfo().getAuthenticatorUsername(),
					toUpdate.getAccountInfo().getAuthenticatorUsername());
			accountUpdated = true;
		}
		if (accountUpdated) {
			// update user
			userDao.updateAuthentication(toUpdate.getUserId(),
					toUpdate.getAccountInfo().getAuthenticator(),
					toUpdate.getAccountInfo().getAuthenticatorUsername());
		}
		// synchronize
		User updated = doGetUserByUserId(toUpdate.getUserId());
		// process results
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserAccountUpdateEvent(toUpdate, existing, Arrays.asList(accountAi)),
				new UserEvent.UserAccountUpdatePostEvent(toUpdate, existing, Arrays.asList(accountAi))));
		// The account-update pair is sent even when the authenticator was already 'default',
		// because the password detail is always present.
		return updated;
	}

	@Transactional
	public User setExternalAuthenticatorByUserId(String userId, String authenticator, String authenticatorUsername)
			throws UserNotFoundException {
		Assert.hasText(userId, "User ID is required");
		Assert.hasText(authenticator, "User authenticator is required");
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		// 'default' must go through setDefaultAuthenticatorByUserId, which also takes a new
		// password.
		if (authenticator.equals("default")) {
			throw new IllegalArgumentException("External authenticator is required, cannot use the " +
					"default authenticator with this method");
		}
		boolean accountUpdated = false;
		// no need to check if user exists, this will take care of that
		User existing = doGetUserByUserId(userId);
		Type type = doLoadType();
		// assign values for authentication both field and password
		User toUpdate = new User(existing);
		toUpdate.getAccountInfo().setAuthenticator(authenticator);
		toUpdate.getAccountInfo().setAuthenticatorUsername(authenticatorUsername);
		// build account audits
		AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
				existing.getIdentifier(), existing.getUserId(), null);
		// including externalAuthenticator audits
		// authentication type
		doValidateAuthenticator(toUpdate);
		// doValidateAuthenticator rejects identifiers with no matching provider and checks the
		// external user name length; the password it clears is only cleared on the in-memory copy,
		// and the write below sends just the authenticator and user name.
		if (!EqualsUtils.equals(existing.getAccountInfo().getAuthenticator(), toUpdate.getAccountInfo()
				.getAuthenticator())) {
			accountAi.addDetail("string", "accountAuthenticator",
					ATTRIBUTE_ACCOUNT_AUTHENTICATOR,
					doGetAuthenticatorDisplayValue(existing.getAccountInfo().getAuthenticator()),
					doGetAuthenticatorDisplayValue(toUpdate.getAccountInfo().getAuthenticator()));
			accountUpdated = true;
		}
		// authentication username
		if (!EqualsUtils.equals(existing.getAccountInfo().getAuthenticatorUsername(),
				toUpdate.getAccountInfo().getAuthenticatorUsername())) {
			accountAi.addDetail("string", "accountAuthenticatorUsername",
					ATTRIBUTE_ACCOUNT_AUTHENTICATOR_USERNAME,
					existing.getAccountInfo().getAuthenticatorUsername(),
					toUpdate.getAccountInfo().getAuthenticatorUsername());
			accountUpdated = true;
		}
		// Nothing is written and no event is sent when both values already match.
		if (!accountUpdated) {
			// return user as we perform no updates
			return existing;
		}
		// set modification attributes, unconditionally about to modify this user
		doSetModificationAttributes(toUpdate, type, ServerSecurityContext.getCurrentUserId(), new Date());
		// update user
		userDao.updateAuthentication(toUpdate.getUserId(),
				toUpdate.getAccountInfo().getAuthenticator(),
				toUpdate.getAccountInfo().getAuthenticatorUsername());
		// update user attributes
		attributeDao.set(toUpdate, toUpdate.getAttributes());
		// synchronize
		User updated = doGetUserByUserId(toUpdate.getUserId());
		// process results
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserAccountUpdateEvent(toUpdate, existing, Arrays.asList(accountAi)),
				new UserEvent.UserAccountUpdatePostEvent(toUpdate, existing, Arrays.asList(accountAi))));
		return updated;
	}

	@Transactional
	public User resetPassword(String userId, String newPassword) throws UserNotFoundException, UserPasswordException {
		Assert.hasText(userId, "User ID is required");
		Assert.hasText(newPassword, "New password is required");
		// Administrator reset: no old password is needed, but the new one still passes the
		// validator and the history check, and for an interactive account it ends up expired.
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		// get existing
		User u = doGetUserByUserId(userId);
		// password validation
		passwordValidator.validate(u, newPassword);
		String hash = passwordEncoder.encodePassword(newPassword, null);
		doResetPassword(u, hash, true);
		// user audit event
		AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
				u.getIdentifier(), u.getUserId(), null);
		AuditUtils.addEmptyAuditDetail(accountAi, "string", "password", "Password");
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserAccountUpdateEvent(u, u, Arrays.asList(accountAi)),
				new UserEvent.UserAccountUpdatePostEvent(u, u, Arrays.asList(accountAi))));
		// The user is reloaded so the result holds the stored password data.
		return doGetUserByUserId(userId);
	}

	@Override
	@Transactional
	public User lockUser(String userId) throws UserNotFoundException {
		// input checks
		Assert.hasText(userId, "User ID is required");
		// security checks
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		Type t = doLoadType();
		// The locker recorded is the client context's user; locking an already locked user changes
		// nothing and still returns the user.
		doLockUser(t, userId, ClientSecurityContext.getCurrentUserId(), new Date());
		return doGetUserByUserId(userId);
	}

	@Transactional
	public void lockUsers(Set<String> userIds) throws UserNotFoundException {
		// input checks
		Assert.notEmpty(userIds, "User IDs are required");
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		Type t = doLoadType();
		// use same who and when across all modifications
		String who = ClientSecurityContext.getCurrentUserId();
		Date when = new Date();
		// All users share one who and when; the loop stops at the first unknown user with
		// UserNotFoundException.
		for (String uid : userIds) {
			doLockUser(t, uid, who, when);
		}
	}

	@Override
	@Transactional
	public User unlockUser(String userId) throws UserNotFoundException {
		Assert.hasText(userId, "User ID is required");
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		Type t = doLoadType();
		doUnlockUser(t, userId, ClientSecurityContext.getCurrentUserId(), new Date());
		return doGetUserByUserId(userId);
	}

	@Transactional
	public void unlockUsers(Set<String> userIds) throws UserNotFoundException {
		// input checks
		Assert.notEmpty(userIds, "User IDs are required");
		accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
		Type t = doLoadType();
		// use same who and when across all modifications
		String who = ClientSecurityContext.getCurrentUserId();
		Date when = new Date();
		for (String uid : userIds) {
			// Same as lockUsers: one who and when for all, stopping at the first unknown user.
			doUnlockUser(t, uid, who, when);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public boolean userExists(String userId) {
		Assert.hasText(userId, "User ID is required");
		// No privilege check; this only reports whether a record exists for the ID.
		return userDao.exists(userId);
	}

	@Override
	@Transactional(readOnly = true)
	public User getCurrentUser() {
		try {
			// Uses the client context's user ID and makes no view privilege check; an unknown user
			// gives null instead of an exception.
			return doGetUserByUserId(ClientSecurityContext.getCurrentUserId());
		} catch (UserNotFoundException e) {
			return null;
		}
	}

	@Transactional(readOnly = true)
	public User getUserByUserDescriptor(UserDescriptor ud) throws UserNotFoundException {
		Assert.notNull(ud, "User descriptor is required");
		// The identifier is preferred, and the user ID is used only when the identifier is null or
		// empty. Example: a descriptor with identifier 'x' and user ID 'u1' is looked up by 'x'.
		if (ud.getIdentifier() != null && !ud.getIdentifier().isEmpty()) {
			return getUserByIdentifier(ud.getIdentifier());
		} else if (ud.getUserId() != null && !ud.getUserId().isEmpty()) {
			return getUserByUserId(ud.getUserId());
		} else {
			throw new IllegalArgumentException("User identifier or user ID is required");
		}
	}

	@Override
	@Transactional(readOnly = true)
	public User getUserByUserId(String userId) throws UserNotFoundException {
		Assert.hasText(userId, "User ID is required");
		doCheckCanViewUser();
		return doGetUserByUserId(userId);
	}

	@Override
	@Transactional(readOnly = true)
	public UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException {
		Assert.hasText(userId, "User ID is required");
		// Descriptor lookups make no view privilege check, unlike getUserByUserId.
		UserDescriptor ud = userDao.findDescriptorByUserId(userId);
		if (ud == null) {
			throw new UserIdNotFoundException(userId, "User does not exist");
		}
		return ud;
	}

	@Override
	@Transactional(readOnly = true)
	public User getUserByIdentifier(String id) throws UserNotFoundException {
		Assert.hasText(id, "Identifier is required");
		doCheckCanViewUser();
		User u = userDao.findByIdentifier(id);
		if (u == null) {
			throw new UserIdentifierNotFoundException(id, "User does not exist");
		} else {
			doLoadAttributes(doLoadType(), u);
		}
		return u;
	}

	@Override
	@Transactional(readOnly = true)
	public UserDescriptor getUserDescriptorByIdentifier(String id) throws UserNotFoundException {
		Assert.hasText(id, "Identifier is required");
		UserDescriptor ud = userDao.findDescriptorByIdentifier(id);
		if (ud == null) {
			throw new UserIdentifierNotFoundException(id, "User does not exist");
		}
		return ud;
	}

	@Transactional(readOnly = true)
	public Set<User> getUsersByUserDescriptors(Set<UserDescriptor> uds) {
		Assert.notEmpty(uds, "User descriptors are required");
		doCheckCanViewUser();
		// The privilege check is made here; the internal method that does the loading checks none.
		return internalGetUsersByUserDescriptors(uds);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<User> getUsersByUserIds(Set<String> uids) {
		Assert.notEmpty(uids, "User IDs are required");
		doCheckCanViewUser();
		Set<User> us = new HashSet<User>(uids.size());
		for (String uid : uids) {
			// IDs with no user are skipped silently, so the result can be smaller than the input;
			// attributes are loaded once the set is complete.
			User u = userDao.findByUserId(uid);
			if (u != null) {
				us.add(u);
			}
		}
		doLoadAttributes(doLoadType(), us);
		return us;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<User> getUsersByIdentifiers(Set<String> ids) {
		Assert.notEmpty(ids, "Identifiers required");
		doCheckCanViewUser();
		Set<User> us = new HashSet<User>(ids.size());
		for (String id : ids) {
			// Unknown identifiers are skipped silently, as with user IDs.
			User u = userDao.findByIdentifier(id);
			if (u != null) {
				us.add(u);
			}
		}
		doLoadAttributes(doLoadType(), us);
		return us;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<UserDescriptor> getUserDescriptorsByIdentifiers(Set<String> ids) {
		Assert.notEmpty(ids, "Identifiers required");
		Set<UserDescriptor> uds = new HashSet<UserDescriptor>(ids.size());
		for (String id : ids) {
			// No privilege check, and unknown identifiers are skipped.
			UserDescriptor ud = userDao.findDescriptorByIdentifier(id);
			if (ud != null) {
				uds.add(ud);
			}
		}
		return uds;
	}

	// A user's id is its identifier.
	@Override
	@Transactional(readOnly = true)
	public User getUserById(String id) throws UserNotFoundException {
		// Delegates so both entry points share the same privilege check and not-found exception.
		return getUserByIdentifier(id);
	}

	@Override
	@Transactional(readOnly = true)
	public UserDescriptor getUserDescriptorById(String id) throws UserNotFoundException {
		return getUserDescriptorByIdentifier(id);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<User> getUsersByIds(Set<String> ids) {
		return getUsersByIdentifiers(ids);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<UserDescriptor> getUserDescriptorsByIds(Set<String> ids) {
		return getUserDescriptorsByIdentifiers(ids);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<UserDescriptor> getUserDescriptorsByUserIds(Set<String> uids) {
		Assert.notEmpty(uids, "User IDs are required");
		Set<UserDescriptor> uds = new HashSet<UserDescriptor>(uids.size());
		for (String uid : uids) {
			// No privilege check; unknown user IDs are skipped.
			UserDescriptor ud = userDao.findDescriptorByUserId(uid);
			if (ud != null) {
				uds.add(ud);
			}
		}
		return uds;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<User> getAllUsers() {
		doCheckCanViewUser();
		// Every user is loaded, followed by one attribute query per user.
		Set<User> us = userDao.findAll();
		doLoadAttributes(doLoadType(), us);
		return us;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<User> getActiveUsers() {
		doCheckCanViewUser();
		Set<User> us = userDao.findActive();
		doLoadAttributes(doLoadType(), us);
		return us;
	}

	@Transactional(readOnly = true)
	public Set<UserDescriptor> getAllUserDescriptors() {
		// note, does not check authorization
		Set<UserDescriptor> uds = userDao.findAllDescriptors();
		return uds;
	}

	@Transactional(readOnly = true)
	public Set<UserDescriptor> getActiveUserDescriptors() {
		// note, does not check authorization
		Set<UserDescriptor> uds = userDao.findDescriptorsByActive(true);
		return uds;
	}

	/**
	 * A new mutable set is built on each call, so callers can change it without touching the
	 * shared map.
	 */
	public Set<String> getUserLicenseTypes() {
		// no authorization needed, this only gives us what is possible in the
		// system
		return new HashSet<String>(licenseTypesByName.keySet());
	}

	/**
	 * Returns the shared unmodifiable set itself; callers cannot change it.
	 */
	public Set<LicenseType> getLicenseTypes() {
		// no authorization needed, this only gives us what is possible in the
		// system
		return licenseTypes;
	}

	@Override
	@Transactional
	public void runActivationCheck() {
		// security - typically a system task
		RunAsContext rac = runAsManager.buildRunAsSystemContext();
		// Runs with system authority, so status and modification fields name the system user; the
		// context is reset in finally even when a user fails.
		try {
			rac.run();
			Date now = new Date();
			// The DAO selects candidates by the current time in milliseconds; each candidate is
			// classified again below.
			Set<User> us = userDao.findActivateDeactivate(now.getTime());
			if (us.isEmpty()) {
				if (log.isDebugEnabled()) {
					log.debug("User account timer - found 0 users to act on [now: " + now.getTime() + "]");
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info("User account timer - found " + us.size() + " user(s) to act on [now: " +
							now.getTime() + "]");
				}
				for (User u : us) {
					User existing = new User(u);
					// First case: inactive, and now lies inside the window, with a missing date
					// counting as open. Example: inactive, activation an hour ago and no
					// deactivation date gives activation.
					if (!u.getAccountInfo().isActive() &&
							(u.getAccountInfo().getActivationDate() == null || u.getAccountInfo().getActivationDate()
									.before(now)) &&
							(u.getAccountInfo().getDeactivationDate() == null || u.getAccountInfo()
									.getDeactivationDate()
									.after(now))) {
						// activate
						if (log.isInfoEnabled()) {
							log.info("  activating " + u.getUserId() + " [active: " + u.getAccountInfo().isActive() +
									"  activate: " + u.getAccountInfo().getActivationDate() + "  deactivate: " +
									u.getAccountInfo().getDeactivationDate() + "]");
						}
						u.getAccountInfo().setActive(true);
					} else if (u.getAccountInfo().isActive() && u.getAccountInfo().getActivationDate() != null &&
							u.getAccountInfo().getActivationDate().after(now)) {
						// activation date has been reset to the future so is de-activated
						if (log.isInfoEnabled()) {
							log.info("  deactivating " + u.getUserId() + " [active: " + u.getAccountInfo().isActive
									() +
									"  activate: " + u.getAccountInfo().getActivationDate() + "  deactivate: " +
									u.getAccountInfo().getDeactivationDate() + "]");
						}
						// Second case: active although the activation date lies in the future, so
						// the account is deactivated.
						u.getAccountInfo().setActive(false);
					} else if (u.getAccountInfo().isActive() && u.getAccountInfo().getDeactivationDate() != null &&
							u.getAccountInfo().getDeactivationDate().before(now)) {
						// deactivate
						if (log.isInfoEnabled()) {
							log.info("  deactivating " + u.getUserId() + " [active: " + u.getAccountInfo().isActive
									() +
									"  activate: " + u.getAccountInfo().getActivationDate() + "  deactivate: " +
									u.getAccountInfo().getDeactivationDate() + "]");
						}
						// Third case: active and the deactivation date has passed.
						u.getAccountInfo().setActive(false);
					} else {
						// Any other combination is logged as an unexpected state and skipped with
						// no write or event.
						log.error("Unexpected state - " + "active: " + u.getAccountInfo().isActive() +
								"  activate: " + u.getAccountInfo().getActivationDate() + "  deactivate: " +
								u.getAccountInfo().getDeactivationDate() + "]");
						continue;
					}
					// set user information here so they can be audited
					u.getAccountInfo().setStatusBy(ClientSecurityContext.getCurrentUserId());
					u.getAccountInfo().setStatusDate(now);
					// account audit information
					AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
							u.getIdentifier(), u.getUserId(), null);
					// existing was copied before the flag changed, so this detail shows the old
					// and new active values.
					accountAi.addDetail(ATTRIBUTE_ACCOUNT_ACTIVE, Boolean.toString(existing.getAccountInfo()
							.getActive()), Boolean
							.toString(u.getAccountInfo().getActive()));
					if (u.getAccountInfo().isActive()) {
						// audit the activation information
						AuditInfo ai = new AuditInfo("accountActivated", "sas:user",
								u.getIdentifier(), u.getUserId(), null);
						eventSender.send(new TransactionalEvent(
								new UserEvent.UserActivateEvent(u, Arrays.asList(ai)),
								new UserEvent.UserActivatePostEvent(u, Arrays.asList(ai))));
					} else {
						// audit the de-activation information
						AuditInfo ai = new AuditInfo("accountDeactivated", "sas:user",
								u.getIdentifier(), u.getUserId(), null);
						eventSender.send(new TransactionalEvent(
								new UserEvent.UserDeactivateEvent(u, Arrays.asList(ai)),
								new UserEvent.UserDeactivatePostEvent(u, Arrays.asList(ai))));
					}
					// this is the update made by the service, log that as well
					doSetModificationAttributes(u, doLoadType(), ClientSecurityContext.getCurrentUserId(), now);
					// since user was updated for activation / deactivation, fire an
					// update user event as well
					User updated = userDao.update(u, false);
					// The row is written after the activation events; the account-update pair then
					// carries the written user and the earlier copy.
					eventSender.send(new TransactionalEvent(
							new UserEvent.UserAccountUpdateEvent(updated, existing, Arrays.asList(accountAi)),
							new UserEvent.UserAccountUpdatePostEvent(updated, existing, Arrays.asList(accountAi))));
				}
			}
		} finally {
			rac.reset();
		}
	}

	// AUTHENTICATION RELATED METHODS
	/**
	 * Validates the supplied credentials with the authentication providers. If the method completes
	 * without throwing an exception the credentials are valid.
	 *
	 * @param userId      The user ID
	 * @param password    The password
	 * @param interactive Verify the account is interactive
	 * @throws AuthenticationException The credentials could not be authenticated or the account is not
	 *                                 interactive
	 */
	@Override
	public void authenticate(String userId, String password, boolean interactive) throws AuthenticationException {
		// No transaction is declared here; the interactive flag is passed on and the call is not
		// marked as a password change.
		doAuthenticate(userId, password, interactive, false);
	}

	@Override
	@Transactional
	public void changePassword(String userId, String oldPassword, String newPassword) throws AuthenticationException {
		Assert.hasText(userId, "User ID is required");
		Assert.hasText(oldPassword, "Old password is required");
		Assert.hasText(newPassword, "New password is required");
		// Goes through changePasswordByUserId, where the old password is the only gate; password
		// rule failures become CredentialsInvalidException with the same localized message.
		try {
			// delegate to internal change password - security is built into this call
			changePasswordByUserId(userId, oldPassword, newPassword);
		} catch (UserPasswordException e) {
			// convert - this exception is outside the authentication hierarchy
			throw new CredentialsInvalidException(e.getLocalizedMessage());
		}
	}

	// AUTHENTICATION EVENT METHODS
	@Override
	@Transactional
	public void authenticationSuccessful(String uid) {
		Assert.hasText(uid, "User ID is required");
		// The login bookkeeping is left entirely to the DAO.
		userDao.successfulLogin(uid);
	}

	@Override
	@Transactional
	public void authenticationUnsuccessful(String uid) {
		// A null or unknown user ID is ignored without error.
		if (uid != null) {
			User u = userDao.findByUserId(uid);
			if (u != null) {
				// auto-lock security policy
				boolean locked = false;
				Date now = new Date();
				// Attempts are counted on the loaded user, and the account is locked once the
				// count reaches the configured limit while unlocked. Example: with 3 allowed, the
				// third failure locks the account and later failures only add to the count.
				u.getLoginInfo().setLoginAttempts(u.getLoginInfo().getLoginAttempts() + 1L);
				if (u.getLoginInfo().getLoginAttempts() >= userServiceConfiguration.getLogonFailedAttemptsAllowed() &&
						!u.getLockedInfo().isLocked()) {
					Type t = doLoadType();
					// lock
					u.getLockedInfo().setLocked(true);
					// The failing user is recorded as its own locker.
					u.getLockedInfo().setLockedBy(uid);
					u.getLockedInfo().setLockedDate(now);
					// auditing
					doSetModificationAttributes(u, t, uid, now);
					attributeDao.update(u, u.getAttributes());
					locked = true;
				}
				// The DAO receives the user with its new attempt count and any lock set above.
				userDao.unsuccessfulLogin(u);
				// Events are sent with system authority, which reset() in finally removes again.
				RunAsContext rac = runAsManager.buildRunAsSystemContext();
				try {
					rac.run();
					AuditInfo ai = new AuditInfo("logonFailed", "sas:user",
							u.getIdentifier(), u.getUserId(), null);
					eventSender.send(new TransactionalEvent(
							new UserEvent.UserLogonFailedEvent(u, Arrays.asList(ai)),
							new UserEvent.UserLogonFailedPostEvent(u, Arrays.asList(ai))));
					// A lock caused here sends the same two event pairs as doLockUser.
					if (locked) {
						AuditInfo lockedAi = new AuditInfo("accountLocked", "sas:user",
								u.getIdentifier(), u.getUserId(), null);
						eventSender.send(new TransactionalEvent(
								new UserEvent.UserLockEvent(u, Arrays.asList(lockedAi)),
								new UserEvent.UserLockPostEvent(u, Arrays.asList(lockedAi))));
						AuditInfo accountAi = new AuditInfo("accountChanged", "sas:user",
								u.getIdentifier(), u.getUserId(), null);
						AuditUtils.addAuditDetail(accountAi, "boolean", "locked", "Locked", "false", "true");
						eventSender.send(new TransactionalEvent(
								new UserEvent.UserAccountUpdateEvent(u, u, Arrays.asList(accountAi)),
								new UserEvent.UserAccountUpdatePostEvent(u, u, Arrays.asList(accountAi))));
					}
				} finally {
					rac.reset();
				}
			}
		}
	}

	@Override
	@Transactional
	public void logonSuccessful(String uid) {
		Assert.hasText(uid, "User ID is required");
		// The audited user comes from the server security context, not from uid, which is only
		// checked for text.
		User u = ServerSecurityContext.getCurrentUser();
		AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "logonSuccessful");
		eventSender.send(new TransactionalEvent(
				new UserEvent.UserLogonEvent(u, Arrays.asList(ai)),
				new UserEvent.UserLogonPostEvent(u, Arrays.asList(ai))));
	}

	@Override
	@Transactional
	public void logoffSuccessful(String uid) {
		Assert.hasText(uid, "User ID is required");
		// Events are sent in an unauthenticated context for uid, reset in finally.
		User u = userDao.findByUserId(uid);
		RunAsContext rac = runAsManager.buildRunAsUnauthenticatedUserContext(uid);
		try {
			rac.run();
			AuditInfo ai = new AuditInfo("logoffSuccessful", "sas:user",
					u.getIdentifier(), u.getUserId(), null);
			eventSender.send(new TransactionalEvent(
					new UserEvent.UserLogoffEvent(u, Arrays.asList(ai)),
					new UserEvent.UserLogoffPostEvent(u, Arrays.asList(ai))));
		} finally {
			rac.reset();
		}
	}

	@Override
	@Transactional
	public void timeout(String uid) {
		Assert.hasText(uid, "User ID is required");
		// Unlike logoffSuccessful, an unknown user is skipped here.
		User u = userDao.findByUserId(uid);
		if (u != null) {
			// assume the unauthenticated user role
			RunAsContext rac = runAsManager.buildRunAsUnauthenticatedUserContext(uid);
			try {
				rac.run();
				AuditInfo ai = new AuditInfo("timeout", "sas:user",
						u.getIdentifier(), u.getUserId(), null);
				eventSender.send(new TransactionalEvent(
						new UserEvent.UserTimeoutEvent(u, Arrays.asList(ai)),
						new UserEvent.UserTimeoutPostEvent(u, Arrays.asList(ai))));
			} finally {
				rac.reset();
			}
		}
	}

	@Override
	public List<String> getPasswordRules() {
		// The rules come straight from the configured password validator.
		return passwordValidator.getPasswordRules();
	}

	/*****************************************************************
	 * INTERNALUSERSERVICE METHODS
	 *****************************************************************/
	@Override
	@Transactional(readOnly = true)
	public Set<User> internalGetUsersByUserDescriptors(Set<UserDescriptor> uds) {
		Assert.notEmpty(uds, "User descriptors are required");
		Set<User> us = new HashSet<User>(uds.size());
		for (UserDescriptor ud : uds) {
			// Each descriptor must have an identifier; any user ID it carries is not used. No
			// privilege check is made here, while getUsersByUserDescriptors adds one.
			Assert.hasText(ud.getIdentifier(), "User identifier is required");
			User u = userDao.findByIdentifier(ud.getIdentifier());
			if (u != null) {
				us.add(u);
			}
		}
		doLoadAttributes(doLoadType(), us);
		return us;
	}

	@Override
	@Transactional
	public void internalSetModificationAttributes(String uid) throws UserNotFoundException {
		// Only the modification attributes change, naming the client context user, and the whole
		// attribute list is written back.
		User u = doGetUserByUserId(uid);
		Type t = doLoadType();
		// set user modifications attributes
		doSetModificationAttributes(u, t, ClientSecurityContext.getCurrentUserId(), new Date());
		attributeDao.update(u, u.getAttributes());
	}

	@Override
	@Transactional(readOnly = true)
	public boolean internalIsLockedOrDeactivated(String uid) {
		Assert.hasText(uid, "User ID is required");
		User u = userDao.findByUserId(uid);
		if (u == null) {
			// Unknown users count as neither locked nor deactivated.
			return false;
		} else {
			return u.getLockedInfo().isLocked() || !u.getAccountInfo().isActive();
		}
	}

	@Override
	@Transactional(readOnly = true)
	public User internalGetUserByUserId(String userId) throws UserNotFoundException {
		Assert.hasText(userId, "User ID is required");
		// Same lookup as getUserByUserId but without the view privilege check.
		return doGetUserByUserId(userId);
	}
	/*****************************************************************
	 * USER IMPORT METHODS
	 *****************************************************************/

	@Override
	@Transactional
	public User importUser(UserImportBean uib) throws UserImportException {
		Assert.notNull(uib, "User import bean is required");
		Assert.hasText(uib.getUserId(), "User id is required");
		Assert.hasText(uib.getDisplayName(), "User display name is required");
		Assert.hasText(uib.getEmail(), "User email is required");
		Assert.hasText(uib.getPassword(), "User password is required");
		// create a user
		User u = new User();
		// Builds a new user from the bean. Its account info is present but empty, so doCreateUser
		// takes the validating branch: interactive type, 'default' authenticator, default license,
		// and the bean's active flag kept because there is no activation date.
		u.setUserId(uib.getUserId());
		u.setDisplayName(uib.getDisplayName());
		u.setFirstName(uib.getFirstName());
		u.setLastName(uib.getLastName());
		u.setEmail(uib.getEmail());
		// The password may be raw or already in '{scheme}hash' form; doCreateUser validates and
		// hashes only raw ones.
		u.setPasswordInfo(new PasswordInfo(uib.getPassword()));
		u.setAccountInfo(new AccountInfo());
		u.getAccountInfo().setActive(uib.isActive());
		u.setLockedInfo(new LockedInfo());
		u.getLockedInfo().setLocked(uib.isLocked());
		try {
			// delegate to internal create user - security is built into this call
			return doCreateUser(u, uib.getAuditInfo());
		} catch (UserExistsException e) {
			// Duplicate users and password rule failures become UserImportException with the
			// original as cause; any other failure propagates unchanged.
			throw new UserImportException("User import failed", e);
		} catch (UserPasswordException e) {
			throw new UserImportException("User import failed", e);
		}
	}

	@Transactional
	public Set<User> importUsers(Set<UserImportBean> uibs) throws UserImportException {
		Assert.notEmpty(uibs, "User import beans are required");
		Set<User> us = new HashSet<User>(uibs.size());
		for (UserImportBean uib : uibs) {
			// The first failed import stops the loop; later beans are not processed.
			us.add(importUser(uib));
		}
		return us;
	}
}
