package com.ralnoro.lsaf.security.acl;

/**
 * Indicate that an acl cannot be found.
 * 
 * @see Acl
 * @see AclService
 */
public class AclNotFoundException extends AclException {

    /**
     * Checked, so callers of the AclService getters must handle it.
     */
    private static final long serialVersionUID = 233501106240296427L;

    /**
     * Default constructor
     * 
     * @param message Message of the exception
     */
    public AclNotFoundException(String message) {
        super(message);
    }

}
