package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * Thrown when a parent membership for this context cannot be found
 */
public class ParentMembershipNotFoundException extends MembershipLifecycleException {

    private static final long serialVersionUID = 1L;

    /**
     * The context whose parent membership was searched for, not the parent itself, stored as
     * passed. The exception is unchecked through MembershipLifecycleException.
     */
    private final Context context;

    public ParentMembershipNotFoundException(Context context, String msg) {
        super(msg);
        this.context = context;
    }

    public ParentMembershipNotFoundException(Context context, String msg, Throwable cause) {
        super(msg, cause);
        this.context = context;
    }

    /**
     * Get the context for which the parent membership has been searched
     * 
     * @return the context for which the parent membership has been searched
     */
    public Context getContext() {
        return this.context;
    }

}
