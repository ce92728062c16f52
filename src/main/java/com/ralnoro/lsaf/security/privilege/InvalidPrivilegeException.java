package com.ralnoro.lsaf.security.privilege;

import java.util.Set;

/**
 * Exception thrown when one or more privileges specified in a given operation with
 * privileges are invalid.
 */
public class InvalidPrivilegeException extends PrivilegeException {
    /** serial version UID */
    private static final long serialVersionUID = 2845386803794833126L;

    /** The invalid privileges */
    private final Set<Privilege> privileges;

    /**
     * Creates an instance of {@code InvalidPrivilegeException}.
     * @param message the thrown exception's message
     * @param privileges the list of invalid privileges
     */
    public InvalidPrivilegeException(String message, Set<Privilege> privileges) {
        super(message);
        // The set is stored as passed, not copied, so later changes by the caller show through
        // getPrivileges(); null is kept as is.
        this.privileges = privileges;
    }

    /**
     * Return the list of invalid privileges for the related operation on this exception.
     * @return the list of invalid privileges
     */
    public Set<Privilege> getPrivileges() {
        // Returns the stored reference itself.
        return privileges;
    }
}
