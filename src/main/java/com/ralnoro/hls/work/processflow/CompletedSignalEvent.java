/*
 * Completed event that also records a signal name and a signaledBy value. The completing user and
 * completion time stay in CompletedEvent.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;

public class CompletedSignalEvent extends CompletedEvent
{
    private static final long serialVersionUID = 1L;
    
    private String signalName;
    /**
     * A plain String, unlike completedBy, which is a UserDescriptor.
     */
    private String signaledBy;
 
    public CompletedSignalEvent(String id, String elementId, 
            String name, String description, ElementType activityType, ProcessFlowDescriptor.FlowStatus status, ProcessFlowDescriptor processFlow, 
            Date created, UserDescriptor completedBy, Date completed, 
            String signalName, String signaledBy )
    {
        super( id, elementId, name, description, activityType, status, processFlow, created, completedBy, completed );
     
        this.signalName = signalName;
        this.signaledBy = signaledBy;
    }


    public String getSignalName()
    {
        return this.signalName;
    }

    public String getSignaledBy()
    {
        return this.signaledBy;
    }


    @Override
    public String toString()
    {
        // Adds the signal name and signaledBy to the fields CompletedEvent prints.
        return "CompletedSignalEvent [id=" + getElementId() + ", name=" + getName() + ", completed=" + getCompleted() + ", signalName=" + signalName + ", signaledBy=" + signaledBy + "]";
    }
}
