/*
 * Read-only view of a finished process-flow element: its identity, name and description, flow
 * status, creation and completion dates, the completing user, and element type and id.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Identifiable;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;

public interface CompletedElement extends Identifiable
{
    public String getName();
    public String getDescription();
    
    public ProcessFlowDescriptor.FlowStatus getFlowStatus();
    
    public Date getCreated();
    public Date getCompleted();
    public UserDescriptor getCompletedBy();
    
    public Element.ElementType getType();
    public String getElementId();
}
