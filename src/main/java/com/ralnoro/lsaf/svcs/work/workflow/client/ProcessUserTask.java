/*
 * A process task assigned to a user, carrying effort hours, complexity, priority, due and
 * assignment dates, the assignee and a completion comment. The hours are stored once as a float
 * and exposed under two names, actualHours as float and hoursWorked as Double, so writing through
 * either changes both. validate runs the parent's checks and then requires complexity and priority
 * to be non-null. Copies come from the copy constructor or from clone.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Date;

public class ProcessUserTask extends ProcessTask {

    private static final long serialVersionUID = 1L;

    /**
     * Single store behind both the actual-hours and hours-worked accessors; starts at 0.
     */
    private float actualHours;

    private Complexity complexity;

    private Priority priority;

    private Date dueDate;

    private Date assigned;

    private UserDescriptor assignee;

    private String completionComment;

    public ProcessUserTask() {
    }

    /**
     * Fields are assigned directly, so the copy refers to the same Date and UserDescriptor objects
     * as the source, and changing a Date in place through one shows in the other.
     */
    public ProcessUserTask(ProcessUserTask processUserTask) {
        super(processUserTask);
        this.actualHours = processUserTask.getActualHours();
        this.complexity = processUserTask.getComplexity();
        this.priority = processUserTask.getPriority();
        this.dueDate = processUserTask.getDueDate();
        this.assigned = processUserTask.getAssigned();
        this.assignee = processUserTask.getAssignee();
        this.completionComment = processUserTask.getCompletionComment();
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Complexity getComplexity() {
        return complexity;
    }

    public void setComplexity(Complexity complexity) {
        this.complexity = complexity;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public UserDescriptor getAssignee() {
        return assignee;
    }

    public void setAssignee(UserDescriptor assignee) {
        this.assignee = assignee;
    }

    public float getActualHours() {
        return actualHours;
    }

    public void setActualHours(float actualHours) {
        this.actualHours = actualHours;
    }

    /**
     * The hours worked are the actual hours under their newer name.
     */
    public Double getHoursWorked() {
        // Widening float to double can expose binary rounding: an actualHours of 1.1f comes back
        // as about 1.100000023841858, not 1.1.
        return Double.valueOf(actualHours);
    }

    public void setHoursWorked(Double hoursWorked) {
        // A null argument stores 0, and the value is narrowed to float, so 2.5 stays 2.5 while
        // values needing more precision than a float holds are rounded.
        this.actualHours = hoursWorked == null ? 0 : hoursWorked.floatValue();
    }

    public Date getAssigned() {
        return assigned;
    }

    public void setAssigned(Date assigned) {
        this.assigned = assigned;
    }

    public String getCompletionComment() {
        return completionComment;
    }

    public void setCompletionComment(String completionComment) {
        this.completionComment = completionComment;
    }

    @Override
    public void validate() {
        // The parent's checks run first; complexity is then checked before priority.
        super.validate();
        ValidationUtils.validateNotNull("complexity", complexity);
        ValidationUtils.validateNotNull("priority", priority);
    }

    /**
     * Relies wholly on the parent's clone and adds no copying of its own.
     */
    @Override
    public ProcessUserTask clone() throws CloneNotSupportedException {
        return (ProcessUserTask) super.clone();
    }
}
