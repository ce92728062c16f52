package com.ralnoro.lsaf.svcs.work.task.client;

import java.util.Set;

/**
 * Represents detail of a task assignment object to a user.
 * 
 * 
 */
public class UserTaskDetails extends UserTaskUpdateInfo {

    private static final long serialVersionUID = 1L;

    private Set<UserTaskAssignment> taskAssignmentHistory;

    public UserTaskDetails() {
    }

    /**
     * The details of the given task details: the task, its candidates, completion attributes and
     * assignment history.
     */
    public UserTaskDetails(TaskDetails details) {
        super(details, details.getCandidates(), details.getCompletionAttributes());
        this.taskAssignmentHistory = details.getTaskAssignmentHistory();
    }

    /**
     * Gets the taskAssignmentHistory.
     * 
     * @return The task assignment history.
     */
    public Set<UserTaskAssignment> getTaskAssignmentHistory() {
        // Returns the stored set itself, so caller changes show here. The value is null until it
        // is set.
        return taskAssignmentHistory;
    }

    /**
     * Sets the taskAssignmentHistory.
     * 
     * @param taskAssignmentHistory
     */
    public void setTaskAssignmentHistory(Set<UserTaskAssignment> taskAssignmentHistory) {
        this.taskAssignmentHistory = taskAssignmentHistory;
    }

}
