package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Date;

/**
 * A user task of a process, with its assignment and completion details.
 */
public class ProcessUserTask extends ProcessTask {
    /**
     * Fixed so that serialized ProcessUserTask objects stay readable after compatible changes; the
     * superclass keeps its own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    /** The hours worked on the task. */
    private Double hoursWorked;
    /** The complexity of the task. */
    private Complexity complexity;
    /** The priority of the task. */
    private Priority priority;
    /** The userTask due date if applicable. */
    private Date dueDate;
    /** The date when the task was assigned. */
    private Date assigned;
    /** The user who claimed, i.e. was assigned to this user task. */
    private UserDescriptor assignee;
    /** The task completion comment. */
    private String completionComment;
    /**
     * Construct a new ProcessUserTask object copied from an existing ProcessUserTask.
     * @param ct the existing ProcessUserTask
     */
    public ProcessUserTask(ProcessUserTask ct) {
        // The copy is passed to the superclass even when ct is null, so the superclass constructor
        // must accept a null source.
        super(ct);

        // A null source leaves every field of this class null, as with the no-arg constructor.
        if (ct != null) {
            this.hoursWorked = ct.getHoursWorked();
            this.complexity = ct.getComplexity();
            this.priority = ct.getPriority();
            // Dates and the assignee are shared with the source, not cloned, because the getters
            // return the fields themselves. Changing the Date object through one task changes it
            // in both.
            this.dueDate = ct.getDueDate();
            this.assigned = ct.getAssigned();
            this.assignee = ct.getAssignee();
            this.completionComment = ct.getCompletionComment();
        }
    }

    /**
     * @return the due date
     */
    public Date getDueDate() {
        // Returns the stored Date itself, so changing it changes this task.
        return dueDate;
    }

    /**
     * @param dueDate the due date to set
     */
    public void setDueDate(Date dueDate) {
        // Stores the caller's Date reference; null means no due date.
        this.dueDate = dueDate;
    }

    /**
     * @return the complexity
     */
    public Complexity getComplexity() {
        return complexity;
    }

    /**
     * @param complexity the complexity to set
     */
    public void setComplexity(Complexity complexity) {
        this.complexity = complexity;
    }

    /**
     * @return the priority
     */
    public Priority getPriority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /**
     * @return the userTask assignee
     */
    public UserDescriptor getAssignee() {
        return assignee;
    }

    /**
     * @param assignee the assignee to set
     */
    public void setAssignee(UserDescriptor assignee) {
        this.assignee = assignee;
    }

    /**
     * @return the hours worked
     */
    public Double getHoursWorked() {
        // Null means no hours were recorded, as distinct from 0.0.
        return hoursWorked;
    }

    /**
     * @param hoursWorked the hours worked to set
     */
    public void setHoursWorked(Double hoursWorked) {
        this.hoursWorked = hoursWorked;
    }

    /**
     * @return the assigned date
     */
    public Date getAssigned() {
        return assigned;
    }

    /**
     * @param assigned the assigned date
     */
    public void setAssigned(Date assigned) {
        this.assigned = assigned;
    }

    public String getCompletionComment() {
        return completionComment;
    }

    public void setCompletionComment(String completionComment) {
        this.completionComment = completionComment;
    }

    /**
     * Construct a new ProcessUserTask object.
     */
    public ProcessUserTask() {
        // All fields of this class start as null.
        super();
    }

}
