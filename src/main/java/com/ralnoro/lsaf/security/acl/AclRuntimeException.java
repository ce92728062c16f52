package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Abstract class for unchecked exceptions for acl related actions
 * 
 * @see Acl
 * @see AclService
 */
public abstract class AclRuntimeException extends AbstractRuntimeException {

    /**
     * Abstract and unchecked; subclasses such as AclValidationException need no throws clause.
     */
    private static final long serialVersionUID = 624593591279502492L;

    /**
     * Default constructor
     * 
     * @param message Message of the exception
     */
    public AclRuntimeException(String message) {
        super(message);
    }
}
