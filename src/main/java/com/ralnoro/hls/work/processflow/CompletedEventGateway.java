/*
 * Completed event that also keeps a reference to the CompletedEvent it triggered, which is set
 * once at construction. All other arguments go unchanged to CompletedEvent.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;

public class CompletedEventGateway extends CompletedEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * Can itself be a gateway or a signal event, since both extend CompletedEvent; it may be null.
     */
    private CompletedEvent triggeredEvent;
    
    public CompletedEventGateway(String id, String elementId, String name,
            String description, ElementType activityType, ProcessFlowDescriptor.FlowStatus status,
            ProcessFlowDescriptor processFlow, Date created,
            UserDescriptor completedBy, Date completed, CompletedEvent triggeredEvent)
    {
        super(id, elementId, name, description, activityType, status, processFlow, created,
                completedBy, completed);
        
        this.triggeredEvent = triggeredEvent;
    }

    public CompletedEvent getTriggeredEvent()
    {
        return triggeredEvent;
    }

    @Override
    public String toString()
    {
        // Embeds the triggered event's own toString, so chained gateways print nested and a null
        // trigger prints as "null".
        return "CompletedEventGateway [id=" + getElementId() + ", name=" + getName() + ", completed=" + getCompleted() + ", triggeredEvent=" + triggeredEvent + "]";
    }
}
