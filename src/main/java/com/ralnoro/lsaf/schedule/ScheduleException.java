package com.ralnoro.lsaf.schedule;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown on schedule operation
 * 
 * @see ScheduleService
 */
public class ScheduleException extends AbstractCheckedException {

    /**
     * Checked, so callers of ScheduleService must catch it or declare it.
     */
    private static final long serialVersionUID = -5142527059752441738L;

    /**
     * Default constructor
     * 
     * @param message Message of the exception
     */
    public ScheduleException(String message) {
        super(message);
    }
}
