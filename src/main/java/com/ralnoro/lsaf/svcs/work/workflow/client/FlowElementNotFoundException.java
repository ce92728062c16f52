/*
 * A checked exception type whose four constructors pass their arguments unchanged to
 * AbstractCheckedException; TaskService declares it on the lookup of a current flow element.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class FlowElementNotFoundException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    public FlowElementNotFoundException(String message) {
        super(message);
    }

    /**
     * Takes a separate log message and message plus a cause; the parent class decides how the two
     * messages are used.
     */
    public FlowElementNotFoundException(final String logMessage, final String message, final Throwable cause) {
        super(logMessage, message, cause);
    }

    public FlowElementNotFoundException(final String logMessage, final String message) {
        super(logMessage, message);
    }

    public FlowElementNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
