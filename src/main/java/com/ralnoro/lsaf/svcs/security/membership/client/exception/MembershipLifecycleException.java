/*
 * Abstract unchecked base for membership lifecycle errors, so one catch clause covers every
 * subtype; subclasses pass a message, and optionally a cause, through these constructors.
 */
package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Wrapper for membership lifecycle exception.
 */
public abstract class MembershipLifecycleException extends AbstractRuntimeException {

    private static final long serialVersionUID = 1L;

    public MembershipLifecycleException(String msg) {
        super(msg);
    }

    public MembershipLifecycleException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
