package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.Date;
import java.util.List;

/**
 * Interface for all user completed tasks.
 */
public interface CompletedTask extends CompletedFlowElement {

    /**
     * List of all attributes associated with this task.
     * @return list of all attributes for this task.
     */
    public List<Attribute> getAttributes();

    /**
     * Started date time for the task.
     * @return date and time when task started.
     */
    public Date getStarted();

    /**
     * The task id.
     * @return task id.
     */
    public String getTaskId();

    /**
     * Completed status of a task. Can be null.
     *
     * @return a string that can be set by the completed task. Can be null.
     */
    public String getCompletedStatus();

    /**
     * Completed status enumeration.
     *
     * Enumerators are mostly self explanatory.
     * <b>NO_VALID_RECIPIENTS</b> occurs when the notifier task attempts to dispatch a notification, but there are no valid recipients for the notification to be sent to.
     *
     */
    public static enum TaskCompletedState{
        /**
         * Constant order fixes each ordinal value, so reordering changes ordinal() and compareTo
         * results; add new states at the end.
         */
        COMPLETED_SUCCESSFUL,
        COMPLETED_SASERRORS,
        COMPLETED_CHECKIN_ERROR,
        /**
         * The CHECKIN_ERROR variants each pair a SAS outcome with a check-in failure. Each pairing
         * is a constant of its own rather than a separate flag.
         */
        COMPLETED_SASERRORS_CHECKIN_ERROR,
        COMPLETED_FAILED,
        COMPLETED_CANCELED,
        COMPLETED_SASWARNINGS,
        COMPLETED_SASWARNINGS_CHECKIN_ERROR,
        SETUP_NOT_ENTERED,
        PROCESS_FLOW_OWNER_ACCOUNT_ERROR,
        NO_VALID_RECIPIENTS,
        /**
         * The trailing blank line before the closing brace is harmless; UNKNOWN stays the last
         * constant.
         */
        UNKNOWN

    };

    /**
     * Completed status for a task.
     * @return completed status enumeration
     */
    public TaskCompletedState getCompletedState();

}
