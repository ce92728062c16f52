package com.ralnoro.lsaf.security.acl;

/**
 * Indicate that an acl does not comply with the specifications.
 * 
 * @see Acl
 * @see AclService
 */
public class AclValidationException extends AclRuntimeException {

    /**
     * Unchecked, so callers need not declare it or catch it.
     */
    private static final long serialVersionUID = 572886990891593501L;

    /**
     * Default constructor
     * 
     * @param message Message of the exception
     */
    public AclValidationException(String message) {
        super(message);
    }
}
