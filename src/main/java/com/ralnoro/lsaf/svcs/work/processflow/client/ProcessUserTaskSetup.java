/*
 * Describes a user task step of a process flow. On top of the task id, attributes and the
 * "sas:task" type id set by ProcessTaskSetup, it holds a complexity, a priority, a due date, a
 * single assignee and a set of candidate principals. These are plain fields with no checks, so any
 * of them may be null. Equality is inherited and compares only task ids, so two setups for the
 * same task with different assignees are equal.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;

import java.util.Date;
import java.util.Set;

/**
 * Description of the half of setup information used to run a task in a process flow
 * 
 */
public class ProcessUserTaskSetup extends ProcessTaskSetup {
    private static final long serialVersionUID = 1L;

    private ProcessTask.Complexity complexity;
    private ProcessTask.Priority priority;
    private Date dueDate;

    private UserDescriptor assignee;
    private Set<Principal> candidates;
    
    public Date getDueDate() {
        return dueDate;
    }
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }
    public ProcessTask.Complexity getComplexity() {
        return complexity;
    }
    public void setComplexity(ProcessTask.Complexity complexity) {
        this.complexity = complexity;
    }
    public ProcessTask.Priority getPriority() {
        return priority;
    }
    public void setPriority(ProcessTask.Priority priority) {
        this.priority = priority;
    }
    public UserDescriptor getAssignee() {
        return assignee;
    }
    public void setAssignee(UserDescriptor assignee) {
        this.assignee = assignee;
    }
    /**
     * Returns the stored set itself, so changes made by the caller show up in this setup.
     */
    public Set<Principal> getCandidates() {
        return candidates;
    }
    public void setCandidates(Set<Principal> candidates) {
        this.candidates = candidates;
    }
}
