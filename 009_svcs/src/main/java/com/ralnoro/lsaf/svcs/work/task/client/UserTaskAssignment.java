package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a task assignment object to a user.
 * 
 * 
 */
public class UserTaskAssignment implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * Held separately from taskId below. The XML form copies each one on its own, so both must be
     * set where both are needed.
     */
    private String taskIdentifier;

    private String taskId; // task identifier

    private Date dateStarted;

    private Date dateAssigned;

    /**
     * Any Principal is accepted here. The XML form keeps it only if it is a UserDescriptor or a
     * GroupDescriptor.
     */
    private Principal assignee;

    /**
     * Wrapper type, so null means no hours were recorded, as distinct from zero hours.
     */
    private Double hoursWorked;

    private String processFlowId;

    /**
     * Gets the assignment identifier.
     * 
     * @return the assignment identifier.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the date when the task was started by the user.
     * 
     * @return The date.
     */
    public Date getDateStarted() {
        return dateStarted;
    }

    /**
     * Sets the the date when the task was started by the user.
     * 
     * @param dateStarted
     */
    public void setDateStarted(Date dateStarted) {
        this.dateStarted = dateStarted;
    }

    /**
     * Gets the date when the task was assigned.
     * 
     * @return The date.
     */
    public Date getDateAssigned() {
        return dateAssigned;
    }

    /**
     * Sets the dateAssigned.
     * 
     * @param dateAssigned
     */
    public void setDateAssigned(Date dateAssigned) {
        this.dateAssigned = dateAssigned;
    }

    /**
     * Gets the assignee
     * 
     * @return The assignee.
     */
    public Principal getAssignee() {
        return assignee;
    }

    /**
     * Sets the assignee.
     * 
     * @param assignee
     */
    public void setAssignee(Principal assignee) {
        this.assignee = assignee;
    }

    /**
     * Gets the hoursWorked.
     * 
     * @return The hours worked on the task by this assignee.
     */
    public Double getHoursWorked() {
        return hoursWorked;
    }

    /**
     * Sets the hoursWorked.
     * 
     * @param hoursWorked
     */
    public void setHoursWorked(Double hoursWorked) {
        this.hoursWorked = hoursWorked;
    }

    /**
     * Gets the processFlowId.
     * 
     * @return The process flow ID.
     */
    public String getProcessFlowId() {
        return processFlowId;
    }

    /**
     * Sets the processFlowId.
     * 
     * @param processFlowId
     */
    public void setProcessFlowId(String processFlowId) {
        this.processFlowId = processFlowId;
    }

    /**
     * Gets the taskId.
     * 
     * @return The task ID.
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the taskId.
     * 
     * @param taskId
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Gets the taskIdentifier.
     * 
     * @return The task Identifier.
     */
    public String getTaskIdentifier() {
        return taskIdentifier;
    }

    /**
     * Sets the taskIdentifier.
     * 
     * @param taskIdentifier
     */
    public void setTaskIdentifier(String taskIdentifier) {
        this.taskIdentifier = taskIdentifier;
    }

}
