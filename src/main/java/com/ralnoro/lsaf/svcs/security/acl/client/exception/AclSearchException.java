package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Exception indicating there was a problem performing an ACL search
 * 
 *         See {@link AbstractCheckedException}
 * 
 */
public class AclSearchException extends AbstractCheckedException {

    /**
     * Extends AbstractCheckedException directly, not AclException, so it holds no securable and is
     * not caught as one.
     */
    private static final long serialVersionUID = 1L;

    public AclSearchException (String message) {
        super(message);
    }

}
