package com.ralnoro.lsaf.security.privilege;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown when a problem occurs while performing an operation on privileges.
 */
public abstract class PrivilegeException extends AbstractCheckedException {
    /** serial version UID */
    private static final long serialVersionUID = 3376263263375474195L;

    /**
     * Creates an instance of {@code PrivilegeException}.
     *
     * @param message the thrown exception's message
     */
    public PrivilegeException(String message) {
        // Abstract, so only subclasses are thrown; catching this type covers
        // PrivilegeNotFoundException and InvalidPrivilegeException alike.
        super(message);
    }
}
