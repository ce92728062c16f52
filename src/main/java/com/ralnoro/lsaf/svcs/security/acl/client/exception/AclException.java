/*
 * Abstract checked exception base for ACL errors that keeps the securable an error concerns next
 * to the message and optional cause, which both constructors pass to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Base ACL exception
 */
public abstract class AclException extends AbstractCheckedException {
    private static final long serialVersionUID = 1L;

    /**
     * Set once in either constructor and never changed; neither constructor checks it, so it may
     * be null.
     */
    private final AclSecurable aclSecurable;

    public AclException (AclSecurable aclSecurable, String message) {
        super(message);
        this.aclSecurable = aclSecurable;
    }

    public AclException (AclSecurable aclSecurable, String message, Throwable cause) {
        super(message, cause);
        this.aclSecurable = aclSecurable;
    }

    /**
     * Getter for the securable
     * 
     * @return The aclsecurable that this exception applies to
     */
    public AclSecurable getAclSecurable () {
        return aclSecurable;
    }

}
