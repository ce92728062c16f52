/*
 * Extends a completed user task with two sets: the form attribute values recorded at completion
 * and the history of reassignments between users. Both are plain fields with a getter and setter
 * each, and they stay null until set.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.work.task.client.UserTaskAssignment;

import java.util.Set;

/**
 * Details for a user completed task.
 */
public class CompletedUserTaskDetails extends CompletedUserTask {

    private static final long serialVersionUID = 1L;

    /**
     * Form attribute values.
     */
    private Set<CompletedTaskFormAttribute> completionAttributes;

    /**
     * History of assignment from one user to another.
     */
    private Set<UserTaskAssignment> taskAssignmentHistory;

    public Set<CompletedTaskFormAttribute> getCompletionAttributes() {
        return completionAttributes;
    }

    /**
     * Stores the caller's set itself, not a copy, so later changes to that set show through this
     * object.
     */
    public void setCompletionAttributes(Set<CompletedTaskFormAttribute> completionAttributes) {
        this.completionAttributes = completionAttributes;
    }

    public Set<UserTaskAssignment> getTaskAssignmentHistory() {
        return taskAssignmentHistory;
    }

    public void setTaskAssignmentHistory(Set<UserTaskAssignment> taskAssignmentHistory) {
        this.taskAssignmentHistory = taskAssignmentHistory;
    }

}
