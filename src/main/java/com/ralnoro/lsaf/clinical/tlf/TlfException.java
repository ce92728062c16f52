/*
 * Abstract base of TlfNotFoundException and TlfUpdateException, so one catch clause handles either
 * failure from StudyTlfService.
 */
package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Root class of TLF exceptions
 */
public abstract class TlfException extends AbstractCheckedException {

    private static final long serialVersionUID = -8082593488775325963L;

    public TlfException(String message) {
        super(message);
    }
}
