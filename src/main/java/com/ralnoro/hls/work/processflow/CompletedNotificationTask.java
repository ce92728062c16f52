/*
 * Records a finished notification task. The recipients, subject, priority and message go to
 * NotificationTask along with identity, timing, task status and attributes. This class keeps the
 * completing user and time, a free-text status and a TaskCompletedState. getAttributes and
 * getStarted, which CompletedTask requires, come from the superclass chain.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class CompletedNotificationTask extends NotificationTask implements CompletedTask
{
    private static final long serialVersionUID = 1L;
    
    private String completedStatus;
    /**
     * Stored and returned as given; nothing here derives it from completedStatus or checks that
     * the two agree.
     */
    private TaskCompletedState completedState;
    private Date completed;
    private UserDescriptor completedBy;
    
    public CompletedNotificationTask(String id, String elementId, 
            String name, String description, ElementType activityType, ProcessFlowDescriptor.FlowStatus flowStatus, ProcessFlowDescriptor processFlow, 
            Date created, Date started, TaskStatus taskStatus, List<Attribute> attributes, UserDescriptor completedBy, 
            Date completed, String completedStatus, TaskCompletedState completedState, 
            Set<Principal> recipients, String subject, NotificationTaskDefinition.MessagePriority priority, String message)
    {
        super( id, elementId, name, description, activityType, flowStatus, processFlow, created, started, taskStatus, attributes, recipients, subject, priority, message );
        
        this.completedBy = completedBy;
        this.completed = completed;
        this.completedStatus = completedStatus;
        this.completedState = completedState;
    }
    

    public UserDescriptor getCompletedBy()
    {
        return completedBy;
    }
    
    public String getCompletedStatus()
    {
        return this.completedStatus;
    }
    
    public TaskCompletedState getCompletedState()
    {
        return this.completedState;
    }
    

    public Date getCompleted() {return this.completed; }
    
    
    @Override
    public String toString()
    {
        // Prints the subject, timing and both completion values but not the recipients, priority
        // or message body.
        return "CompletedNotificationTask [id=" + getElementId() + ", name=" + getName() + ",subject=" + getSubject() + ", started=" + getStarted() + ", completed=" + getCompleted() 
                + ", completedState=" + getCompletedState() + ", completionStatus=" + this.completedStatus + "]";
    }
}
