package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Checked exception for acl related actions
 * 
 * @see Acl
 * @see AclService
 */
public abstract class AclException extends AbstractCheckedException {

    /**
     * Abstract; catching it covers both AclNotFoundException and AclUpdateException.
     */
    private static final long serialVersionUID = 1106909955555890273L;

    /**
     * Default constructor
     * 
     * @param message Message of the exception
     */
    public AclException(String message) {
        super(message);
    }

}
