/*
 * Setup of a user task, holding complexity, priority, due date, assignee name and candidate
 * principals as given. Equality and hashing are inherited and rest only on the element id, so two
 * setups that differ only in these fields compare equal.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;

import java.util.Date;
import java.util.Set;

public class ProcessUserTaskSetup extends ProcessTaskSetup {

    private static final long serialVersionUID = 1L;

    private ProcessTask.Complexity complexity;

    private ProcessTask.Priority priority;

    private Date dueDate;

    private String assignee;

    private Set<Principal> candidates;

    /**
     * All fields start null; the superclass constructor has already set the task type id.
     */
    public ProcessUserTaskSetup() {
    }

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
    public String getAssignee() {
        return assignee;
    }
    public void setAssignee(String assignee) {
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
