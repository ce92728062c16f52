/*
 * Holds the message keys for user operations and builds a Spring message source that resolves them
 * from a resource bundle set up in the constructor. Callers pick a key constant and look it up
 * through the accessor from getAccessor, which wraps a new instance of this class. The status
 * groups for delete, lock, unlock and create reuse plain codes such as info.ok. The password rule
 * keys are separate values ending in .txt.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Accessor for i18n messages.
 */
public class UserMessages extends ResourceBundleMessageSource {

	// delete messages
    final public static String DELETE = "BatchUserService.delete.status";
    /**
     * The codes in this group repeat strings from the other groups, so DELETE_INFO_OK,
     * LOCK_INFO_OK, UNLOCK_INFO_OK and CREATE_INFO_OK are the same text and cannot be told apart
     * by value.
     */
    final public static String DELETE_INFO_OK = "info.ok";
    final public static String DELETE_ERROR_USER_MISSING = "error.userMissing";
    final public static String DELETE_ERROR_USER_INVALID_LOGIN_STATE = "error.invalidLoginState";
    final public static String DELETE_ERROR_MEMBERSHIP_EXISTS = "error.membershipExists";
    final public static String DELETE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    // lock messages
    final public static String LOCK = "BatchUserService.lock.status";
    final public static String LOCK_INFO_OK = "info.ok";
    final public static String LOCK_WARN_USER_LOCKED = "warn.userLocked";
    final public static String LOCK_ERROR_USER_MISSING = "error.userMissing";
    final public static String LOCK_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    // unlock messages
    final public static String UNLOCK = "BatchUserService.unlock.status";
    final public static String UNLOCK_INFO_OK = "info.ok";
    final public static String UNLOCK_WARN_USER_UNLOCKED = "warn.userUnlocked";
    final public static String UNLOCK_ERROR_USER_MISSING = "error.userMissing";
    final public static String UNLOCK_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    // create messages
    final public static String CREATE = "BatchUserService.create.status";
    final public static String CREATE_INFO_OK = "info.ok";
    final public static String CREATE_ERROR_USER_EXISTS = "error.userExists";
    final public static String CREATE_ERROR_PASSWORD_ERROR = "error.passwordError";
    final public static String CREATE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

    // password messages
    final public static String CREDENTIALS_MISSING_EXCEPTION = "credentialsMissingException.txt";
    /**
     * These keys are distinct from the status codes above. A bundle needs an entry under each
     * exact string, including the .txt suffix, for the lookup to resolve.
     */
    final public static String PASSWORD_RULE_ASCII = "passwordAscii.txt";
    final public static String PASSWORD_RULE_MIN_LENGTH = "passwordMinLength.txt";
    final public static String PASSWORD_RULE_MAX_LENGTH= "passwordMaxLength.txt";
    final public static String PASSWORD_RULE_MIN_UPPERCASE = "passwordMinUpperCase.txt";
    final public static String PASSWORD_RULE_MIN_LOWERCASE = "passwordMinLowerCase.txt";
    final public static String PASSWORD_RULE_MIN_NUMERIC = "passwordMinNumeric.txt";
    final public static String PASSWORD_RULE_MIN_SPECIAL = "passwordMinSpecial.txt";
    final public static String PASSWORD_RULE_CYCLE = "passwordCycle.txt";
    final public static String PASSWORD_RULE_ALLOW_USERID = "passwordAllowUserId.txt";
    final public static String PASSWORD_RULE_ALLOW_DISPLAYNAME = "passwordAllowDisplayName.txt";
    final public static String PASSWORD_RULE_ALLOW_FIRSTNAME = "passwordAllowFirstName.txt";
    final public static String PASSWORD_RULE_ALLOW_LASTNAME = "passwordAllowLastName.txt";
    final public static String PASSWORD_RULE_DISALLOWED_CHARACTERS = "passwordDisallowedCharacters.txt";
    final public static String PASSWORD_RULE_DISALLOWED_CHARACTERS_CUSTOM = "passwordDisallowedCharacters.custom.txt";

    /**
     * Creates a fresh UserMessages and accessor on every call, so no message source is shared
     * between callers. With no default locale given, Spring's MessageSourceAccessor resolves
     * against the current locale.
     */
    static public MessageSourceAccessor getAccessor() {
        return new MessageSourceAccessor(new UserMessages());
    }

    /**
     * Calls the parent constructor first and then sets only the basename. Other settings, such as
     * encoding and fallback, keep the parent's defaults.
     */
    public UserMessages() {
        super();

        final Package p = UserMessages.class.getPackage();
        // The basename comes from the package, e.g.
        // "com.ralnoro.lsaf.svcs.security.user.server.messages", which maps to messages.properties and
        // its locale variants in this package's directory on the classpath. Moving the class to
        // another package changes which bundle is looked up.
        setBasename(p.getName() + ".messages");
    }

}
