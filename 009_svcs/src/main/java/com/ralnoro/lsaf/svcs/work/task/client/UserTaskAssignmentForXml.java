package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a task assignment object to a user for XML support.
 * 
 * 
 */
public class UserTaskAssignmentForXml implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;

    private String taskIdentifier;

    private String taskId; // task identifier

    private Date dateStarted;

    private Date completed;

    private Date dateAssigned;

    private UserDescriptor assignee;

    /**
     * Filled only when the source assignee is a group. In that case getAssignee returns null.
     */
    private GroupDescriptor groupAssignee;

    private Double hoursWorked;

    private String processFlowId;

    /**
     * All fields start null, to be filled through the setters.
     */
    public UserTaskAssignmentForXml() {
    }

    /**
     * Converts a UserTaskAssignment into the XML form of a UserTaskAssignment
     * 
     * @param ua
     */
    public UserTaskAssignmentForXml(UserTaskAssignment ua) {
        // Values are copied by reference. The Date objects are shared with the source, so mutating
        // one changes the other. The completed date has no source field here and stays null.
        this.setIdentifier(ua.getId());
        this.setHoursWorked(ua.getHoursWorked());
        this.setDateAssigned(ua.getDateAssigned());
        this.setDateStarted(ua.getDateStarted());
        this.setProcessFlowId(ua.getProcessFlowId());
        this.setTaskIdentifier(ua.getTaskIdentifier());
        this.setTaskId(ua.getTaskId());

        // A null assignee leaves both assignee and groupAssignee null.
        if (ua.getAssignee() != null) {

            // e.g. user
            if (ua.getAssignee() instanceof UserDescriptor) {
                this.setAssignee((UserDescriptor) ua.getAssignee());
            } else if (ua.getAssignee() instanceof GroupDescriptor) {
                this.setGroupAssignee((GroupDescriptor) ua.getAssignee());
            }
        }
    }

    /**
     * Gets the assignment identifier.
     * 
     * @return the assignment identifier.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the id to set
     */
    public void setIdentifier(String id) {
        this.identifier = id;
    }

    /**
     * Gets the date when the task was completed by the user.
     * 
     * @return The date.
     */
    public Date getCompleted() {
        return completed;
    }

    /**
     * Sets the the date when the task was completed by the user.
     * 
     * @param completed
     */
    public void setCompleted(Date completed) {
        this.completed = completed;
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
     * Gets the user assignee
     * 
     * @return The user assignee (<b>null</b> if the task is assigned to a
     *         group).
     */
    public UserDescriptor getAssignee() {
        return assignee;
    }

    /**
     * Sets the assignee.
     * 
     * @param assignee
     */
    public void setAssignee(UserDescriptor assignee) {
        this.assignee = assignee;
    }

    /**
     * Gets the actual hours worked for the task (same value as hours worked)
     * 
     * @return The actual hours worked for the task (same value as hours worked)
     */
    public Double getActualHours() {
        // Alias of hoursWorked. Both getters read, and both setters write, the same field.
        return getHoursWorked();
    }

    /**
     * Sets the actual hours worked for the task (same value as hours worked)
     * 
     * @param actualHours
     */
    public void setActualHours(Double actualHours) {
        this.setHoursWorked(actualHours);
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

    public GroupDescriptor getGroupAssignee() {
        return groupAssignee;
    }

    public void setGroupAssignee(GroupDescriptor groupAssignee) {
        this.groupAssignee = groupAssignee;
    }

}
