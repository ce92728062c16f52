package com.ralnoro.lsaf.security.principal;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown when a principal was expected to be found, but none was matched
 * by the request.
 */
public class PrincipalNotFoundException extends AbstractCheckedException {
    /** serial version UID */
    private static final long serialVersionUID = -1678120801788699152L;

    /**
     * Creates a new instance of {@code PrincipalNotFoundException}.
     * @param message the associated exception message
     */
    public PrincipalNotFoundException(String message) {
        // This is not a PrivilegeException, so callers catching PrivilegeException still need a
        // separate catch for it.
        super(message);
    }
}
