package com.ralnoro.lsaf.svcs.work.task.client.query;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * TaskSearchException
 *
 */
public class TaskSearchException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a <code>TaskSearchException</code> with the
     * specified detail message.
     * 
     * @param message
     */
    public TaskSearchException(String message) {
        // Only a message is carried. This exception takes no cause and no message code.
        super(message);
    }

}
