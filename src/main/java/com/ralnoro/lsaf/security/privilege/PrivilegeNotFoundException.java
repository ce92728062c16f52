package com.ralnoro.lsaf.security.privilege;

/**
 * Exception thrown when a privilege was expected to be found, but none was matched
 * by the request.
 */
public class PrivilegeNotFoundException extends PrivilegeException {
    /** serial version UID */
    private static final long serialVersionUID = -6334990733672046145L;

    /**
     * Creates a new instance of {@code PrivilegeNotFoundException}.
     *
     * @param message the thrown exception's message
     */
    public PrivilegeNotFoundException(String message) {
        // Carries only a message; unlike InvalidPrivilegeException, it holds no set of the
        // privileges involved.
        super(message);
    }

}
