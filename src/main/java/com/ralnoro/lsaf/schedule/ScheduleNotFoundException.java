package com.ralnoro.lsaf.schedule;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * This exception is thrown when a schedule cannot be found.
 * 
 * @see ScheduleService
 */
public class ScheduleNotFoundException extends AbstractCheckedException {

    /**
     * Not a subclass of ScheduleException, so catching ScheduleException does not catch this one.
     */
    private static final long serialVersionUID = -1100871517327502599L;

    /**
     * Default constructor
     * 
     * @param message message of the exception
     */
    public ScheduleNotFoundException(String message) {
        super(message);
    }
}
