package com.ralnoro.lsaf.svcs.work.task.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;

/**
 * Workflow events related to system task
 *
 */
public abstract class SystemTaskWorkflowEvent extends Event<String> {

    /**
     * Bump this if the serialized form of the event changes. Each nested event keeps its own
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The sourceId becomes the event source. Every subclass below passes its callActivityId here,
     * not the process flow id.
     */
    public SystemTaskWorkflowEvent(String sourceId) {
        super(sourceId);
    }

    /**
     * Carries the user-defined callback status and message of a system task job. The fields match
     * SystemTaskCompletedFailedPostEvent one for one, so keep the two in step when adding data.
     */
    public static class SystemTaskCompletedFailedEvent extends SystemTaskWorkflowEvent {

        private static final long serialVersionUID = 1L;

        private final String processInstanceId;

        private final String callActivityId;

        private final String jobUri;

        private final String parentProcessId;

        private final int status;

        private final String statusMsg;

        private final boolean waitForComplete;

        /**
         *
         * @param pfId {@code java.lang.String} process flow id for the system task
         * @param callActivityId {@code java.lang.String} id of the call activity task
         * @param jobUri {@code java.lang.String} system task job uri
         * @param parentProcessId  {@code java.lang.String} parent process flow id for the call activity this system task is associated with
         * @param status {@code int} user-defined callback status from user's system task
         * @param statusMsg {@code java.lang.String} user-defined callback status message from user's system task
         * @param waitForComplete {@code boolean} true waiting for job completed
         */
        public SystemTaskCompletedFailedEvent(String pfId, String callActivityId, String jobUri, String parentProcessId, int status, String statusMsg,
                boolean waitForComplete) {
            // The event is keyed by call activity. Passing pfId instead would change the source
            // that listeners filter on.
            super(callActivityId);

            // The pfId argument is kept as processInstanceId. The getter name, not the parameter
            // name, is what callers see.
            this.processInstanceId = pfId;
            this.callActivityId = callActivityId;
            this.jobUri = jobUri;
            this.parentProcessId = parentProcessId;
            this.status = status;
            this.statusMsg = statusMsg;
            this.waitForComplete = waitForComplete;
        }

        /**
         *
         * @return {@code java.lang.String} system task process flow id
         */
        public String getProcessInstanceId() {
            return processInstanceId;
        }

        /**
         *
         * @return {@code java.lang.String} call activity id the system task is associated with
         */
        public String getCallActivityId() {
            return callActivityId;
        }

        /**
         *
         * @return {@code java.lang.String} system task job uri
         */
        public String getJobUri() {
            return jobUri;
        }

        /**
         *
         * @return {@code java.lang.String} process instance id for the call activity
         */
        public String getParentProcessId() {
            return parentProcessId;
        }

        /**
         *
         * @return {@code int} usr-defined callback status from system task job
         */
        public int getStatus() {
            return status;
        }

        /**
         *
         * @return {@code java.lang.String} user-defined callback message from system task job
         */
        public String getStatusMsg() {
            return statusMsg;
        }

        /**
         *
         * @return {@code boolean} true waiting for job completed
         */
        public boolean getWaitForComplete() {
            return waitForComplete;
        }
    }

    /**
     * Same payload as SystemTaskCompletedFailedEvent. It differs only in implementing PostEvent,
     * which is the marker the event framework uses to tell it apart.
     */
    public static class SystemTaskCompletedFailedPostEvent extends SystemTaskWorkflowEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        private final String processInstanceId;

        private final String callActivityId;

        private final String jobUri;

        private final String parentProcessId;

        private final int status;

        private final String statusMsg;

        private final boolean waitForComplete;

        /**
         *
         * @param pfId
         * @param callActivityId
         * @param jobUri
         * @param parentProcessId
         * @param status
         * @param statusMsg
         * @param waitForComplete
         */
        public SystemTaskCompletedFailedPostEvent(String pfId, String callActivityId, String jobUri, String parentProcessId, int status, String statusMsg,
                boolean waitForComplete) {
            // As in the non-post variant, the source is the call activity id.
            super(callActivityId);

            this.processInstanceId = pfId;
            this.callActivityId = callActivityId;
            this.jobUri = jobUri;
            this.parentProcessId = parentProcessId;
            this.status = status;
            this.statusMsg = statusMsg;
            this.waitForComplete = waitForComplete;
        }

        /**
         *
         * @return {@code java.lang.String} system task process flow id
         */
        public String getProcessInstanceId() {
            return processInstanceId;
        }

        /**
         *
         * @return {@code java.lang.String} call activity id the system task is associated with
         */
        public String getCallActivityId() {
            return callActivityId;
        }

        /**
         *
         * @return {@code java.lang.String} system task job uri
         */
        public String getJobUri() {
            return jobUri;
        }

        /**
         *
         * @return {@code java.lang.String} process instance id for the call activity
         */
        public String getParentProcessId() {
            return parentProcessId;
        }

        /**
         *
         * @return {@code int} usr-defined callback status from system task job
         */
        public int getStatus() {
            return status;
        }

        /**
         *
         * @return {@code java.lang.String} user-defined callback message from system task job
         */
        public String getStatusMsg() {
            return statusMsg;
        }

        /**
         *
         * @return {@code boolean} true waiting for job completed
         */
        public boolean getWaitForComplete() {
            return waitForComplete;
        }
    }

    /**
     * Plain completion with no status or message. activityType records which kind of activity
     * finished.
     */
    public static class SystemTaskCompletedEvent extends SystemTaskWorkflowEvent {

        private static final long serialVersionUID = 1L;

        private final String processInstanceId;

        private final String callActivityId;

        private final boolean waitForComplete;

        /**
         * Not final, unlike the other fields, but it is only assigned in the constructor.
         */
        private ActivityType activityType;

        /**
         *
         * @param pfId
         * @param callActivityId
         * @param activityType
         * @param waitForComplete
         */
        public SystemTaskCompletedEvent(String pfId, String callActivityId, ActivityType activityType, boolean waitForComplete) {
            // Keyed by call activity, matching the other system task events.
            super(callActivityId);

            this.processInstanceId = pfId;
            this.callActivityId = callActivityId;
            this.activityType = activityType;
            this.waitForComplete = waitForComplete;
        }

        /**
         *
         * @return {@code java.lang.String} system task process flow id
         */
        public String getProcessInstanceId() {
            return processInstanceId;
        }

        /**
         *
         * @return {@code java.lang.String} call activity id the system task is associated with
         */
        public String getCallActivityId() {
            return callActivityId;
        }

        /**
         *
         * @return {@code ActivityType} process activity type
         */
        public ActivityType getActivityType() {
            return activityType;
        }

        /**
         *
         * @return {@code boolean} true waiting for job completed
         */
        public boolean getWaitForComplete() {
            return waitForComplete;
        }
    }

    /**
     * PostEvent counterpart of SystemTaskCompletedEvent with identical fields. Keep both in step.
     */
    public static class SystemTaskCompletedPostEvent extends SystemTaskWorkflowEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        private final String processInstanceId;

        private final String callActivityId;

        private final boolean waitForComplete;

        private ActivityType activityType;

        /**
         *
         * @param pfId
         * @param callActivityId
         * @param activityType
         * @param waitForComplete
         */
        public SystemTaskCompletedPostEvent(String pfId, String callActivityId, ActivityType activityType, boolean waitForComplete) {
            // Same source id rule as the other three events.
            super(callActivityId);

            this.processInstanceId = pfId;
            this.callActivityId = callActivityId;
            this.waitForComplete = waitForComplete;
            this.activityType = activityType;
        }

        /**
         *
         * @return {@code java.lang.String} system task process flow id
         */
        public String getProcessInstanceId() {
            return processInstanceId;
        }

        /**
         *
         * @return {@code java.lang.String} call activity id the system task is associated with
         */
        public String getCallActivityId() {
            return callActivityId;
        }

        /**
         *
         * @return {@code ActivityType} process activity type
         */
        public ActivityType getActivityType() {
            return activityType;
        }

        /**
         *
         * @return {@code boolean} true waiting for job completed
         */
        public boolean getWaitForComplete() {
            return waitForComplete;
        }
    }
}
