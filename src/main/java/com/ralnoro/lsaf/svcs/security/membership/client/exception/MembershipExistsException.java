package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * Thrown when a membership already exists for this context
 */
public class MembershipExistsException extends MembershipLifecycleException {
    private static final long serialVersionUID = 1L;

    /**
     * The context that already has a membership, stored as passed. The exception is unchecked
     * through MembershipLifecycleException, so callers need not declare it.
     */
    private final Context context;

    public MembershipExistsException(Context context, String msg) {
        super(msg);
        this.context = context;
    }

    public MembershipExistsException(Context context, String msg, Throwable cause) {
        super(msg, cause);
        this.context = context;
    }

    /**
     * Get the context in which the membership already exists
     * 
     * @return the context in which the membership already exists
     */
    public Context getContext() {
        return this.context;
    }
}
