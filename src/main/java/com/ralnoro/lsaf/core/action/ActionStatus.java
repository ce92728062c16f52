package com.ralnoro.lsaf.core.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ActionStatus provides information about completion status of chained actions
 * performed recursively on multiple items. This class is a summary of
 * completion status for the action request. It consists of:
 * <ul>
 * <li>A completion status for the complete action as a whole</li>
 * <li>A completion message of the initial action request</li>
 * <li>A list of completion details about the status of the action for each step
 * of the chained actions taken on the targeted items</li>
 * </ul>
 */
public class ActionStatus implements Serializable {
    private static final long serialVersionUID = 7102358963492971952L;

    public static enum CompletionStatus {
        /**
         * Informational action status; not a warning or error
         */
        INFO,
        /**
         * Action status is a warning; action may not have succeeded
         */
        WARN,
        /**
         * Action status indicates an error completion
         */
        ERROR
    }

    private final CompletionStatus completionStatus;
    private final String completionMessage;
    /**
     * getDetails hands out this same list, so details are added by callers through it rather than
     * through the constructor. It starts empty and is never null.
     */
    private final List<ActionStatusDetail> details = new ArrayList<ActionStatusDetail>();

    public ActionStatus(CompletionStatus completionStatus, String completionMessage) {
        this.completionStatus = completionStatus;
        this.completionMessage = completionMessage;
    }

    public CompletionStatus getCompletionStatus() {
        return completionStatus;
    }

    public String getCompletionMessage() {
        return completionMessage;
    }

    public List<ActionStatusDetail> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        // Only the overall status and message are shown; the details list is left out, however
        // many entries it holds.
        return "ActionStatus [completionStatus=" + completionStatus + ", completionMessage=" + completionMessage + "]";
    }

}
