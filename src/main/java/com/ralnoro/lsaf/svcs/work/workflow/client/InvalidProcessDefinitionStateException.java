/*
 * Checked exception for a process definition whose state conflicts with a requested operation;
 * besides the messages and cause passed to AbstractCheckedException, it can carry the id of the
 * definition involved.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class InvalidProcessDefinitionStateException extends AbstractCheckedException {

    private static final long serialVersionUID = -8616651655457244527L;

    /**
     * Only the constructor taking a String id as third argument sets this field; every other
     * constructor leaves it null unless setProcessDefinitionId is called afterwards.
     */
    private String processDefinitionId;

    public InvalidProcessDefinitionStateException(String developerMessage) {
        super(developerMessage);
    }

    /**
     * The third String here is the definition id, while the overload with a Throwable third
     * argument takes a cause; a call passing a bare null literal as third argument is ambiguous
     * between the two and does not compile.
     */
    public InvalidProcessDefinitionStateException(String developerMessage, String localizedMessage, String processDefinitionId) {
        super(developerMessage, localizedMessage);
        this.processDefinitionId = processDefinitionId;
    }

    public InvalidProcessDefinitionStateException(String developerMessage, String localizedMessage) {
        super(developerMessage, localizedMessage);
    }

    public InvalidProcessDefinitionStateException(String developerMessage, Throwable exception) {
        super(developerMessage, exception);
    }

    public InvalidProcessDefinitionStateException(String developerMessage, String localizedMessage, Throwable exception) {
        super(developerMessage, localizedMessage, exception);
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }


}
