package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Exception indicating no changes were to be made to the ACL based on the current changes in the batch. This is not to be used for runtime issues that prevent the change from occurring.
 * 
 *         See {@link AclException}
 * 
 */
public class AclNoChangesUpdateException extends AclUpdateException {
    /**
     * Thrown when the batch would leave the ACL unchanged, so callers can catch it apart from real
     * AclUpdateException failures.
     */
    private static final long serialVersionUID = 1L;

    public AclNoChangesUpdateException (AclSecurable aclSecurable, String message) {
        super(aclSecurable, message);
    }

    public AclNoChangesUpdateException (AclSecurable aclSecurable, String message, Throwable cause) {
        super(aclSecurable, message, cause);
    }
}
