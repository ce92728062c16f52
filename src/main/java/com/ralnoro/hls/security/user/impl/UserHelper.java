/*
 * Converts users and their parts between the API model and the client model in both directions,
 * and checks email addresses and user ids. The whole-user converters toAPIUser and toUser copy
 * scalar fields themselves and pass each nested part to its paired helper below, and attributes to
 * TypeHelper. Null handling differs by helper: most nested converters return an empty object for
 * null input, while toAPILoginInfo, toAPILicenseType, toAPILicenseTypes and the single descriptor
 * converters return null. Every member is static and no method writes a static field, so calls
 * need no particular order.
 */
package com.ralnoro.hls.security.user.impl;

import com.ralnoro.hls.common.exception.ValidationException;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.user.CreateUserInfo;
import com.ralnoro.hls.security.user.LicenseType;
import com.ralnoro.hls.security.user.LockedInfo;
import com.ralnoro.hls.security.user.LoginInfo;
import com.ralnoro.hls.security.user.User;
import com.ralnoro.hls.type.impl.TypeHelper;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static converters between the API user types in com.ralnoro.hls.security.user and the client types
 * in com.ralnoro.lsaf.svcs.security.user.client, plus user id and email checks. Enum fields are mapped
 * by constant name, so both enums must declare the same names, or valueOf throws
 * IllegalArgumentException.
 */
public final class UserHelper {

    public static final String EMAIL_REGEX = ".+\\@.+\\..+";

    /**
     * Compiled once at class load; a Pattern can be shared across threads, and each call creates
     * its own Matcher.
     */
    public static final Pattern emailPattern = Pattern.compile(EMAIL_REGEX);

    public final static String USERS_DEPOT_PATH = "/Users";

    private static UserHelper FOR_COVERAGE = new UserHelper();

    /**
     * Private, so the class cannot be instantiated outside itself.
     */
    private UserHelper() {
    }

    /**
     * The identity fields and the login, locked and password parts go through the constructor, and
     * the remaining fields are set afterwards. A null client login info stays null, but null
     * locked or password info becomes an empty object. A null u throws NullPointerException on the
     * first getter.
     */
    public static User toAPIUser(com.ralnoro.lsaf.svcs.security.user.client.User u) {
        User rval = new User(u.getIdentifier(), u.getUserId(), u
                .getPrincipalId(), u.getPrincipalName(), toAPILoginInfo(u
                .getLoginInfo()), toAPILockedInfo(u.getLockedInfo()),
                toAPIPasswordInfo(u.getPasswordInfo()));

        rval.setDisplayName(u.getDisplayName());
        rval.setEmail(u.getEmail());
        rval.setDepartment(u.getDepartment());
        rval.setFirstName(u.getFirstName());
        rval.setLastName(u.getLastName());
        rval.setRevision(u.getRevision());
        rval.setPhone(u.getPhone());
        rval.setAttributes(TypeHelper.toAPIAttributes(u.getAttributes()));
        rval.setAccountInfo(toAPIAccountInfo(u.getAccountInfo()));

        return rval;
    }

    /**
     * The reverse of toAPIUser. toLoginInfo turns a null API login info into an empty client
     * LoginInfo, so a user converted to the API model and back carries an empty login info where
     * the API side had null.
     */
    public static com.ralnoro.lsaf.svcs.security.user.client.User toUser(User u) {
        com.ralnoro.lsaf.svcs.security.user.client.User rval = new com.ralnoro.lsaf.svcs.security.user.client.User();
        rval.setDisplayName(u.getDisplayName());
        rval.setEmail(u.getEmail());
        rval.setIdentifier(u.getIdentifier());
        rval.setUserId(u.getUserId());

        rval.setAccountInfo(toAccountInfo(u.getAccountInfo()));

        rval.setDepartment(u.getDepartment());
        rval.setFirstName(u.getFirstName());
        rval.setLastName(u.getLastName());
        rval.setLockedInfo(toLockedInfo(u.getLockedInfo()));
        rval.setLoginInfo(toLoginInfo(u.getLoginInfo()));
        rval.setPasswordInfo(toPasswordInfo(u.getPasswordInfo()));
        rval.setRevision(u.getRevision());
        rval.setPrincipalId(u.getPrincipalId());
        rval.setPhone(u.getPhone());
        rval.setPrincipalName(u.getPrincipalName());
        rval.setAttributes(TypeHelper.toAttributes(u.getAttributes()));
        return rval;
    }

    /**
     * Builds a client user for creation, so identifier, revision and principal fields are left
     * unset. Account info is attached only when an account type is given; otherwise the new User
     * keeps whatever default it has.
     */
    public static com.ralnoro.lsaf.svcs.security.user.client.User toUserFromCreateUserInfo(
            CreateUserInfo u) {
        com.ralnoro.lsaf.svcs.security.user.client.User rval = new com.ralnoro.lsaf.svcs.security.user.client.User();
        rval.setDisplayName(u.getDisplayName());
        rval.setEmail(u.getEmail());
        rval.setUserId(u.getUserId());
        rval.setDepartment(u.getDepartment());
        rval.setFirstName(u.getFirstName());
        rval.setLastName(u.getLastName());
        rval.setPhone(u.getPhone());

        if (u.getAccountType() != null) {
            AccountInfo ai = new AccountInfo();
            // The active flag is hard-set to true here rather than read from u.
            ai.setActive(true);
            ai.setAccountType(AccountInfo.AccountType.valueOf(u
                    .getAccountType().name()));
            rval.setAccountInfo(ai);
        }

        // Only the password is passed; created, expiration and expired keep the PasswordInfo
        // defaults.
        PasswordInfo pi = new PasswordInfo(u.getPassword());
        rval.setPasswordInfo(pi);
        return rval;
    }

    /**
     * Null input yields an empty API PasswordInfo rather than null, so the User constructor in
     * toAPIUser never receives null password info.
     */
    public static com.ralnoro.hls.security.user.PasswordInfo toAPIPasswordInfo(
            PasswordInfo passwordInfo) {
        com.ralnoro.hls.security.user.PasswordInfo rval = new com.ralnoro.hls.security.user.PasswordInfo();
        if (passwordInfo != null) {
            rval.setCreated(passwordInfo.getCreated());
            rval.setExpiration(passwordInfo.getExpiration());
            rval.setExpired(passwordInfo.getExpired());
        }
        return rval;
    }

    /**
     * Mirrors toAPIPasswordInfo and likewise returns an empty object for null input.
     */
    public static PasswordInfo toPasswordInfo(
            com.ralnoro.hls.security.user.PasswordInfo passwordInfo) {
        PasswordInfo rval = new PasswordInfo();
        if (passwordInfo != null) {
            rval.setCreated(passwordInfo.getCreated());
            rval.setExpiration(passwordInfo.getExpiration());
            rval.setExpired(passwordInfo.getExpired());
        }
        return rval;
    }

    /**
     * Unlike the other nested converters, this returns null for null input, and the User built by
     * toAPIUser keeps that null.
     */
    public static LoginInfo toAPILoginInfo(
            com.ralnoro.lsaf.svcs.security.user.client.LoginInfo loginInfo) {
        LoginInfo rval = null;
        if (loginInfo != null) {
            rval = new LoginInfo(loginInfo.getLoginAttempts(),
                    loginInfo.getLastLogin());
        }
        return rval;
    }

    /**
     * Returns an empty client LoginInfo for null input, with last login and attempts left at their
     * defaults.
     */
    public static com.ralnoro.lsaf.svcs.security.user.client.LoginInfo toLoginInfo(
            LoginInfo loginInfo) {
        com.ralnoro.lsaf.svcs.security.user.client.LoginInfo rval = new com.ralnoro.lsaf.svcs.security.user.client.LoginInfo();
        if (loginInfo != null) {
            rval.setLastLogin(loginInfo.getLastLogin());
            rval.setLoginAttempts(loginInfo.getLoginAttempts());
        }
        return rval;
    }

    /**
     * Null input yields an empty LockedInfo; otherwise the locked flag, locked-by and locked date
     * are copied.
     */
    public static LockedInfo toAPILockedInfo(
            com.ralnoro.lsaf.svcs.security.user.client.LockedInfo lockedInfo) {
        LockedInfo rval = new LockedInfo();
        if (lockedInfo != null) {
            rval.setLocked(lockedInfo.getLocked());
            rval.setLockedBy(lockedInfo.getLockedBy());
            rval.setLockedDate(lockedInfo.getLockedDate());
        }
        return rval;
    }

    /**
     * Mirrors toAPILockedInfo in the client direction.
     */
    public static com.ralnoro.lsaf.svcs.security.user.client.LockedInfo toLockedInfo(
            LockedInfo lockedInfo) {
        com.ralnoro.lsaf.svcs.security.user.client.LockedInfo rval = new com.ralnoro.lsaf.svcs.security.user.client.LockedInfo();
        if (lockedInfo != null) {
            rval.setLocked(lockedInfo.getLocked());
            rval.setLockedBy(lockedInfo.getLockedBy());
            rval.setLockedDate(lockedInfo.getLockedDate());
        }
        return rval;
    }

    /**
     * The empty default is replaced by one built from the authenticator and authenticator username
     * only when the input is non-null, so null input returns an empty AccountInfo.
     */
    public static com.ralnoro.hls.security.user.AccountInfo toAPIAccountInfo(
            AccountInfo accountInfo) {
        com.ralnoro.hls.security.user.AccountInfo rval = new com.ralnoro.hls.security.user.AccountInfo();
        if (accountInfo != null) {
            rval = new com.ralnoro.hls.security.user.AccountInfo(accountInfo
                    .getAuthenticator(), accountInfo.getAuthenticatorUsername());

            // The null check prevents a NullPointerException from calling name() on a missing
            // account type.
            if (accountInfo.getAccountType() != null) {
            rval.setAccountType(com.ralnoro.hls.security.user.AccountInfo.AccountType.valueOf(accountInfo.getAccountType().name()));
            }

            rval.setActivationDate(accountInfo.getActivationDate());
            rval.setActive(accountInfo.getActive());
            rval.setDeactivationDate(accountInfo.getDeactivationDate());
            rval.setStatusBy(accountInfo.getStatusBy());
            rval.setStatusDate(accountInfo.getStatusDate());
            rval.setLicenseType(accountInfo.getLicenseType());
        }
        return rval;
    }

    /**
     * Mirrors toAPIAccountInfo but sets the authenticator values through setters on one object
     * instead of swapping in a second instance.
     */
    public static AccountInfo toAccountInfo(
            com.ralnoro.hls.security.user.AccountInfo accountInfo) {
        AccountInfo rval = new AccountInfo();
        if (accountInfo != null) {
            if(accountInfo.getAccountType()!=null){
            rval.setAccountType(AccountInfo.AccountType.valueOf(accountInfo
                    .getAccountType().name()));
            }

            rval.setAuthenticator(accountInfo.getAuthenticator());
            rval.setAuthenticatorUsername(accountInfo
                    .getAuthenticatorUsername());
            rval.setActivationDate(accountInfo.getActivationDate());
            rval.setActive(accountInfo.getActive());
            rval.setDeactivationDate(accountInfo.getDeactivationDate());
            rval.setStatusBy(accountInfo.getStatusBy());
            rval.setStatusDate(accountInfo.getStatusDate());
            rval.setLicenseType(accountInfo.getLicenseType());

        }
        return rval;
    }

    /**
     * Returns null for null input; otherwise copies the name, display name and description.
     */
    public static LicenseType toAPILicenseType(
            com.ralnoro.lsaf.svcs.security.user.client.LicenseType licenseType) {
        if (licenseType == null)
            return null;
        LicenseType lt = new LicenseType(licenseType.getName(), licenseType
                .getDisplayName(), licenseType.getDescription());
        return lt;
    }

    /**
     * A null set returns null rather than an empty set. Null elements are not skipped:
     * toAPILicenseType maps each of them to null, and the HashSet keeps a single null entry.
     */
    public static Set<LicenseType> toAPILicenseTypes(
            Set<com.ralnoro.lsaf.svcs.security.user.client.LicenseType> licenseTypes) {
        if (licenseTypes == null)
            return null;
        Set<LicenseType> lts = new HashSet<LicenseType>();
        for (com.ralnoro.lsaf.svcs.security.user.client.LicenseType lt : licenseTypes) {
            lts.add(toAPILicenseType(lt));
        }
        return lts;
    }

    /*************************************************************************/
    /****************************** User Descriptor *****************************/
    /*************************************************************************/

    public static UserDescriptor toUserDescriptor(
            com.ralnoro.hls.security.user.UserDescriptor u) {
        // Copies the five descriptor fields without checking the user id, unlike
        // toAPIUserDescriptor.
        if (u == null)
            return null;
        UserDescriptor rval = new UserDescriptor();

        rval.setDisplayName(u.getDisplayName());
        rval.setIdentifier(u.getIdentifier());
        rval.setUserId(u.getUserId());
        rval.setPrincipalName(u.getPrincipalName());
        rval.setPrincipalId(u.getPrincipalId());

        return rval;
    }

    /**
     * The built descriptor is passed to assertValidAPIUserDescriptor, so a client descriptor
     * without a user id fails here instead of being returned.
     */
    public static com.ralnoro.hls.security.user.UserDescriptor toAPIUserDescriptor(
            UserDescriptor u) {
        if (u == null)
            return null;

        com.ralnoro.hls.security.user.UserDescriptor rval = new com.ralnoro.hls.security.user.UserDescriptor(
                u.getIdentifier(), u.getUserId(), u.getPrincipalId(), u
                .getPrincipalName());
        rval.setDisplayName(u.getDisplayName());

        assertValidAPIUserDescriptor(rval);

        return rval;
    }

    /**
     * A null set gives an empty set, null elements are skipped, and descriptors that are equal
     * under the API type's equals collapse into one entry.
     */
    public static Set<com.ralnoro.hls.security.user.UserDescriptor> toAPIUserDescriptors(
            Set<UserDescriptor> users) {
        Set<com.ralnoro.hls.security.user.UserDescriptor> rval = new HashSet<com.ralnoro.hls.security.user.UserDescriptor>(
                0);
        if (users != null) {
            for (UserDescriptor ud : users) {
                if (ud != null) {
                    rval.add(UserHelper.toAPIUserDescriptor(ud));
                }
            }
        }

        return rval;

    }

    /**
     * A null set gives an empty set and null elements are skipped; each remaining user goes
     * through toAPIUser.
     */
    public static Set<User> toAPIUsers(
            Set<com.ralnoro.lsaf.svcs.security.user.client.User> users) {
        Set<User> rval = new HashSet<User>(0);
        if (users != null) {
            for (com.ralnoro.lsaf.svcs.security.user.client.User u : users) {
                if (u != null) {
                    rval.add(UserHelper.toAPIUser(u));
                }
            }
        }

        return rval;

    }

    /**
     * Same null handling as toAPIUserDescriptors, in the client direction.
     */
    public static Set<UserDescriptor> toUserDescriptors(
            Set<com.ralnoro.hls.security.user.UserDescriptor> users) {
        Set<UserDescriptor> rval = new HashSet<UserDescriptor>(0);

        if (users != null) {
            for (com.ralnoro.hls.security.user.UserDescriptor u : users) {
                if (u != null) {
                    rval.add(UserHelper.toUserDescriptor(u));
                }
            }
        }

        return rval;

    }

    /**
     * Checks only that the user id is non-null, not its content; other fields are not checked.
     */
    private static void assertValidAPIUserDescriptor(com.ralnoro.hls.security.user.UserDescriptor u) {
        AssertionUtils.assertNotNull(u.getUserId(),
                "User id not set to a valid value");
    }

    /**
     * assertHasText runs first, so values it rejects never reach the regex. "a.b@host" then fails
     * with ValidationException: after the at sign the pattern needs a dot, and "host" has none.
     * The exception message ends with the rejected email.
     */
    public static void assertValidEmail(String email) {
        AssertionUtils.assertHasText(email,
                "User email not set to a valid value");
        if (!emailPattern.matcher(email).matches()) {
            throw new ValidationException("User email is not valid. " + email);
        }
    }

    /**
     * The principals set must be non-null, or the loop throws NullPointerException. Principals
     * that are not user descriptors are dropped, and matching ones are added as the same instances
     * without conversion.
     */
    public static Set<com.ralnoro.hls.security.user.UserDescriptor> toUserDescriptorsFromPrincipals(
            Set<Principal> principals) {
        Set<com.ralnoro.hls.security.user.UserDescriptor> rval = new HashSet<com.ralnoro.hls.security.user.UserDescriptor>(
                0);
        for (Principal p : principals) {
            if (p instanceof com.ralnoro.hls.security.user.UserDescriptor) {
                rval.add(((com.ralnoro.hls.security.user.UserDescriptor) p));
            }
        }
        return rval;
    }

    /**
     * Returns false if the id contains any of eight characters: space, exclamation mark,
     * apostrophe, both parentheses, less-than, equals or greater-than. For example, "jo smith" is
     * rejected and "jsmith" is accepted. The empty string passes, and a null id throws
     * NullPointerException. The checks are independent, so their order does not change the result.
     */
    public static boolean isUserIdValid(String userId) {
        if (userId.contains(" ")) {
            return false;
        }

        if (userId.contains("!")) {
            return false;
        }

        if (userId.contains("\'")) {
            return false;
        }

        if (userId.contains("(")) {
            return false;
        }

        if (userId.contains(")")) {
            return false;
        }

        if (userId.contains("<")) {
            return false;
        }

        if (userId.contains("=")) {
            return false;
        }

        if (userId.contains(">")) {
            return false;
        }

        return true;

    }
}
