package com.ralnoro.lsaf.security.acl;

/**
 * Indicate that an acl cannot be updated.
 * 
 * @see Acl
 * @see AclService
 */
public class AclUpdateException extends AclException {

    /**
     * Checked, so callers of the AclService update methods must handle it.
     */
    private static final long serialVersionUID = 4815684523123493656L;

    /**
     * Default constructor
     * 
     * @param message Message of the exception
     */
    public AclUpdateException(String message) {
        super(message);
    }

}
