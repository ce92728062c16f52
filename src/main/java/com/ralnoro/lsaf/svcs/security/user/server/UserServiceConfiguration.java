/*
 * Holds the password and logon policy values for the user service as mutable fields written
 * through setters. Most setters store the value as given. setPasswordMaxLength replaces
 * out-of-range values with 64, and setPasswordDisallowedCharacters keeps a per-character list in
 * step with the string. Readers can take that list from getPasswordDisallowedCharactersList
 * instead of splitting the string themselves.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuration fields related to the UserService implementation(s).
 */
public class UserServiceConfiguration {

    private static final Log LOG = LogFactory.getLog(UserServiceConfiguration.class);
    /**
     * Upper bound applied by setPasswordMaxLength: any value at or above it, and any value of zero
     * or below, is stored as this number.
     */
    private static final int MAXIMUM_PASSWORD_LENGTH = 64;

    //
    // password rules
    //
    private int logonFailedAttemptsAllowed;
    /**
     * Like the other numeric rule fields except the maximum length, these take setter values
     * without checks and stay 0 until set.
     */
    private int passwordCycle;
    private int passwordLife;

    // minimum and maximum password length
    private int passwordMinLength;
    /**
     * This is 0 until setPasswordMaxLength runs. After that it always lies between 1 and 64.
     */
    private int passwordMaxLength;

    // minimum number of uppercase characters
    private int passwordMinUpperCase;

    // minimum number of lowercase characters
    private int passwordMinLowerCase;

    // minimum numeric characters
    private int passwordMinNumeric;

    // minimum special characters
    private int passwordMinSpecial;

    // flag indicating whether the password and user id must differ
    private boolean passwordAllowUserId = false;

    // flag indicating whether the password and user display name must differ
    private boolean passwordAllowDisplayName = false;

    // flag indicating whether the password and user first name must differ
    private boolean passwordAllowFirstName = false;

    // flag indicating whether the password and user last name must differ
    private boolean passwordAllowLastName = false;

    // disallowed characters as string
    private String passwordDisallowedCharacters;

    // disallowed characters as list
    private final List<Character> passwordDisallowedCharactersList = new ArrayList<Character>();

    public int getPasswordCycle() {
        return this.passwordCycle;
    }

    public void setPasswordCycle(final int passwordCycle) {
        this.passwordCycle = passwordCycle;
    }

    public int getPasswordMinLength() {
        return this.passwordMinLength;
    }

    public void setPasswordMinLength(final int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public int getPasswordMaxLength() {
        return this.passwordMaxLength;
    }

    /**
     * Stores the value, then clamps it. For example, 20 stays 20, 0 or -5 becomes 64 with the
     * positive-integer warning, and 100 becomes 64 with the cannot-exceed warning. Exactly 64 also
     * takes the second branch and logs a warning, although the stored value does not change.
     */
    public void setPasswordMaxLength(final int passwordMaxLength) {
        this.passwordMaxLength = passwordMaxLength;

        if (this.passwordMaxLength <= 0 || this.passwordMaxLength >= MAXIMUM_PASSWORD_LENGTH) {
            if (this.passwordMaxLength <= 0) {
                // The warning text uses the parameter, so it reports the rejected value rather
                // than the replacement.
                LOG.warn("Password maximum length must be a positive integer - the value "
                        + passwordMaxLength + " is invalid.  Resetting maximum value to max allowed "
                        + MAXIMUM_PASSWORD_LENGTH);
                this.passwordMaxLength = MAXIMUM_PASSWORD_LENGTH;
            } else if (this.passwordMaxLength >= MAXIMUM_PASSWORD_LENGTH) {
                LOG.warn("Password maximum length cannot exceed the maximum of 64 - the value "
                        + passwordMaxLength + " is invalid.  Resetting maximum value to max allowed "
                        + MAXIMUM_PASSWORD_LENGTH);
                this.passwordMaxLength = MAXIMUM_PASSWORD_LENGTH;
            }

        }

    }

    public int getPasswordMinUpperCase() {
        return this.passwordMinUpperCase;
    }

    public void setPasswordMinUpperCase(final int passwordMinUpperCase) {
        this.passwordMinUpperCase = passwordMinUpperCase;
    }

    public int getPasswordMinLowerCase() {
        return this.passwordMinLowerCase;
    }

    public void setPasswordMinLowerCase(final int passwordMinLowerCase) {
        this.passwordMinLowerCase = passwordMinLowerCase;
    }

    public int getPasswordMinNumeric() {
        return this.passwordMinNumeric;
    }

    public void setPasswordMinNumeric(final int passwordMinNumeric) {
        this.passwordMinNumeric = passwordMinNumeric;
    }

    public int getPasswordMinSpecial() {
        return this.passwordMinSpecial;
    }

    public void setPasswordMinSpecial(final int passwordMinSpecial) {
        this.passwordMinSpecial = passwordMinSpecial;
    }

    public boolean isPasswordAllowUserId() {
        return this.passwordAllowUserId;
    }

    public void setPasswordAllowUserId(final boolean passwordAllowUserId) {
        this.passwordAllowUserId = passwordAllowUserId;
    }

    public boolean isPasswordAllowDisplayName() {
        return this.passwordAllowDisplayName;
    }

    public void setPasswordAllowDisplayName(final boolean passwordAllowDisplayName) {
        this.passwordAllowDisplayName = passwordAllowDisplayName;
    }

    public boolean isPasswordAllowFirstName() {
        return this.passwordAllowFirstName;
    }

    public void setPasswordAllowFirstName(final boolean passwordAllowFirstName) {
        this.passwordAllowFirstName = passwordAllowFirstName;
    }

    public boolean isPasswordAllowLastName() {
        return this.passwordAllowLastName;
    }

    public void setPasswordAllowLastName(final boolean passwordAllowLastName) {
        this.passwordAllowLastName = passwordAllowLastName;
    }

    public int getPasswordLife() {
        return this.passwordLife;
    }

    public void setPasswordLife(final int passwordLife) {
        this.passwordLife = passwordLife;
    }

    public int getLogonFailedAttemptsAllowed() {
        return this.logonFailedAttemptsAllowed;
    }

    public void setLogonFailedAttemptsAllowed(final int logonFailedAttempts) {
        this.logonFailedAttemptsAllowed = logonFailedAttempts;
    }

    public String getPasswordDisallowedCharacters() {
        return this.passwordDisallowedCharacters;
    }

    /**
     * Keeps the string and its list form in step. For example, "ab$" gives a list of 'a', 'b',
     * '$', and "aa" gives two 'a' entries because duplicates are kept. Null or "" leaves the list
     * empty while the string field holds what was passed.
     */
    public void setPasswordDisallowedCharacters(final String passwordDisallowedCharacters) {
        this.passwordDisallowedCharacters = passwordDisallowedCharacters;

        // clear the list
        this.passwordDisallowedCharactersList.clear();

        // rebuild the list
        if (passwordDisallowedCharacters != null) {
            // The list was cleared first, so characters from an earlier call never linger. Each
            // char, including each half of a surrogate pair, becomes its own entry.
            for (int i = 0; i < passwordDisallowedCharacters.length(); i++) {
                this.passwordDisallowedCharactersList.add(Character.valueOf(passwordDisallowedCharacters.charAt(i)));
            }
        }
    }

    /**
     * Returns the field's own list, not a copy. Changes a caller makes show up in this object and
     * are wiped by the next setPasswordDisallowedCharacters call.
     */
    public List<Character> getPasswordDisallowedCharactersList() {
        return this.passwordDisallowedCharactersList;
    }

}
