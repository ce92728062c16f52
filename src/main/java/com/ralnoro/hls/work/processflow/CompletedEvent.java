/*
 * Describes a finished event. Element receives the shared identity, type, status, owning flow and
 * creation date, and this class adds who completed it and when, for CompletedElement.
 * CompletedEventGateway and CompletedSignalEvent extend it with more data.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;

public class CompletedEvent extends Element implements CompletedElement
{
    private static final long serialVersionUID = 1L;
    
    private UserDescriptor completedBy;
    private Date completed;
    
    public CompletedEvent(String id, String elementId, String name, String description, ElementType activityType, ProcessFlowDescriptor.FlowStatus status, ProcessFlowDescriptor processFlow, 
            Date created, UserDescriptor completedBy, Date completed)
    {
        super( id, elementId, name, description, activityType, status, processFlow, created );
        
        this.completedBy = completedBy;
        this.completed = completed;
    }

    public UserDescriptor getCompletedBy(){ return this.completedBy; }
    public Date getCompleted() {return this.completed; }

    @Override
    public String toString()
    {
        // Shows the elementId under the "id" label, not the id passed to the constructor.
        return "CompletedEvent [id=" + getElementId() + ", name=" + getName() + ", completed=" + getCompleted() + "]";
    }
}
